/*
 * Pages through a list of image uris from the intent, one ZoomableImageFragment per uri, with a
 * dot tab indicator. On KitKat and later the window goes fullscreen before layout, and closing
 * runs through the system UI: finish() restores the saved visibility flags, and the visibility
 * listener, seeing fullscreen cleared, performs the real finish with the close transition. Older
 * versions finish directly.
 */
package com.talribex.swingers.ui.activity.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.adapter.FragmentArrayPagerAdapter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.widget.SwipeViewPager;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.UiUtils;

import java.util.ArrayList;

public class ZoomableImagePageActivity extends BaseActivity {
  @Bind(R.id.viewpager) SwipeViewPager mViewPager;
  @Bind(R.id.tabDots) TabLayout mTabLayout;

  /**
   * The decor view's visibility flags before this screen changed them; finish() puts them back.
   */
  private int mSystemUiVisibility;

  @Override
  protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
    return (ViewGroup) inflater.inflate(R.layout.activity_frame_without_title, null, false);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_zoomable_iamge_page, root, false);
  }

  @Override protected ViewPresenter createPresenter() {
    return null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    // The extra key is "uirs" as it stands; a missing or empty list closes the screen, and
    // position defaults to 0.
    ArrayList<Uri> uris = intent.getParcelableArrayListExtra("uirs");
    int position = intent.getIntExtra("position", 0);

    if (uris == null || uris.size() == 0) {
      finish();
    } else {
      ArrayList<BaseFragment> fragments = new ArrayList<>();
      for (Uri uri : uris) {
        fragments.add(ZoomableImageFragment.newInstance(uri));
      }

      FragmentArrayPagerAdapter adapter =
          new FragmentArrayPagerAdapter(getSupportFragmentManager(), fragments);
      mViewPager.setAdapter(adapter);
      // A limit of count minus one keeps every page's fragment alive: five images give a limit of
      // 4.
      mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
      mViewPager.setCurrentItem(position);
      // The true argument keeps the dots in step with the adapter if its contents change.
      mTabLayout.setupWithViewPager(mViewPager, true);

      // A single image gets no dots.
      if (fragments.size() == 1) {
        UiUtils.setVisibleOrGone(mTabLayout, false);
      }
    }
  }

  @Override protected void onBeforeLayout(Bundle savedInstanceState) {
    super.onBeforeLayout(savedInstanceState);

    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
      View decorView = getWindow().getDecorView();
      mSystemUiVisibility = decorView.getSystemUiVisibility();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN);
      getWindow().setNavigationBarColor(0x10000000);
      // Any change that turns fullscreen off, from finish() or from the user revealing the bars,
      // ends the screen. super.finish is called because the overridden finish would only reset the
      // flags again.
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override public void onSystemUiVisibilityChange(int visibility) {
          if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            ZoomableImagePageActivity.super.finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
          }
        }
      });
    } else if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
      View decorView = getWindow().getDecorView();
      mSystemUiVisibility = decorView.getSystemUiVisibility();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_FULLSCREEN);
      decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
        @Override public void onSystemUiVisibilityChange(int visibility) {
          if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            ZoomableImagePageActivity.super.finish();
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
          }
        }
      });

    }
  }

  /**
   * On KitKat and later this does not close the screen directly: restoring the flags clears
   * fullscreen and the visibility listener then finishes.
   */
  @Override public void finish() {
    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
      // Restoring the system UI lets the visibility listener finish the activity
      getWindow().getDecorView().setSystemUiVisibility(mSystemUiVisibility);
    } else {
      super.finish();
      overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
  }
}
