/*
 * Shows one image full screen from an ImageBrowseParam taken from the intent, either as an
 * animated GIF in a plain drawee view or as a zoomable still image. onCreate decides which by
 * probing the image header (the local file or a cached copy). It may show a warning dialog first,
 * then loadImage picks the path. Both load paths report to onLoadSucceeded and onLoadFailed, which
 * hide the progress bar and, for timed images, show a watermark and start a countdown that closes
 * the screen at zero. Between onResume and onPause a screenshot observer runs, and a screenshot of
 * an image with a target user id sends a follow request whose reply is shown in a dialog.
 */
package com.talribex.swingers.ui.activity.photo;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.UserFollowPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.ActionView;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.widget.zoomable.ZoomableController;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.ScreenshotObserver;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.timer.TickCountdown;
import com.talribex.swingers.util.timer.TickListener;
import com.talribex.swingers.provider.prefs.MultiUserPrefs;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ZoomableImageActivity extends BaseActivity implements ActionView,
    ScreenshotObserver.ScreenshotListener, TickListener, ImageLoader.ImageLoadCallback {

  /**
   * Filled by the generated view binder and nulled by its unbind.
   */
  @Bind(R.id.zoomable_image) ZoomableDraweeView mZoomableDraweeView;
  @Bind(R.id.gif_image) SimpleDraweeView mGifView;
  @Bind(R.id.toolbar_layout) View mTitleLayout;
  @Bind(R.id.watermark_layout) View mWatermarkLayout;
  @Bind(R.id.browser) TextView mTvBrowser;
  @Bind(R.id.time) TextView mTvTime;

  @Bind(android.R.id.progress) ProgressBar mProgressBar;
  /**
   * Set only in createContentFrame; loadGifImage paints its background, so that inflation must
   * have happened before any image loads.
   */
  private ViewGroup mRootView;

  /**
   * Decides which view and load path are used, and whether onResume and onPause start and stop a
   * GIF animation.
   */
  private boolean mIsGif;
  /**
   * Fetched lazily from the controller by startGifAnimation and stopGifAnimation; null until the
   * controller can supply one.
   */
  private Animatable mAnimatable;
  private DraweeController mDraweeController;
  private ZoomableController mZoomableController;

  private ScreenshotObserver mScreenshotObserver;
  private UserFollowPresenter mChatHelper;
  /**
   * Set to true on the first successful load and never reset in this class; double-tap zoom does
   * nothing until then.
   */
  private boolean mTimerStarted;
  private TickCountdown mCountDownTimer;
  /**
   * Countdown length in seconds, from the current user's pt; also the first text shown in the time
   * view.
   */
  private long mPageTime;
  /**
   * Last text written to the time view, so onTick only touches the view when the whole-second
   * value changes.
   */
  private String mLastTimeText;
  private ImageBrowseParam mParam;

  /**
   * GIF pixel size from a header probe; stays 0 when no probe ran, which leaves the GIF view's
   * layout size untouched.
   */
  private int mGifWidth;
  private int mGifHeight;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // mParam is assigned only in checkSavedState, so this check relies on that having run inside
    // super.onCreate; with no param or no uri the screen closes without loading.
    if (mParam == null || mParam.uri == null) {
      finish();
    } else {
      setTitle("");

      // Local files are probed directly: inJustDecodeBounds makes decodeFile fill only outMimeType
      // and the size, without decoding pixels, and a non-GIF leaves mIsGif false.
      if (mParam.uri.toString().startsWith("file://")) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mParam.uri.getPath(), options);
        if ("image/gif".equals(options.outMimeType)) {
          mGifWidth = options.outWidth;
          mGifHeight = options.outHeight;
          mIsGif = true;
        }
      } else {
        // For other uris a path-based guess comes first; only if a cached copy exists does its
        // header confirm the guess or overturn it. With no cached file the guess stands and the
        // size stays 0.
        mIsGif = ImageLoader.isGif(mParam.uri.getPath());
        if (mIsGif) {
          File file = ImageLoader.getCachedFile(mParam.uri);
          if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if ("image/gif".equals(options.outMimeType)) {
              mGifWidth = options.outWidth;
              mGifHeight = options.outHeight;
            } else {
              // A cached file that decodes as another type overrides the path-based guess, so the
              // image takes the zoomable path.
              mIsGif = false;
            }
          }
        }
      }

      // Created here but only started in onResume and stopped in onPause.
      mScreenshotObserver = new ScreenshotObserver(this);
      mScreenshotObserver.setListener(this);

      // getCurrentUser is dereferenced without a null check, so a session user must exist when
      // this screen opens.
      mPageTime = SessionManager.getInstance().getCurrentUser().pt;
      // The dialog only appears for timed images while the preference flag is set, and loading
      // waits for a button press: both buttons load the image, and the first also clears the flag,
      // so later timed images load at once.
      if (mParam.hasTimer && MultiUserPrefs.getPrefs().isImageScreenshot()) {
        DialogUtils.showTitledTwoButtonDialogCancelable(this,
            "\u6e29\u99a8\u63d0\u793a\uff1a\u8bf7\u52ff\u622a\u5c4f",
            "\u901a\u8fc7\u622a\u5c4f\u7b49\u65b9\u5f0f\u4fdd\u5b58\u56fe\u7247\u7684\uff0c\u8d26\u53f7\u4f1a\u88ab\u4e25\u91cd\u5904\u7f5a\uff0c\u751a\u81f3\u5c01\u53f7",
            "\u4e0d\u518d\u63d0\u793a",
            "\u4e0b\u6b21\u63d0\u793a",
            new View.OnClickListener() {
              @Override public void onClick(View v) {
                loadImage();

                MultiUserPrefs.getPrefs().setImageScreenshot(false);
              }
            },
            new View.OnClickListener() {
              @Override public void onClick(View v) {
                loadImage();
              }
            }, false);
      } else {
        loadImage();
      }

      // Logged whenever the param is valid, before the image has loaded and even while the dialog
      // is still open.
      AnalyticsHelper.onEvent(this, "see_big_photo");
    }
  }

  private void loadImage() {
    if (mIsGif) {
      loadGifImage(mParam.uri, mGifWidth, mGifHeight);
    } else {
      loadUri(mParam.uri);
    }
  }

  /**
   * The one place mParam is assigned, read from the "param" parcelable extra.
   */
  @Override protected void checkSavedState(Bundle savedInstanceState) {
    super.checkSavedState(savedInstanceState);

    mParam = getIntent().getParcelableExtra("param");
  }

  @Override protected void onBeforeLayout(Bundle savedInstanceState) {
    super.onBeforeLayout(savedInstanceState);
    ScreenUtil.prepareWindow(this);
  }

  /**
   * In GIF mode the title bar shows on a white background and the zoomable view is hidden, so GIFs
   * get no pinch or double-tap zoom.
   */
  private void loadGifImage(Uri uri, int width, int height) {
    mTitleLayout.setVisibility(View.VISIBLE);
    mRootView.setBackgroundColor(Color.WHITE);
    mGifView.setVisibility(View.VISIBLE);
    mZoomableDraweeView.setVisibility(View.GONE);

    // Show the gif at its own size only when it fits on the screen
    int[] snapshotSize = ScreenUtil.getScreenSize(this);
    // Example: a 300x200 GIF on a 1080x1920 screen gets a 300x200 view; a 2000-pixel-wide GIF, or
    // one with an unknown size of 0, keeps the layout's own size and is scaled by FIT_CENTER.
    if (width > 0 && height > 0 && width < snapshotSize[0] && height < snapshotSize[1]) {
      ViewGroup.LayoutParams layoutParams = mGifView.getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = height;
      mGifView.setLayoutParams(layoutParams);
    }

    // The callback is this activity, whose onLoadSucceeded and onLoadFailed hide the progress bar
    // and may start the timer.
    ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener();
    listener.setCallback(this);
    // setOldController hands over the view's current controller, autoplay starts the animation
    // once decoded, and tap-to-retry lets a failed load be retried by tapping.
    mDraweeController = Fresco.newDraweeControllerBuilder().setUri(uri)
        .setControllerListener(listener)
        .setOldController(mGifView.getController())
        .setAutoPlayAnimations(true)
        .setTapToRetryEnabled(true)
        .build();

    // The same pic_failed drawable serves as both placeholder and failure image.
    GenericDraweeHierarchy hierarchy =
        new GenericDraweeHierarchyBuilder(getResources()).setFailureImage(R.drawable.pic_failed)
            .setPlaceholderImage(R.drawable.pic_failed)
            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            .build();
    mGifView.setHierarchy(hierarchy);
    mGifView.setController(mDraweeController);
  }

  /**
   * Still images use the zoomable view and hide the title bar, leaving the image alone on screen.
   */
  private void loadUri(Uri uri) {
    mTitleLayout.setVisibility(View.GONE);
    mGifView.setVisibility(View.GONE);
    mZoomableDraweeView.setVisibility(View.VISIBLE);

    // Progressive rendering lets a progressive JPEG show its coarse scans while the rest is still
    // arriving.
    ImageRequest request =
        ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();

    ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener();
    listener.setCallback(this);
    mDraweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request)
        .setControllerListener(listener)
        .setTapToRetryEnabled(true)
        .build();

    GenericDraweeHierarchy hierarchy =
        new GenericDraweeHierarchyBuilder(getResources()).setFailureImage(R.drawable.pic_failed)
            .setPlaceholderImage(R.drawable.pic_failed)
            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            .build();
    mZoomableDraweeView.setHierarchy(hierarchy);
    mZoomableDraweeView.setController(mDraweeController);
    // The cast requires the view's zoomable controller to be this ZoomableController type; scale
    // is then held between 0.5x and 4x.
    mZoomableController = (ZoomableController) mZoomableDraweeView.getZoomableController();
    mZoomableController.setMinScaleFactor(0.5f);
    mZoomableController.setMaxScaleFactor(4f);
    mZoomableDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
      // A single confirmed tap closes the screen.
      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        finish();
        return super.onSingleTapConfirmed(e);
      }

      // onDoubleTapEvent fires for the down, move and up events of the second tap; acting only on
      // ACTION_UP zooms once per double tap.
      @Override public boolean onDoubleTapEvent(MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            if (mTimerStarted) {
              PointF viewPoint = new PointF(event.getX(), event.getY());
              PointF imagePoint = mZoomableController.mapViewToImage(viewPoint);
              // Toggle around the tapped point: below 1.5x it zooms to 2x, otherwise back to 1x.
              // At 1.0 it goes to 2.0, at 2.0 back to 1.0, and after a pinch to 0.6 it goes to
              // 2.0.
              if (mZoomableController.getScaleFactor() < 1.5f) {
                mZoomableController.zoomToPoint(2.0f, imagePoint, viewPoint, 7, 300L, null);
              } else {
                mZoomableController.zoomToPoint(1.0f, imagePoint, viewPoint, 7, 300L, null);
              }
            }
            break;
        }

        // Every double-tap event is consumed, including those ignored before the load succeeds.
        return true;
      }
    });
  }

  @Override
  protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
    // Inflated with no parent and kept in mRootView for the GIF background change.
    mRootView = (ViewGroup) inflater.inflate(R.layout.activity_zoomable_image, null);
    return mRootView;
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup root, Bundle state) {
    return null;
  }

  /**
   * The screen has no presenter; the follow presenter is built on demand in onScreenshotTaken.
   */
  @Override protected ViewPresenter createPresenter() {
    return null;
  }

  @Override protected void onPause() {
    super.onPause();

    // While not in the foreground, GIF animation is paused and screenshots are not watched.
    if (mIsGif) {
      stopGifAnimation();
    }
    stopScreenshotObserver();
  }

  @Override protected void onResume() {
    super.onResume();

    // GIF mode keeps the status bar visible, opaque dark grey on Lollipop and later; still images
    // go fullscreen, and on Lollipop and later also lay out under the navigation bar, which is
    // given a low-alpha colour.
    if (mIsGif) {
      if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(0xFF232323);
      } else if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      // Restarts an animation paused in onPause; on the first resume the GIF may not be decoded
      // yet, and autoplay starts it instead.
      startGifAnimation();
    } else {
      if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setNavigationBarColor(0x10000000);
      } else if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }

    // The observer runs only while the activity is resumed.
    startScreenshotObserver();
  }

  @Override public void finish() {
    super.finish();
    // Every way of closing (single tap, countdown end, invalid param) goes through here and gets
    // this transition.
    overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // The countdown is detached and stopped so it cannot finish or tick after destruction.
    stopCountDown();

    // The presenter exists only if a screenshot created it; it is destroyed and detached, then
    // dropped.
    if (mChatHelper != null) {
      mChatHelper.onDestroy();
      mChatHelper.detachView(false);
      mChatHelper = null;
    }

    // When the param asks for it, the image is evicted from the loader's cache once the screen is
    // gone.
    if (mParam != null && mParam.isRemoveWhenFinish && mParam.uri != null) {
      ImageLoader.evictImage(mParam.uri);
    }
  }

  /**
   * Any running countdown is detached and stopped first, so at most one timer drives this
   * activity.
   */
  private void startCountDown() {
    if (null != mCountDownTimer) {
      mCountDownTimer.setListener(null);
      mCountDownTimer.stop();
      mCountDownTimer = null;
    }

    // pt is in seconds and TickCountdown takes milliseconds: pt 10 gives 10000.
    mCountDownTimer = new TickCountdown(mPageTime * 1000L);
    mCountDownTimer.setListener(this);
    mCountDownTimer.start();
  }

  /**
   * The listener is cleared before stopping, so the timer no longer holds this activity as its
   * listener.
   */
  private void stopCountDown() {
    if (null != mCountDownTimer) {
      mCountDownTimer.setListener(null);
      mCountDownTimer.stop();
    }
    mCountDownTimer = null;
  }

  /**
   * The animatable is looked up lazily because it only exists once the GIF has decoded; the
   * isRunning check avoids restarting a running animation.
   */
  private void startGifAnimation() {
    if (mAnimatable == null && mDraweeController != null) mAnimatable = mDraweeController.getAnimatable();
    if (mAnimatable != null && !mAnimatable.isRunning()) mAnimatable.start();
  }

  /**
   * Mirrors startGifAnimation, stopping only an animation that is running.
   */
  private void stopGifAnimation() {
    if (mAnimatable == null && mDraweeController != null) mAnimatable = mDraweeController.getAnimatable();
    if (mAnimatable != null && mAnimatable.isRunning()) mAnimatable.stop();
  }

  private void startScreenshotObserver() {
    if (null != mScreenshotObserver) {
      mScreenshotObserver.startObserving();
    }
  }

  private void stopScreenshotObserver() {
    if (null != mScreenshotObserver) {
      mScreenshotObserver.stopObserving();
    }
  }

  /**
   * Only images with a target user id react: the presenter is created and attached once, then each
   * screenshot sends a follow with the image source type, answered in onActionSuccess or
   * onActionFailed.
   */
  @Override public void onScreenshotTaken(String path) {
    if (mParam.tuid != null) {
      if (mChatHelper == null) {
        mChatHelper = new UserFollowPresenter();
        mChatHelper.attachView(this);
      }
      mChatHelper.follow(mParam.tuid, mParam.imageSourceType);
    }
  }

  /**
   * Shows the response's data text when there is one, otherwise the chat_screenshot_tip string.
   */
  @Override public void onActionSuccess(HttpResponse response) {
    String tip = null;
    if (response != null) {
      tip = response.getData();
    }

    DialogUtils.showMessageOnlyDialog(this,
        tip == null ? getString(R.string.chat_screenshot_tip) : tip);
  }

  /**
   * A failed request shows nothing.
   */
  @Override public void onActionFailed(HttpResponse response) {

  }

  /**
   * Integer division gives whole seconds, so 9999 ms and 9001 ms both give "9"; the view is only
   * updated when that value changes.
   */
  @Override public void onTick(long timeInMillis) {
    String temp = String.format("%s", timeInMillis / 1000L);
    if (!temp.equals(mLastTimeText)) {
      mLastTimeText = temp;
      TextViews.setText(mTvTime, mLastTimeText);
    }
  }

  @Override public void onFinish() {
    // The time view shows 0 before the screen closes.
    TextViews.setText(mTvTime, "0");

    finish();
  }

  /**
   * The watermark text is a format string with the viewer's nickname and uid joined by a slash;
   * the time view starts at pt.
   */
  private void showWatermark() {
    UiUtils.setVisibleOrGone(mWatermarkLayout, true);

    User user = SessionManager.getInstance().getCurrentUser();
    TextViews.setText(mTvBrowser, String.format(
        "\u6b64\u56fe\u4e3a\u9690\u79c1\u7167\u7247\n\u82e5\u4e0d\u662f\u5728\u5524\u5524\u770b\u5230\u6b64\u56fe\u7247,\u4e3e\u62a5\u6709\u5956\n\u4e3e\u62a5\u53f7\u3010%s\u3011",
        user.nickname + "/" + user.uid));
    TextViews.setText(mTvTime, String.valueOf(mPageTime));
  }

  /**
   * Both load paths end here. Double-tap zoom is enabled, and timed images get the watermark and
   * countdown; if this runs again, startCountDown replaces the timer and the countdown restarts
   * from pt.
   */
  @Override public void onLoadSucceeded() {
    mTimerStarted = true;

    hideProgress();

    if (mParam.hasTimer) {
      showWatermark();
      startCountDown();
    }
  }

  /**
   * After a failure only the progress bar is hidden; no timer starts, and a tap-to-retry that
   * later succeeds ends up in onLoadSucceeded.
   */
  @Override public void onLoadFailed() {
    hideProgress();
  }

  private void hideProgress() {
    UiUtils.setVisibleOrGone(mProgressBar, false);
  }
}
