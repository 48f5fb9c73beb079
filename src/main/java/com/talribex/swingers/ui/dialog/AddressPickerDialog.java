/*
 * Shows a dialog with linked province, city and area NumberPicker wheels, filled from a JSON asset
 * chosen by the areaEnabled and cityEnabled flags. The loaders fill provinces, cityMap keyed by
 * province, and areaMap keyed by province and city joined together. selectProvince and selectCity
 * cascade a change down the wheels: each one swaps the next wheel's labels and selects its first
 * entry. Scrolling the province or city wheel is debounced through a Handler with a 400 ms delay,
 * and an area change applies at once. Confirm runs any pending debounce message first, then
 * reports the selection with the unlimited label turned into an empty string.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.TripleStringListener;
import com.talribex.swingers.util.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区 地址选择器 picker
 */
public class AddressPickerDialog extends BaseDialog implements NumberPicker.OnValueChangeListener {

    /**
     * Labels shown on each wheel. A wheel's value is an index into its array, so cities and areas
     * must be swapped whenever the wheel above them changes.
     */
    private String[] provinces, cities, areas;
    /**
     * Province name to its city labels. Index 0 holds the unlimited label when
     * needsUnlimited(province) was true at load time.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Keyed by province and city joined together, so province "X" and city "Y" give the key "XY".
     * Only loadProvinceCityArea fills it.
     */
    private Map<String, String[]> areaMap = new HashMap<>();

    /**
     * The selection that onConfirmClick reports. selectedArea is null when the current city has no
     * area list.
     */
    private String selectedProvince, selectedCity, selectedArea;

    /**
     * Placed as the first entry of a city or area list when unlimited is enabled for it;
     * onConfirmClick reports it as an empty string.
     */
    private final String unlimitedLabel = "不限";
    /**
     * Adds the unlimited label to the city list of every province, while unlimitedAreaEnabled adds
     * it to the area list of every city.
     */
    private boolean unlimitedEnabled = false;
    private boolean unlimitedAreaEnabled = false;

    /**
     * Provinces whose city list gets the unlimited label even when unlimitedEnabled is false.
     */
    private String[] unlimitedProvinces;
    /**
     * Decides which asset is loaded and which wheels configurePickers hides.
     */
    private boolean cityEnabled = true;
    private boolean areaEnabled = true;

    private TripleStringListener callback;
    private String title;

    /**
     * Passed to setWrapSelectorWheel each time a wheel's range is reset.
     */
    private boolean wrapWheel = false;

    @Bind(R.id.address_title)
    TextView mTvTitle;
    @Bind(R.id.province_picker)
    NumberPicker mProvincePicker;
    @Bind(R.id.city_picker)
    NumberPicker mCityPicker;
    @Bind(R.id.area_picker)
    NumberPicker mAreaPicker;
    @Bind(R.id.city_line)
    View mCityLine;
    @Bind(R.id.area_line)
    View mAreaLine;

    /**
     * Message 1 carries a province name and reruns selectProvince; message 2 carries a city name
     * and reruns selectCity. The old labels are cleared first so the wheel never indexes a
     * previous, possibly shorter, array while the select methods change its range.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int type = msg.what;
            if (type == 1) {
                mCityPicker.setDisplayedValues(null);
                mAreaPicker.setDisplayedValues(null);
                String province = (String) msg.obj;
                selectProvince(province);
            } else if (type == 2) {
                mAreaPicker.setDisplayedValues(null);
                String city = (String) msg.obj;
                selectCity(city);
            }
        }
    };

    /**
     * The builder options are copied before initPickers because the loaders and configurePickers
     * read them, and initPickers runs after setContentView because it uses the bound views.
     */
    private AddressPickerDialog(Builder builder) {
        super(builder.activity);
        setContentView(R.layout.dialog_address_picker);
        setCancelable(true);
        setWidthRatio(0.9);
        this.unlimitedEnabled = builder.unlimitedEnabled;
        this.unlimitedAreaEnabled = builder.unlimitedAreaEnabled;
        this.unlimitedProvinces = builder.unlimitedProvinces;
        this.cityEnabled = builder.cityEnabled;
        this.areaEnabled = builder.areaEnabled;
        this.title = builder.title;
        this.callback = builder.callback;
        this.wrapWheel = builder.wrapWheel;
        initPickers(builder.defaultProvince, builder.defaultCity, builder.defaultArea);

    }

    /**
     * The loader is picked by flag: areaEnabled reads the three-level province_city_area.json,
     * otherwise cityEnabled reads the two-level city.json, and otherwise only the flat
     * province.json is read. With no default province, the first province is selected and the
     * change cascades down. With a default, restoreSelection places all three wheels by name.
     */
    private void initPickers(String defaultProvince, String defaultCity, String defaultArea) {
        if (areaEnabled) {
            loadProvinceCityArea();
        } else if (cityEnabled) {
            loadCityData();
        } else {
            loadProvinceData();
        }
        configurePickers();
        mProvincePicker.setMinValue(0);
        // The wheel range is 0 to length minus 1, so each wheel value indexes provinces directly;
        // 34 provinces give 0..33.
        mProvincePicker.setMaxValue(provinces.length - 1);
        mProvincePicker.setWrapSelectorWheel(wrapWheel);
        // The labels are set after the range so the label array and the wheel range match, one
        // label per slot.
        mProvincePicker.setDisplayedValues(provinces);
        if (defaultProvince == null) {
            selectProvince(provinces[0]);
        } else {
            restoreSelection(defaultProvince, defaultCity, defaultArea);
        }
    }

    private void configurePickers() {
        mTvTitle.setText(title);
        // The wheels are left out of their parent's state save and restore, so a restored view
        // tree does not overwrite the values chosen here with stale indexes into swapped label
        // arrays.
        mProvincePicker.setSaveFromParentEnabled(false);
        mProvincePicker.setSaveEnabled(true);
        mCityPicker.setSaveFromParentEnabled(false);
        mCityPicker.setSaveEnabled(true);
        mAreaPicker.setSaveFromParentEnabled(false);
        mAreaPicker.setSaveEnabled(true);

        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so a tap
        // on a value does not open the keyboard.
        mProvincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mCityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mAreaPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // All three wheels share the one listener, which tells them apart by identity.
        mProvincePicker.setOnValueChangedListener(this);
        mCityPicker.setOnValueChangedListener(this);
        mAreaPicker.setOnValueChangedListener(this);

        // When cityEnabled is false, the city and area wheels and their dividers are hidden. When
        // only areaEnabled is false, just the area wheel and its divider are hidden.
        if (!cityEnabled) {
            UiUtils.setVisibleOrGone(mCityLine, false);
            UiUtils.setVisibleOrGone(mCityPicker, false);
            UiUtils.setVisibleOrGone(mAreaLine, false);
            UiUtils.setVisibleOrGone(mAreaPicker, false);
        } else if (!areaEnabled) {
            UiUtils.setVisibleOrGone(mAreaLine, false);
            UiUtils.setVisibleOrGone(mAreaPicker, false);
        }
    }

    /**
     * Points the city wheel at the province's list, forces it to index 0 and cascades through
     * selectCity, so the area wheel follows too. A province with cities [unlimited, A, B] gets
     * range 0..2 and selects the unlimited label first. cityMap must hold an entry for the
     * province.
     */
    private void selectProvince(String province) {
        selectedProvince = province;
        cities = cityMap.get(selectedProvince);
        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length - 1);
        mCityPicker.setWrapSelectorWheel(wrapWheel);
        mCityPicker.setDisplayedValues(cities);
        mCityPicker.setValue(0);
        selectCity(cities[0]);
    }

    /**
     * Finds each default by exact, case-sensitive match. A name that is not found falls back to
     * index 0, so a default city that is missing from the chosen province's list selects that
     * province's first city. Unlike selectProvince, it sets each wheel's value to the matched
     * index instead of 0.
     */
    private void restoreSelection(String defaultProvince, String defaultCity, String defaultArea) {
        int provinceIndex = 0;
        for (int i = 0; i < provinces.length; i++) {
            if (defaultProvince != null && defaultProvince.equals(provinces[i])) {
                provinceIndex = i;
                break;
            }
        }
        selectedProvince = provinces[provinceIndex];
        cities = cityMap.get(selectedProvince);
        mProvincePicker.setValue(provinceIndex);

        mCityPicker.setMinValue(0);
        mCityPicker.setMaxValue(cities.length - 1);
        mCityPicker.setWrapSelectorWheel(wrapWheel);
        mCityPicker.setDisplayedValues(cities);
        int cityIndex = 0;
        for (int i = 0; i < cities.length; i++) {
            if (defaultCity != null && defaultCity.equals(cities[i])) {
                cityIndex = i;
                break;
            }
        }
        selectedCity = cities[cityIndex];
        mCityPicker.setValue(cityIndex);

        // With city.json data, areaMap stays empty, so this lookup returns null and the else
        // branch is taken.
        areas = areaMap.get(selectedProvince + selectedCity);
        if (areas != null && areas.length > 0) {
            int areaIndex = 0;
            for (int i = 0; i < areas.length; i++) {
                if (defaultArea != null && defaultArea.equals(areas[i])) {
                    areaIndex = i;
                    break;
                }
            }
            selectedArea = areas[areaIndex];
            mAreaPicker.setMinValue(0);
            mAreaPicker.setMaxValue(areas.length - 1);
            mAreaPicker.setWrapSelectorWheel(wrapWheel);
            mAreaPicker.setDisplayedValues(areas);
            mAreaPicker.setValue(areaIndex);
        } else {
            // The area wheel is reduced to a single unlabeled slot and selectedArea is reported as
            // null.
            selectedArea = null;
            mAreaPicker.setMinValue(0);
            mAreaPicker.setMaxValue(0);
            mAreaPicker.setWrapSelectorWheel(wrapWheel);
            mAreaPicker.setDisplayedValues(null);
            mAreaPicker.setValue(0);
        }
    }

    private void selectCity(String city) {
        selectedCity = city;
        // The lookup key must be built the same way as in loadProvinceCityArea, that is province
        // first, then city.
        areas = areaMap.get(selectedProvince + selectedCity);
        if (areas != null && areas.length > 0) {
            selectedArea = areas[0];
            mAreaPicker.setMinValue(0);
            mAreaPicker.setMaxValue(areas.length - 1);
            mAreaPicker.setWrapSelectorWheel(wrapWheel);
            mAreaPicker.setDisplayedValues(areas);
            mAreaPicker.setValue(0);
        } else {
            selectedArea = null;
            mAreaPicker.setMinValue(0);
            mAreaPicker.setMaxValue(0);
            mAreaPicker.setWrapSelectorWheel(wrapWheel);
            mAreaPicker.setDisplayedValues(null);
            mAreaPicker.setValue(0);
        }
    }

    /**
     * Expects a JSON object of province to an object of city to an array of area names, reads the
     * whole asset into memory and decodes it with the platform default charset. An IO or JSON
     * error is only printed, which can leave provinces null or the maps partly filled.
     */
    private void loadProvinceCityArea() {
        try {
            InputStream open = getContext().getAssets().open("province_city_area.json");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read;
            try {
                while ((read = open.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
            } finally {
                open.close();
            }
            String province_city_area = new String(bos.toByteArray());
            JSONObject province_city_areaObject = new JSONObject(province_city_area);
            Iterator<String> province_it = province_city_areaObject.keys();
            int province_length = province_city_areaObject.length();
            provinces = new String[province_length];
            int province_index = 0;
            while (province_it.hasNext() && province_index < province_length) {
                String province = province_it.next();
                provinces[province_index] = province;
                province_index++;
                //省----->市
                JSONObject cityObject = province_city_areaObject.getJSONObject(province);
                int cities_length = cityObject.length();
                String[] cites;
                int cityIndex = 0;
                // With the label, the array gets one extra slot and real cities start at index 1,
                // so three cities become [unlimited, c1, c2, c3].
                if (needsUnlimited(province)) {
                    cityIndex++;
                    cites = new String[cities_length + 1];
                    cites[0] = unlimitedLabel;
                } else {
                    cites = new String[cities_length];
                }
                Iterator<String> city_it = cityObject.keys();
                // The index bound keeps the loop inside the array, which was sized from the
                // object's key count.
                while (city_it.hasNext() && cityIndex < cites.length) {
                    String city = city_it.next();
                    cites[cityIndex] = city;
                    cityIndex++;
                    //市----->区
                    JSONArray areaArray = cityObject.getJSONArray(city);
                    if (areaArray != null) {
                        int areas_length = areaArray.length();
                        String[] areas;
                        int areaIndex = 0;
                        if (needsUnlimitedArea(city)) {
                            areaIndex++;
                            areas = new String[areas_length + 1];
                            areas[0] = unlimitedLabel;
                        } else {
                            areas = new String[areas_length];
                        }
                        // i walks the JSON array while areaIndex walks the target array, which is
                        // offset by one when the label is present.
                        for (int i = 0; i < areas_length && areaIndex < areas.length; i++, areaIndex++) {
                            areas[areaIndex] = areaArray.getString(i);
                        }
                        areaMap.put(province + city, areas);
                    }
                }
                // Stored after the city loop, once the array is complete.
                cityMap.put(province, cites);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a JSON object of province to an array of city names. It leaves areaMap empty, so
     * every city takes the empty-area branch.
     */
    private void loadCityData() {
        try {
            InputStream open = getContext().getAssets().open("city.json");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read;
            try {
                while ((read = open.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
            } finally {
                open.close();
            }
            String province_city = new String(bos.toByteArray());
            JSONObject province_cityObject = new JSONObject(province_city);
            Iterator<String> province_it = province_cityObject.keys();
            int province_length = province_cityObject.length();
            provinces = new String[province_length];
            int province_index = 0;
            while (province_it.hasNext() && province_index < province_length) {
                String province = province_it.next();
                provinces[province_index] = province;
                province_index++;
                //省----->市
                JSONArray cityArray = province_cityObject.getJSONArray(province);
                if (cityArray != null) {
                    int cities_length = cityArray.length();
                    String[] cites;
                    int cityIndex = 0;
                    if (needsUnlimited(province)) {
                        cityIndex++;
                        cites = new String[cities_length + 1];
                        cites[0] = unlimitedLabel;
                    } else {
                        cites = new String[cities_length];
                    }
                    for (int i = 0; i < cities_length && cityIndex < cites.length; i++, cityIndex++) {
                        cites[cityIndex] = cityArray.getString(i);
                    }
                    cityMap.put(province, cites);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a flat JSON array of province names. It fills neither map.
     */
    private void loadProvinceData() {
        try {
            InputStream open = getContext().getAssets().open("province.json");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read;
            while ((read = open.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            String province = new String(bos.toByteArray());
            JSONArray provinceArray = new JSONArray(province);
            int province_length = provinceArray.length();
            provinces = new String[province_length];
            for (int i = 0; i < province_length; i++) {
                provinces[i] = provinceArray.getString(i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The global flag takes priority. Otherwise the province must match an entry of
     * unlimitedProvinces exactly, and a null or empty list means no label.
     */
    private boolean needsUnlimited(String province) {
        if (unlimitedEnabled) {
            return true;
        }
        if (unlimitedProvinces == null || unlimitedProvinces.length == 0) {
            return false;
        }
        for (String pro : unlimitedProvinces) {
            if (pro.equals(province)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The city is not consulted: only the global area flag decides.
     */
    private boolean needsUnlimitedArea(String city) {
        return unlimitedAreaEnabled;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The same value as the current selection is ignored, so scrolling back to it posts
        // nothing and drops any pending change of that wheel.
        if (picker == mProvincePicker) {
            // newVal indexes the array that was last given to that wheel.
            String lastProvince = provinces[newVal];
            // The pending message is removed before the equality check, so only the last stop
            // within 400 ms posts a cascade. Flinging across five provinces in under 400 ms gives
            // one selectProvince, for the province the wheel stopped on.
            handler.removeMessages(1);
            if (lastProvince == null || lastProvince.equals(selectedProvince)) {
                return;
            }
            Message message = Message.obtain();
            message.what = 1;
            message.obj = lastProvince;
            handler.sendMessageDelayed(message, 400);
        } else if (picker == mCityPicker) {
            String lastCity = cities[newVal];
            handler.removeMessages(2);
            if (lastCity == null || lastCity.equals(selectedCity)) {
                return;
            }
            Message message = Message.obtain();
            message.what = 2;
            message.obj = lastCity;
            handler.sendMessageDelayed(message, 400);
        } else if (picker == mAreaPicker) {
            // An area change cascades nowhere, so it is applied at once without debouncing.
            selectedArea = areas[newVal];
        }
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    public void onConfirmClick(View v) {
        // Focus is cleared first so each wheel finishes any input still in progress before its
        // value is read.
        mProvincePicker.clearFocus();
        mCityPicker.clearFocus();
        mAreaPicker.clearFocus();
        // A pending change is run at once with the wheel's current label, so the callback sees the
        // cascaded selection. The province is handled first because it replaces cities, which the
        // city step below then indexes.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            handler.handleMessage(Message.obtain(handler, 1, provinces[mProvincePicker.getValue()]));
        }
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
            handler.handleMessage(Message.obtain(handler, 2, cities[mCityPicker.getValue()]));
        }
        if (callback != null) {
            // The unlimited label is reported as an empty string. A null selectedArea is passed on
            // as null.
            String city = unlimitedLabel.equals(selectedCity) ? "" : selectedCity;
            String area = unlimitedLabel.equals(selectedArea) ? "" : selectedArea;
            callback.onResult(selectedProvince, city, area);
        }
        dismiss();
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    public void onCancelClick(View v) {
        dismiss();
    }


    /**
     * Collects options for the dialog. build constructs the dialog, which loads the asset and sets
     * up the wheels in its constructor, so setters called after build have no effect on that
     * dialog.
     */
    public static class Builder {
        Activity activity;
        boolean unlimitedEnabled = false;
        boolean unlimitedAreaEnabled = false;
        String[] unlimitedProvinces;
        String defaultProvince;
        String defaultCity;
        String defaultArea;
        boolean cityEnabled = true;
        boolean areaEnabled = true;
        TripleStringListener callback;
        String title;
        boolean wrapWheel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only these provinces get the unlimited city entry, unless setUnlimitedEnabled(true) adds
         * it to all provinces.
         */
        public Builder setUnlimitedProvinces(String[] provinces) {
            this.unlimitedProvinces = provinces;
            return this;
        }

        public Builder setUnlimitedEnabled(boolean unlimitedEnabled) {
            this.unlimitedEnabled = unlimitedEnabled;
            return this;
        }

        /**
         * false switches loading to city.json and hides the area wheel.
         */
        public Builder setAreaEnabled(boolean areaEnabled) {
            this.areaEnabled = areaEnabled;
            return this;
        }

        public Builder setCallback(TripleStringListener listener) {
            this.callback = listener;
            return this;
        }

        /**
         * Defaults are matched by exact name, and one that is not found falls back to the first
         * entry. A null default province ignores the city and area defaults.
         */
        public Builder setDefaultProvince(String defaultProvince) {
            this.defaultProvince = defaultProvince;
            return this;
        }

        public Builder setDefaultCity(String defaultCity) {
            this.defaultCity = defaultCity;
            return this;
        }

        public Builder setDefaultArea(String defaultArea) {
            this.defaultArea = defaultArea;
            return this;
        }

        /**
         * The asset is read and parsed on the calling thread.
         */
        public AddressPickerDialog build() {
            AddressPickerDialog dialog = new AddressPickerDialog(this);
            return dialog;
        }

        public void show() {
            build().show();
        }
    }
}
