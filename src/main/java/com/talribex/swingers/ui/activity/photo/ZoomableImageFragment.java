/*
 * Shows one zoomable image as a pager page, created by newInstance with the uri in its arguments.
 * The image is loaded in onActivityCreated when the page is visible to the user, and again in
 * onStart whenever the inherited handlerReady flag is set and no load has yet succeeded. onStop
 * resets the zoom of a loaded image. A single tap closes the host activity and a double tap
 * toggles between 1x and 2x.
 */
package com.talribex.swingers.ui.activity.photo;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseFragment;
import com.talribex.swingers.ui.widget.zoomable.ZoomableController;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;
import com.talribex.swingers.util.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ZoomableImageFragment extends BaseFragment implements ImageLoader.ImageLoadCallback {
  /**
   * Holds the inflated layout root itself, which is cast to ZoomableDraweeView.
   */
  ZoomableDraweeView mImageView;

  /**
   * True after a success, false after a failure, so a failed image is loaded again on the next
   * onStart.
   */
  private boolean mLoaded;
  private Uri mUri;

  private DraweeController mDraweeController;
  private ZoomableController mZoomableController;

  /**
   * The uri goes into the fragment arguments so it is still there when the system re-creates the
   * fragment.
   */
  public static ZoomableImageFragment newInstance(Uri uri) {
    ZoomableImageFragment fragment = new ZoomableImageFragment();
    Bundle args = new Bundle();
    args.putParcelable("uri", uri);
    fragment.setArguments(args);

    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mUri = getArguments().getParcelable("uri");
  }

  @Override protected ViewPresenter createPresenter() {
    return null;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mImageView = (ZoomableDraweeView) inflater.inflate(R.layout.fragment_zoomable_image, container, false);

    return mImageView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The image loads here only when getUserVisibleHint() is true; otherwise the handlerReady path below loads it.
    if (getUserVisibleHint()) {
      loadImage(mUri);
    }
  }

  @Override public void onStart() {
    super.onStart();

    // Retries every start until a load has succeeded, which also covers pages that were not
    // visible in onActivityCreated.
    if (handlerReady && !mLoaded) {
      loadImage(mUri);
    }
  }

  @Override public void onStop() {
    super.onStop();

    if (handlerReady) {
      // A loaded image has its zoom reset when the page stops, so it reopens at the default scale.
      if (mLoaded && mZoomableController != null) {
        mZoomableController.reset();
      }
    }
  }

  /**
   * Unlike the activity there is no controller listener: success and failure arrive through
   * setOnImageLoadedListener, and the scale is held between 0.5x and 4x.
   */
  private void loadImage(Uri uri) {
    ImageRequest request =
        ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
    mDraweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request)
        .setTapToRetryEnabled(true)
        .build();
    mImageView.setController(mDraweeController);

    mZoomableController = (ZoomableController) mImageView.getZoomableController();
    mZoomableController.setMinScaleFactor(0.5f);
    mZoomableController.setMaxScaleFactor(4f);
    mImageView.setOnImageLoadedListener(this);
    mImageView.setTapListener(new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        getActivity().finish();
        return super.onSingleTapConfirmed(e);
      }

      // Acts only on the second tap's ACTION_UP, toggling to 2x below 1.5x and to 1x otherwise;
      // unlike the activity it does not wait for the load.
      @Override public boolean onDoubleTapEvent(MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            PointF viewPoint = new PointF(event.getX(), event.getY());
            PointF imagePoint = mZoomableController.mapViewToImage(viewPoint);
            if (mZoomableController.getScaleFactor() < 1.5f) {
              mZoomableController.zoomToPoint(2.0f, imagePoint, viewPoint, 7, 300L, null);
            } else {
              mZoomableController.zoomToPoint(1.0f, imagePoint, viewPoint, 7, 300L, null);
            }
            break;
        }

        return true;
      }
    });
  }

  @Override public void onLoadSucceeded() {
    mLoaded = true;
  }

  @Override public void onLoadFailed() {
    mLoaded = false;
  }
}
