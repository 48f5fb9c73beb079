/*
 * Shows a sent image message with the same lock and destroyed placeholders as the receiving side,
 * chosen in bind from whether the peer has acked it. Tapping a message that is not yet acked lets
 * the sender view their own image: the local file when it still exists, otherwise the remote URL.
 * Unlike the receiver, the sender's browser has no timer and does not remove the image when
 * closed, and the tap does not ack the message.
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
import com.talribex.swingers.util.FileUtil;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

public class ImageSendViewHolder extends BaseSendViewHolder {

    static Uri lockedImageUri;
    static Uri destroyedImageUri;

    @Bind(R.id.image)
    SimpleDraweeView mImage;

    /**
     * Set on every tap; afterwards at most one of localUrl and remoteUrl is non-null.
     */
    private String localUrl;

    private String remoteUrl;

    public ImageSendViewHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        mImage.setOnClickListener(new ClickHandler() {
            @Override
            public void onViewClicked(int position) {
                EMMessage message = getMessage();
                // Once the message is acked the tap does nothing, matching the destroyed
                // placeholder.
                if (!message.isAcked()) {
                    EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                    localUrl = imageMessageBody.getLocalUrl();
                    // prefer the local file, fall back to the remote url
                    if(FileUtil.exists(localUrl))
                    {
                        // Clearing the other field drops a value left from an earlier tap, so only
                        // the chosen source is used below.
                        remoteUrl=null;
                    }else{
                        localUrl=null;
                        remoteUrl=imageMessageBody.getRemoteUrl();
                    }
                    ImageBrowseParam param = new ImageBrowseParam();
                    param.isRemoveWhenFinish = false;
                    param.hasTimer = false;
                    // If both URLs are empty, param.uri stays unset and the browser is still
                    // opened.
                    if (!TextUtils.isEmpty(localUrl)) {
                        param.uri = ImageLoader.toFileUri(localUrl);
                    } else if (!TextUtils.isEmpty(remoteUrl)) {
                        param.uri = ImageLoader.parseUri(remoteUrl);
                    }
                    Navigator.openImageBrowser(getContext(), param);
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
        // Same placeholder choice as the receiver, so a reused row follows the current message
        // state.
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
