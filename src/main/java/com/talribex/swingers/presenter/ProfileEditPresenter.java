/*
 * Loads the current user's profile and saves edits to it, showing progress and results on a
 * UserEditView. Loading runs through the NetworkPresenter cycle of createCall, isError and
 * onSuccess. Saving takes two steps driven by the caller: requestUploadToken first, then
 * saveProfile with the uploaded avatar url or null. The saving flag links those steps so that only
 * one loading dialog is shown. subscription holds the latest request so that onDestroy can cancel
 * it.
 */
package com.talribex.swingers.presenter;

import android.text.TextUtils;

import com.talribex.swingers.R;
import com.talribex.swingers.model.api.ApiClient;
import com.talribex.swingers.model.api.RequestParams;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.TokenResponse;
import com.talribex.swingers.model.response.UserResponse;
import com.talribex.swingers.model.subscriber.ViewSubscriber;
import com.talribex.swingers.view.UserEditView;
import com.talribex.swingers.util.ResponseErrorHandler;
import com.talribex.swingers.util.UrlUtils;

import java.util.Map;

import retrofit2.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户信息请求
 */
public class ProfileEditPresenter extends NetworkPresenter {
    /**
     * Holds whichever of the token or save request started last. Each new request overwrites it,
     * and onDestroy unsubscribes it.
     */
    private Subscription subscription;
    /**
     * Set when the token request starts and reset when that request fails or when saveProfile
     * reads it, so it does not stack a second loading dialog on the one shown here.
     */
    private boolean saving;

    @Override
    public boolean isError(HttpResponse response) {
        // Delegates to isUserResponseInvalid, which also rejects a response that carries no user.
        return isUserResponseInvalid((UserResponse) response);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        showUser((UserResponse) response);
    }

    public void requestUploadToken() {
        // Set before the dialog is shown, so that a following saveProfile sees it and does not
        // show a second loading message.
        saving = true;
        ((UserEditView) getView()).showLoadingMessage(R.string.save);
        // Type 1 is both signed and sent, so the sign covers the text "1".
        String sign = UrlUtils.encodeUtf8(String.valueOf(1));
        subscription = ApiClient.getService().fetchPhotoUploadToken(sign, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<TokenResponse>(getView(), false){
                    @Override
                    public void onData(TokenResponse response) {
                        if (ProfileEditPresenter.this.isViewAttached()) {
                            // A token counts only when the response is OK and carries a non-empty
                            // upload token. On success the loading dialog is left open for the
                            // next step.
                            if (response != null && response.isOk() &&
                                    !TextUtils.isEmpty(response.getUploadToken())) {
                                ((UserEditView) ProfileEditPresenter.this.getView()).onUploadToken(response);
                            } else {
                                ((UserEditView) ProfileEditPresenter.this.getView()).hideLoading();
                                // Cleared on failure so that a later saveProfile shows its own
                                // loading message.
                                saving = false;
                                // ResponseErrorHandler gets the first chance. onUploadTokenFailed
                                // runs only when the handler returns false.
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((UserEditView) ProfileEditPresenter.this.getView()).onUploadTokenFailed((HttpResponse) response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The default handling runs before the dialog is closed. saving is cleared
                        // even when the view is no longer attached.
                        super.onError(e);
                        if (ProfileEditPresenter.this.isViewAttached()) {
                            ((UserEditView) ProfileEditPresenter.this.getView()).hideLoading();
                        }

                        saving = false;
                    }
                });
    }

    public void saveProfile(String url, User user) {
        // If the token request already showed the dialog, saving is true and no second message
        // appears. Either way, the flag is reset on the next line.
        if (isViewAttached() && !saving) {
            ((UserEditView) getView()).showLoadingMessage(R.string.saving);
        }
        saving = false;

        // Every field below is sent on each save, changed or not. avatar is added only when url is
        // non-null, so a save without a new photo leaves it out.
        RequestParams requestParams = new RequestParams();
        // api service请求字段：avatar、area、city、home_area、home_city、home_province、
        // language、m_born、m_edu、m_smoke、m_tall、m_weight、m_work、nickname、province、
        // qq、sexual_ori、type、wechat
        if (url != null) {
            requestParams.put("avatar", url);
        }
        requestParams.put("area", user.area);
        requestParams.put("city", user.city);
        requestParams.put("home_area", user.home_area);
        requestParams.put("home_city", user.home_city);
        requestParams.put("home_province", user.home_province);
        requestParams.put("language", user.language);
        requestParams.put("m_born", user.m_born);
        requestParams.put("m_edu", user.m_edu);
        // m_smoke is a boolean on User but is sent as 1 for true and 0 for false.
        requestParams.put("m_smoke", Integer.valueOf(user.m_smoke ? 1 : 0));
        requestParams.put("m_tall", user.m_tall);
        requestParams.put("m_weight", user.m_weight);
        requestParams.put("m_work", user.m_work);
        requestParams.put("nickname", user.nickname);
        requestParams.put("province", user.province);
        requestParams.put("qq", user.qq);
        requestParams.put("sexual_ori", Integer.valueOf(user.sexual_ori));
        requestParams.put("type", Integer.valueOf(user.type));
        requestParams.put("wechat", user.wechat);

        Map<String, Object> paramsMap = requestParams.getParams();

        // This request carries no sign, only the parameter map. On failure, ResponseErrorHandler
        // acts before onSaveFailed is tried.
        subscription = ApiClient.getService().saveUserInfo(paramsMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewSubscriber<HttpResponse>(getView()) {
                    @Override
                    public void onData(HttpResponse response) {
                        if (ProfileEditPresenter.this.isViewAttached()) {
                            if (response != null && response.isOk()) {
                                ((UserEditView) ProfileEditPresenter.this.getView()).onSaveSuccess(response);
                            } else {
                                if (!ResponseErrorHandler.handleErrorResponse(response)) {
                                    ((UserEditView) ProfileEditPresenter.this.getView()).onSaveFailed(response);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the most recent request is cancelled. The field is then nulled so that a repeat
        // call skips the unsubscribe.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public boolean isUserResponseInvalid(UserResponse userResponse) {
        // Adds a null-user check on top of the base error test.
        return super.isError(userResponse) || userResponse.getUser() == null;
    }

    public void showUser(UserResponse userResponse) {
        ((UserEditView) getView()).showUser(userResponse.getUser());
    }

    @Override
    protected Call<UserResponse> createCall() {
        return getApi().fetchUserInfo();
    }

    @Override
    public void showError(HttpResponse response) {
        super.showError(response);
        // The base showError runs first, then ResponseErrorHandler also receives the response. Its
        // return value is not used here.
        ResponseErrorHandler.handleErrorResponse(response);
    }
}
