/*
 * The application class. It runs full setup only in the main process, while other processes whose
 * names start with the package name only reload the app-lock settings. It caches the token, the
 * last account id and the last location in memory and loads each one lazily from AppPrefs. It
 * fetches a certificate URL from the API, saves the file under the files path, and then rebuilds
 * the HTTP client from it. It also shows a login-expired dialog at most once a minute and posts
 * work to the main thread.
 */
package com.talribex.swingers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.view.View;

import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.HttpClientHolder;
import com.talribex.swingers.model.api.ResponseUtils;
import com.talribex.swingers.model.callback.ResponseCallback;
import com.talribex.swingers.model.entity.RealTimeLocations;
import com.talribex.swingers.model.response.AppCertResponse;
import com.talribex.swingers.provider.prefs.AppPrefs;
import com.talribex.swingers.ui.activity.SplashActivity;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppLifecycleHelper;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ShNative;
import com.talribex.swingers.util.analytics.AnalyticsHelper;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.schedulers.Schedulers;

public class SwingersApplication extends MultiProcessApplication {

    private Handler mainHandler;
    private AppComponent appComponent;
    private String token;
    private String userId;
    private RealTimeLocations location;
    private RealTimeLocations lastLocation;
    /**
     * Set while a certificate download is in flight and cleared in both callbacks, so a second
     * call during that time does nothing.
     */
    private boolean certRequestPending;
    /**
     * Time in milliseconds of the last login-expired prompt; 0 lets the next prompt show at once.
     */
    private long lastLoginPromptTime;

    static {
        System.loadLibrary("");
    }

    /**
     * Works only while BaseApplication.getApplication returns this class's instance.
     */
    public static SwingersApplication getInstance() {
        return (SwingersApplication) BaseApplication.getApplication();
    }

    @Override public void onCreate() {
        super.onCreate();
        if (!isMainProcess()) {
            String procName = getCurrentProcessName();
            // A secondary process such as "com.talribex.swingers:remote" matches the prefix, while
            // an empty name from a failed lookup does not.
            if (procName != null && procName.startsWith("com.talribex.swingers")) {
                AppLockManager.getInstance().reloadSettings();
            }
        } else {
            ShNative.init(this);
            ShNative.release(this);
            AppLifecycleHelper.init(this);
            // appComponent is created only on this branch, so getAppComponent returns null in
            // other processes.
            appComponent = new AppComponent();
            com.github.moduth.blockcanary.BlockCanary.install(this, new DefaultConfigProvider()).start();
            ActivityStack.getInstance().onAttach(this);
            AppLockManager.getInstance().reloadSettings();
            // When the lock is on, the timeout is multiplied by 60 as a long before it is sent, so
            // a timeout of 5 becomes "300".
            boolean enabled = AppLockManager.getInstance().isLockEnabled();
            HashMap<String, String> props = new HashMap();
            if (enabled) {
                props.put("", "");
                props.put("",
                        String.valueOf(AppLockManager.getInstance().getLockTimeout() * 60l));
            } else {
                props.put("", "");
            }
            AnalyticsHelper.onEvent(this, "app_launch", props);
        }
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded.
        MultiDex.install(this);
    }

    public static AppComponent getAppComponent(Context context) {
        // The cast requires the application context to be a SwingersApplication.
        return ((SwingersApplication) context.getApplicationContext()).appComponent;
    }

    public RealTimeLocations getLocation() {
        return location;
    }

    public void setLocation(RealTimeLocations location) {
        this.location = location;
        // Every new location also becomes the last location, which writes it to prefs if it
        // changed.
        setLastLocation(location);
    }

    public RealTimeLocations getLastLocation() {
        // On first access the last location comes from prefs and is cached.
        if (lastLocation == null) {
            lastLocation = new RealTimeLocations();
            lastLocation.lat = AppPrefs.getPrefs().getLastLat();
            lastLocation.lng = AppPrefs.getPrefs().getLastLng();
        }
        return lastLocation;
    }

    public void setLastLocation(RealTimeLocations lastLocation) {
        // Prefs are written only when nothing is cached yet or the latitude or longitude differs,
        // and the values are narrowed to float when stored. The new object is always cached.
        if (this.lastLocation == null
                || (this.lastLocation.lat != lastLocation.lat
                || this.lastLocation.lng != lastLocation.lng)) {
            AppPrefs.getPrefs().setLastLat((float) lastLocation.lat);
            AppPrefs.getPrefs().setLastLng((float) lastLocation.lng);
        }
        this.lastLocation = lastLocation;
    }

    public String getToken() {
        // Loaded from prefs once and cached; after that, changes to prefs are not seen.
        if (token == null) token = AppPrefs.getPrefs().getToken();
        return token;
    }

    public String getLastActId() {
        if (userId == null) {
            userId = AppPrefs.getPrefs().getLastActId();
        }
        return userId;
    }

    public void setLastActId(String userId) {
        // Unlike setToken, this updates both the cache and prefs.
        this.userId = userId;
        AppPrefs.getPrefs().setLastActId(userId);
    }

    public void setToken(String token) {
        // Only the in-memory value changes, and prefs still hold the old token.
        this.token = token;
    }

    public void promptLoginIfExpired() {
        long current = System.currentTimeMillis();
        // Throttles prompts to one per minute. With a prompt at t, a call at t + 30 s is ignored
        // and a call at t + 61 s shows the dialog again.
        if (current - lastLoginPromptTime > (60 * 1000)) {
            final Activity top = ActivityStack.getInstance().getTopActivity();
            // With no top activity, or with the splash screen on top, nothing is shown and the
            // timestamp stays the same, so the next call tries again.
            if (top != null && !(top instanceof SplashActivity)) {
                top.runOnUiThread(new Runnable() {

                    @Override public void run() {
                        DialogUtils.showLogoutDialog(top,
                                ResourceUtils.getString(R.string.login_expired),
                                new View.OnClickListener() {

                                    @Override public void onClick(View v) {
                                        // Clicking the dialog resets the throttle, so the next
                                        // expiry prompts at once.
                                        lastLoginPromptTime = 0;
                                    }
                                });
                    }
                });
                // Set on the calling thread right after posting, before the dialog appears on the
                // UI thread.
                lastLoginPromptTime = current;
            }
        }
    }

    public void clearCacheDir() {
        FileUtil.deleteFile(getFilesPath());
    }

    public void requestAppCertificate() {

        // The request runs on the io scheduler and the result is handled on the main thread. Only
        // an OK response with a non-null URL starts the download, and other results do nothing
        // here.
        ApiClient.getService()
                .fetchSslCertificate()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<AppCertResponse>() {

                    @Override public void onSuccess(AppCertResponse response) {
                        if (response != null) {
                            if (response.isOk() && response.getUrl() != null) {
                                downloadCertificate(response.getUrl());
                            }
                        }
                    }
                });
    }

    public void downloadCertificate(String certUrl) {
        if (certRequestPending) return;
        certRequestPending = true;
        ApiClient.getService()
                .fetchFromUrl(certUrl)
                .enqueue(new Callback<okhttp3.ResponseBody>() {

                    @Override public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                        certRequestPending = false;
                        if (response.isSuccessful()) {
                            String path = getFilesPath();
                            // Only after the body is saved is the client rebuilt from that path
                            // and ApiClient reset; a failed save or request leaves the current
                            // client in place.
                            if (ResponseUtils.saveToFile(path, response.body())) {
                                HttpClientHolder.initClient(path);
                                ApiClient.reset();
                            }
                        }
                    }

                    @Override public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                        certRequestPending = false;
                    }
                });
    }

    public String getFilesPath() {
        return getFilesDir() + File.separator + "";
    }

    public void runOnMainThread(Runnable runnable) {
        // The handler is created on the first call and bound to the main looper, so the runnable
        // always runs later, even when the caller is already on the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler(getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
