/*
 * Previews an image together with the user it is addressed to, and on confirm sends it as a chat
 * image message and opens HomeActivity with a chat route. newInstance puts the user and path into
 * the arguments, onCreate reads them back, and onActivityCreated fills the views, using an
 * animated controller for GIFs and a resized still for other images. onConfirmClick relies on
 * sendImage and sendMessage to set imageSent, and only when that flag ends up true does it finish
 * the host activity and launch HomeActivity. onResume and onPause start and stop the GIF animation
 * through the controller kept from onActivityCreated.
 */
package com.talribex.swingers.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.ui.activity.HomeActivity;
import com.talribex.swingers.ui.activity.chat.ChatHelper;
import com.talribex.swingers.ui.activity.chat.ChatManager;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class ShareImageDialog extends BaseDialog2 {

    /**
     * user is stored with putSerializable. onActivityCreated and sendImage dereference it without
     * a null check, so a null user fails there.
     */
    public static ShareImageDialog newInstance(User user, String imagePath) {
        ShareImageDialog dialog = new ShareImageDialog();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        // The key "path;" includes the semicolon. onCreate() reads it back with the same literal, so both
        // must change together.
        args.putString("path;", imagePath);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        user = (User) bundle.getSerializable("user");
        imagePath = bundle.getString("path;");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_share_image, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Avatar and nickname are each optional. A missing one leaves the layout's default in
        // place.
        if (user.avatar != null) {
            ImageLoader.displayImage(mAvatar, user.avatar);
        }
        if (user.nickname != null) {
            mTvNickname.setText(user.nickname);
        }
        // With no path, the image view stays empty and isGif stays false, so no animation runs in
        // onResume.
        if (imagePath != null) {
            // Read only the header to learn the type and size of the image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // If the file cannot be decoded, outMimeType is not set to the GIF type, so the file
            // falls through to the still-image branch.
            isGif = "image/gif".equals(options.outMimeType);
            if (isGif) {
                int width = options.outWidth;
                int height = options.outHeight;
                int wholeSize = DensityUtil.dpToPx((Context) getActivity(), 150);
                // Small GIFs are shown at their own size
                if (width > 0 && height > 0 && width < wholeSize && height < wholeSize) {
                    ViewGroup.LayoutParams params = mImage.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    mImage.setLayoutParams(params);
                }
                // setOldController hands the view's current controller to the builder, and
                // autoplay starts the animation once it is loaded. controller is kept in a field
                // so onResume and onPause can reach its Animatable.
                controller = Fresco.newDraweeControllerBuilder()
                        .setUri(ImageLoader.toFileUri(imagePath))
                        .setOldController(mImage.getController())
                        .setAutoPlayAnimations(true)
                        .build();
                mImage.setController(controller);
            } else {
                // Non-GIF images are passed 300 by 300 as the target size instead of being shown
                // at full resolution.
                ImageLoader.displayResizedFile(mImage, imagePath, 300, 300);
            }
        }
    }

    @OnClick(R.id.dlg_md_cancel_tv)
    void onCancelClick() {
        dismiss();
    }

    @OnClick(R.id.dlg_md_confirm_tv)
    void onConfirmClick() {
        dismiss();
        // imageSent is reset before each attempt. Only a message handed to the chat client sets it
        // to true. The other paths (empty path, oversized GIF, no connection, null message) leave
        // it false, and the method returns with only the dialog closed.
        imageSent = false;
        sendImage(imagePath);
        if (!imageSent) {
            return;
        }
        Activity activity = getActivity();
        // The host activity is finished before the intent starts, but it is still used as the
        // Context for the Intent and for startActivity. The extras carry the user and a route of
        // "chat" for HomeActivity to read.
        activity.finish();

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_push", true);
        intent.putExtra("user", user);
        intent.putExtra("route", "chat");
        activity.startActivity(intent);
    }

    public void sendImage(String selectedImagePath) {
        if (TextUtils.isEmpty(selectedImagePath)) {
            ToastUtils.show3(getActivity(), com.talribex.swingers.R.string.select_picture_error_please_retry);
            return;
        }
        // The file size divided by 1024 must not go above 300. For example, a size of 307200 gives
        // 300 and passes, while 308224 gives 301 and is refused with a toast.
        if (ImageLoader.isGif(selectedImagePath) && ( FileUtil.getFileSize(selectedImagePath) / 1024 ) > 300) {
            ToastUtils.show3(getActivity(), R.string.gif_over_max_size);
            return;
        }
        // user.uid is the recipient. The message is not sent here but handed on to sendMessage.
        EMMessage em = EMMessage.createImageSendMessage(selectedImagePath, false, user.uid);
        sendMessage(em);
    }

    public void sendMessage(final EMMessage
                                     message) {
        // When the chat service is not connected, nothing is sent and imageSent stays false. A
        // confirm dialog is shown instead: disconnect reason 206 gets the login_other_device text,
        // and any other reason gets the reconnect text.
        if (!ChatManager.getInstance().isConnected()) {
            if (ChatManager.getInstance().getDisconnectReason() == 206) {
                // Whatever getActivity() returns must be a BaseActivity, or this cast throws
                // ClassCastException.
                ChatHelper.showConfirmDialog((BaseActivity) getActivity(), ResourceUtils.getString(R.string.login_other_device));
            } else {
                ChatHelper.showConfirmDialog((BaseActivity) getActivity(), ResourceUtils.getString(R.string.reconnect_chat_service));
            }
        } else {
            if (message == null) {
                return;
            }
            // The message is sent as a one-to-one Chat. imageSent only means the message was
            // passed to the chat client, not that it was delivered.
            message.setChatType(EMMessage.ChatType.Chat);
            EMClient.getInstance().chatManager().sendMessage(message);
            ChatManager.getInstance().setConversationsChanged(true);
            imageSent = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation follows the fragment's resumed state: it is started here and stopped in
        // onPause.
        if (isGif) { //如果是gif图，就自动开始播放
            startAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isGif) {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // The Animatable is fetched lazily because the controller has none until the GIF has
        // loaded. Until then both methods do nothing and try again on their next call.
        if (animatable == null && controller != null) {
            animatable = controller.getAnimatable();
        }
        // The isRunning checks keep start and stop from being called on an animation that is
        // already in that state.
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    private void stopAnimation() {
        if (animatable == null && controller != null) {
            animatable = controller.getAnimatable();
        }
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    /**
     * Set in onActivityCreated from the file's MIME type. It stays false when there is no path.
     */
    private boolean isGif;
    private boolean imageSent;
    private Animatable animatable;
    private DraweeController controller;
    @Bind(R.id.user_avatar)
    SimpleDraweeView mAvatar;
    @Bind(R.id.nickname_tv)
    TextView mTvNickname;
    @Bind(R.id.image)
    SimpleDraweeView mImage;

    /**
     * Both are read from the fragment arguments in onCreate, so they come back when the fragment
     * is recreated from its arguments.
     */
    private User user;
    private String imagePath;
}
