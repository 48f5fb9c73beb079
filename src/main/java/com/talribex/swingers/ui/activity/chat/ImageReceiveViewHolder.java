/*
 * Shows a received image message as a lock placeholder until the user taps it once, then as a
 * destroyed placeholder. The tap handler opens the image browser on the remote image with a timer
 * and removal on finish, marks the message read through ackRead, and swaps the picture. bind later
 * picks the same placeholder from isAcked, so a recycled row matches the message state.
 */
package com.talribex.swingers.ui.activity.chat;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.ImageBrowseParam;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

public class ImageReceiveViewHolder extends BaseReceiveViewHolder {
    /**
     * Placeholder URIs are static, so they are built once and shared by every instance of this
     * holder.
     */
    static Uri lockedImageUri;
    static Uri destroyedImageUri;

    @Bind(R.id.image)
    SimpleDraweeView mImage;

    public ImageReceiveViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        mImage.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int position) {
                EMMessage message = getMessage();
                EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                // Only an unread message reacts; once it is acked, further taps do nothing.
                if (!message.isAcked()) {
                    String remoteUrl = imageMessageBody.getRemoteUrl();
                    // With no remote URL the browser is skipped, but the message is still acked
                    // and shown as destroyed below.
                    if (!TextUtils.isEmpty(remoteUrl)) {
                        ImageBrowseParam param = new ImageBrowseParam();
                        param.uri = ImageLoader.parseUri(remoteUrl);
                        param.isRemoveWhenFinish = true;
                        param.hasTimer = true;
                        param.imageSourceType = 2;
                        BaseUser peerUser = getAdapter().getPeerUser();
                        // Without a peer user the tuid is left unset.
                        if (peerUser != null) {
                            param.tuid = peerUser.uid;
                        }
                        Navigator.openImageBrowser(getContext(), param);
                    }
                    ackRead(message);
                    showDestroyedImage();
                }

            }
        });
    }

    private void showDestroyedImage() {
        if (destroyedImageUri == null) {
            destroyedImageUri = ImageLoader.toResourceUri(R.drawable.ic_im_image_destory);
        }
        mImage.setImageURI(destroyedImageUri);
    }

    private void showLockedImage() {
        if (lockedImageUri == null) {
            lockedImageUri = ImageLoader.toResourceUri(R.drawable.ic_im_image_lockpic);
        }
        mImage.setImageURI(lockedImageUri);
    }

    @Override
    public void bind(BaseUser receiver, EMMessage message, int position) {
        super.bind(receiver, message, position);
        // Choosing the picture from isAcked keeps it right after a view is reused for another
        // message.
        if (message.isAcked()) {
            showDestroyedImage();
        } else {
            showLockedImage();
        }
    }

    @Override
    public View getContentView() {
        return mImage;
    }

    @Override
    public void onMessageLongClick(EMMessage message) {
        showDeleteMenuAgain(message);
    }
}
