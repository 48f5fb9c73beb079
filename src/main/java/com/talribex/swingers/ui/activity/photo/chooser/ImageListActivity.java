/*
 * Shows the image paths of one folder and returns the tapped path under extra_path with RESULT_OK.
 * The chooser passes the paths as a string list extra and the folder name as the title.
 */
package com.talribex.swingers.ui.activity.photo.chooser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;

import java.util.ArrayList;

public class ImageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These extra keys are shared with ImageChooserActivity, which fills both when it starts this
     * screen.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_IMAGES = "extra_images";

    private GridView gridView;
    private ImageFileAdapter adapter;
    private ArrayList<String> images = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title keeps the activity's default title.
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        initViews();

        // Without the image extra the grid gets no adapter, and images stays an empty list.
        if (getIntent().hasExtra(EXTRA_IMAGES))
        {
            images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
            showImages(images);
        }

    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        return inflater.inflate(R.layout.activity_image_chooser_list, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }


    private void initViews() {
        gridView = (GridView) findViewById(R.id.images_gv);
    }

    private void showImages(ArrayList<String> images)
    {
        adapter = new ImageFileAdapter(this, images);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The position indexes the same list that was handed to the adapter, so it maps directly
        // to the tapped cell.
        String imgPath = images.get(position);

        Intent data = new Intent();
        data.putExtra("extra_path", imgPath);
        // The extra_path key must match what ImageChooserActivity reads in onActivityResult.
        setResult(RESULT_OK, data);
        finish();
    }
}
