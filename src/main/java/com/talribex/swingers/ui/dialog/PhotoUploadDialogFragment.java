/*
 * Shows a full-screen preview of a local image file before it is uploaded, with a toolbar whose
 * back arrow closes the dialog and whose title menu confirms. The file path and an optional
 * confirm label arrive as arguments built by newInstance and read in onCreate. onActivityCreated
 * probes the file's type: GIFs go to a plain Fresco view that autoplays, and everything else goes
 * to a zoomable view with double-tap zoom. An ImageLoader listener reports load success or failure
 * back through this class's callbacks, which turn zooming on or off. Confirming dismisses the
 * dialog and hands the path to the OnUploadListener.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.widget.zoomable.ZoomableController;
import com.talribex.swingers.ui.widget.zoomable.ZoomableDraweeView;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ScreenUtil;
import com.talribex.swingers.util.SdkVersion;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoUploadDialogFragment extends BaseDialog2 implements ImageLoader
        .ImageLoadCallback {

    @Bind(R.id.zoomable_image)
    ZoomableDraweeView mZoomableDraweeView;
    @Bind(R.id.gif_image)
    SimpleDraweeView mGifView;
    @Bind(R.id.title_menu)
    TextView mTitleMenu;
    @Bind(R.id.tool_bar)
    Toolbar mToolbar;

    private PhotoUploadDialogFragment.OnUploadListener listener;

    private String imagePath;
    private String confirmText;

    private boolean isGif;
    /**
     * Fetched from controller on first use by startAnimation or stopAnimation, which only run for
     * GIFs, and kept once found.
     */
    private Animatable animatable;

    private DraweeController controller;

    private ZoomableController zoomableController;
    /**
     * True only after the latest load succeeded; double-tap zoom is ignored while it is false.
     */
    private boolean visible;

    /**
     * The keys "path" and "confirm" must match those read in onCreate; confirmText may be null.
     */
    public static PhotoUploadDialogFragment newInstance(String confirmText, String imagePath) {
        PhotoUploadDialogFragment dialog = new PhotoUploadDialogFragment();
        Bundle args = new Bundle();
        args.putString("path", imagePath);
        args.putString("confirm", confirmText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.PhotoUploadDialog);
        Bundle args = getArguments();
        imagePath = args.getString("path");
        // confirmText stays null when the key is absent. When it is null or empty,
        // onActivityCreated keeps the layout's own menu label.
        if (args.containsKey("confirm")) {
            confirmText = args.getString("confirm");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        mToolbar.setNavigationOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int i) {
                dismissDialog();
            }
        });
        if (!TextUtils.isEmpty(confirmText)) {
            mTitleMenu.setText(confirmText);
        }

        //detect file type
        int w = 0, h = 0;
        // With inJustDecodeBounds set, decodeFile reads only the header. It allocates no pixels
        // and just fills outMimeType, outWidth and outHeight. If the file cannot be decoded,
        // outMimeType is null and the file takes the non-GIF path.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String mime = options.outMimeType;
        // Width and height are kept only for GIFs; for other types they stay 0 and are not used.
        if (!TextUtils.isEmpty(mime) && "image/gif".equals(mime)) {
            w = options.outWidth;
            h = options.outHeight;
            isGif = true;
        }

        if (isGif) {
            showGif(ImageLoader.toFileUri(imagePath), w, h);
        } else {
            showImage(ImageLoader.toFileUri(imagePath));
        }

    }

    private void showGif(Uri uri, int w, int h) {
        getView().setBackgroundColor(Color.WHITE);
        int[] screenSize = ScreenUtil.getScreenSize(getActivity());
        // The GIF's own pixel size is used only when it is smaller than the screen on both axes.
        // For example, 300x200 on a 1080x1920 screen sets those params, while 1200x200 keeps the
        // layout's size and FIT_CENTER scales within it.
        if (w > 0 && h > 0 && w < screenSize[0] && h < screenSize[1]) {
            ViewGroup.LayoutParams params = mGifView.getLayoutParams();
            params.width = w;
            params.height = h;
        }
        mGifView.setVisibility(View.VISIBLE);
        mZoomableDraweeView.setVisibility(View.GONE);
        ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener();
        listener.setCallback(this);
        // setOldController lets Fresco reuse the view's existing controller, and autoplay starts
        // the animation once it is decoded. The stored controller is what startAnimation and
        // stopAnimation later query.
        controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setControllerListener(listener)
                .setOldController(mGifView.getController())
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true)
                .build();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(R.drawable.pic_failed)
                .setPlaceholderImage(R.drawable.pic_failed)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        mGifView.setHierarchy(hierarchy);
        mGifView.setController(controller);
    }

    private void showImage(Uri uri) {
        mGifView.setVisibility(View.GONE);
        mZoomableDraweeView.setVisibility(View.VISIBLE);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setAutoRotateEnabled(true)
                .build();
        ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener();
        listener.setCallback(this);
        controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setControllerListener(listener)
                .setTapToRetryEnabled(true)
                .build();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(R.drawable.pic_failed)
                .setPlaceholderImage(R.drawable.pic_failed)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        mZoomableDraweeView.setController(controller);
        mZoomableDraweeView.setHierarchy(hierarchy);
        // Bounds the scale factor to 0.5..4.0; the double-tap targets of 1.0 and 2.0 below fall
        // inside this range.
        zoomableController = (ZoomableController) mZoomableDraweeView.getZoomableController();
        zoomableController.setMinScaleFactor(0.5f);
        zoomableController.setMaxScaleFactor(4.0f);
        mZoomableDraweeView.setTapListener(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTapEvent(MotionEvent ev) {
                // Acting only on ACTION_UP runs the zoom once per double tap, on the second lift
                // rather than on the down or move events.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (visible) {
                            PointF tapPoint = new PointF(ev.getX(), ev.getY());
                            PointF imagePoint = zoomableController.mapViewToImage(tapPoint);
                            float scale = zoomableController.getScaleFactor();
                            // 1.5 splits the two states. At scale 1.0 a double tap zooms to 2.0
                            // using the tapped point mapped into image coordinates. At 2.0, or
                            // anything from 1.5 up (say 3.2 after pinching), it returns to 1.0.
                            if (scale < 1.5f) {
                                zoomableController.zoomToPoint(2.0f, imagePoint, tapPoint,
                                        7, 300L, null);
                            } else {
                                zoomableController.zoomToPoint(1.0f, imagePoint, tapPoint,
                                        7, 300L, null);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // There may be no dialog or window, for example when the fragment is not shown as a
        // dialog, so each is checked before the window is made full-screen with a transparent
        // background.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // From API 21 the window draws its own system bar backgrounds, clears translucent
                // status, and lays content out behind the status and navigation bars.
                if (SdkVersion.isSdkAtLeast(21)) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View
                                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.setNavigationBarColor(0x10000000);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only GIFs have an animation to pause and resume; still images skip both calls.
        if (isGif) {
            stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isGif) {
            startAnimation();
        }
    }

    private void startAnimation() {
        // The animatable is looked up lazily because the controller has none until the GIF is
        // decoded. The isRunning check keeps start from restarting an animation that is already
        // playing.
        if (animatable == null && controller != null) {
            animatable = controller.getAnimatable();
        }
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    private void stopAnimation() {
        // Same lazy lookup as startAnimation; if no animatable exists yet, pausing does nothing.
        if (animatable == null && controller != null) {
            animatable = controller.getAnimatable();
        }
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_upload, container, false);
    }

    public void setListener(PhotoUploadDialogFragment.OnUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    void dismissDialog() {
        dismiss();
    }

    @OnClick(R.id.title_menu)
    void onUploadClick() {
        // The dialog is dismissed before the listener runs. The listener receives the path given
        // to newInstance, not a copy of the image.
        dismiss();
        if (listener != null) {
            listener.onUpload(imagePath);
        }
    }

    @Override
    public void onLoadSucceeded() {
        visible = true;
    }

    @Override
    public void onLoadFailed() {
        // Disables double-tap zoom until a later successful load, such as a tap-to-retry, sets
        // visible again.
        visible = false;
    }

    public interface OnUploadListener {

        void onUpload(String path);
    }
}
