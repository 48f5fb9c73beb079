package com.talribex.swingers.ui.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.presenter.VoiceAccessPresenter;
import com.talribex.swingers.ui.callback.StringListener;
import com.talribex.swingers.ui.dialog.VoiceConditionDialog;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.view.VoiceAccessView;

import java.util.List;

/**
 * Voice match (Discover banner type 2, "voice" push). The user picks their own gender and the one
 * they look for (VoiceConditionDialog), joins the line (Voice&a=access), and the line is polled
 * (Voice&a=check) until the server names a partner, who is then called by voice through the call
 * base. A voice call from another user of the line (CallReceiver) is answered. Say hi greets the
 * partner (Voice&a=say_hi); leaving hangs up and quits the line (Voice&a=quit).
 */
public class VoiceMatchActivity extends BaseCallActivity implements VoiceAccessView,
        VoiceConditionDialog.VoiceConditionListener, StringListener {
    @Bind(R.id.voice_match_status) TextView mTvStatus;
    @Bind(R.id.voice_match_say_hi) View mBtnSayHi;

    private VoiceAccessPresenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_voice_match, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new VoiceAccessPresenter();
        return presenter;
    }

    @Override
    protected void onAudioPermissionGranted() {
        VoiceConditionDialog dialog = VoiceConditionDialog.newInstance();
        dialog.setListener(this);
        dialog.showDialog(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            onAudioPermissionGranted();
        }
    }

    @Override
    public void onVoiceConditionSelected(int myType, int lookFor) {
        mTvStatus.setText(R.string.voice_match_joining);
        presenter.loadVoiceAccess(myType, lookFor);
    }

    @Override
    public void onAccessSuccess(HttpResponse response) {
        // Joined the line: wait for a partner.
        if (response instanceof VoiceAccessResponse && getRemoteUser() == null) {
            VoiceAccessResponse access = (VoiceAccessResponse) response;
            mTvStatus.setText(ResourceUtils.getFormattedString(R.string.voice_match_waiting,
                    access.getInserted(), access.getWaiting()));
            if (!matched(access.getUid(), false)) {
                presenter.startPolling();
            }
        }
    }

    @Override
    public void onAccessFailed(HttpResponse response) {
        showResponseOrDefault(response, R.string.voice_match_failed);
    }

    @Override
    public void onStatusSuccess(HttpResponse response) {
        if (response instanceof VoiceAccessResponse) {
            matched(((VoiceAccessResponse) response).getUid(), false);
        } else {
            showToast(R.string.voice_match_hi_sent);
        }
    }

    @Override
    public void onStatusFailed(HttpResponse response) {
    }

    /**
     * A voice call from another user while waiting is that user's match.
     */
    @Override
    public void onValue(String from) {
        matched(from, true);
    }

    /**
     * With a partner uid: stop polling, then call them (or answer their call).
     */
    private boolean matched(String uid, boolean incoming) {
        if (TextUtils.isEmpty(uid) || getRemoteUser() != null) {
            return false;
        }
        presenter.stopPolling();
        BaseUser partner = new BaseUser();
        partner.uid = uid;
        setRemoteUser(partner);
        mTvStatus.setText(incoming ? R.string.voice_match_talking : R.string.voice_match_calling);
        mBtnSayHi.setEnabled(true);
        getHandler().sendEmptyMessage(incoming ? 2 : 1);
        return true;
    }

    @OnClick(R.id.voice_match_say_hi)
    void onSayHiClick() {
        if (getRemoteUser() != null) {
            presenter.updateVoiceStatus(getRemoteUser().uid);
        }
    }

    @OnClick(R.id.voice_match_hang_up)
    void onHangUpClick() {
        onBackPressed();
    }

    /**
     * Without a partner there is no call to end or record.
     */
    @Override
    public void onBackPressed() {
        if (getRemoteUser() == null) {
            finish();
        } else {
            setCallStatus(CallStatus.NORMAL);
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.loadVoiceInfo();
        super.onDestroy();
    }

    @Override
    protected boolean isVoiceCall() {
        return true;
    }

    @Override
    protected void stopCallTimer() {
    }

    @Override
    protected void stopRinging() {
    }

    @Override
    protected String getCallMessageText() {
        return ResourceUtils.getString(R.string.voice_match_record);
    }
}
