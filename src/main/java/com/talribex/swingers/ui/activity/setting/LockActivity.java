/*
 * Full-screen four-digit keypad that gates the app. Each resume clears the entry and marks
 * AppLockManager locked, and digit taps fill a buffer shown as asterisks. The fourth digit
 * triggers checkPassword. A match with the stored pattern unlocks and closes, while an empty
 * pattern just closes. A match with the separate passcode opens NoteActivity, and anything else
 * shows the tip with a shake and clears the entry. finish also closes NoteActivity instances found
 * in ActivityStack, and Back sends the task to the background instead of leaving the lock.
 */
package com.talribex.swingers.ui.activity.setting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.AppLockManager;
import com.talribex.swingers.util.DensityUtil;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.SdkVersion;
import com.talribex.swingers.util.UiUtils;

import java.util.List;

public class LockActivity extends BaseActivity {

    @Bind (R.id.password)
    TextView mTvPassword;
    @Bind (R.id.tip)
    TextView mTvTip;

    private Animation shakeAnimation;
    /**
     * Holds at most four digits: onNumberClick ignores input once four are present, and
     * onDeleteClick empties it.
     */
    private StringBuffer passwordBuffer = new StringBuffer(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring is applied only on Lollipop and later, where the platform supports
        // it.
        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            DensityUtil.setStatusBarColor(this, ResourceUtils.getColor(R.color.lock_bg));
        }
    }

    @Override
    protected ViewGroup createContentFrame(LayoutInflater inflater, Bundle savedInstanceState) {
        // The whole screen comes from activity_lock, which is why createView and createHeaderView
        // return null and no presenter is created.
        return (ViewGroup) inflater.inflate(R.layout.activity_lock, null, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected ViewPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing on resume means a partly typed code never survives the screen leaving the
        // foreground.
        onDeleteClick();
        // Resets the activity timer and sets the locked flag; in this class only a correct pattern
        // in checkPassword clears it.
        AppLockManager.getInstance().setLastActiveTime(0);
        AppLockManager.getInstance().setLocked(true);
    }

    public void checkPassword(String password){
       String pattern = AppLockManager.getInstance().getPattern();

        // With no stored pattern there is nothing to compare, so the screen closes and the locked
        // flag stays true.
        if(TextUtils.isEmpty(pattern)){
            finish();
        }else if(pattern.equals(password)){
            AppLockManager.getInstance().setLocked(false);
            finish();
        }else {
            // Checked only after the real pattern fails, so if both values were equal the real
            // unlock would win.
            String fakePwd = AppLockManager.getInstance().getPasscode();

           // the fake password opens the decoy note screen
           if(fakePwd != null && fakePwd.equals(password)){
               startActivityOf(NoteActivity.class);
               finish();
           }else {
               // Wrong entry: the tip is shown and shaken, and the buffer is cleared for a new
               // attempt.
               UiUtils.setVisibleOrGone(mTvTip, true);
               shakeTip();
               onDeleteClick();
           }
        }
    }

    public void shakeTip(){
        if(shakeAnimation==null){
            // Moves 10 px right and back; CycleInterpolator(6) repeats that six times over the 500
            // ms. The animation is built once and reused.
            shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
            shakeAnimation.setDuration(500);
            CycleInterpolator cycleInterpolator = new CycleInterpolator(6.0f);
            shakeAnimation.setInterpolator(cycleInterpolator);
        }
        mTvTip.startAnimation(shakeAnimation);
    }

    @OnClick({ R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
            R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 })
    void onNumberClick(View view) {
        // After a correct code the buffer stays at four while the screen finishes, so further taps
        // are ignored.
        if(passwordBuffer.length()<4){
            // Hides the tip while keeping its space as soon as a new digit follows an error.
            UiUtils.setInvisible(mTvTip, true);

            switch (view.getId()){
                case R.id.number_0:
                    // append(int) adds the digit's decimal text, e.g. number_7 adds "7".
                    passwordBuffer.append(0);
                    break;
                case R.id.number_1:
                    passwordBuffer.append(1);
                    break;
                case R.id.number_2:
                    passwordBuffer.append(2);
                    break;
                case R.id.number_3:
                    passwordBuffer.append(3);
                    break;
                case R.id.number_4:
                    passwordBuffer.append(4);
                    break;
                case R.id.number_5:
                    passwordBuffer.append(5);
                    break;
                case R.id.number_6:
                    passwordBuffer.append(6);
                    break;
                case R.id.number_7:
                    passwordBuffer.append(7);
                    break;
                case R.id.number_8:
                    passwordBuffer.append(8);
                    break;
                case R.id.number_9:
                    passwordBuffer.append(9);
                    break;
            }

            showPasswordMask(passwordBuffer.length());

            // Exactly four digits triggers the check, e.g. tapping 1, 2, 3, 4 passes "1234".
            if (passwordBuffer.length() == 4) {
                checkPassword(passwordBuffer.toString());
            }
        }
    }

    private void showPasswordMask(int len){
        // One asterisk per digit, e.g. three digits show "***"; zero or less empties the field.
        if(len<=0){
            mTvPassword.setText("");
        }else {
            String str = "";
            for (int i=0; i<len;i++){
                str+="*";
            }
            mTvPassword.setText(str);
        }

    }

    @OnClick({ R.id.delete })
    void onDeleteClick() {
        passwordBuffer.setLength(0);
        showPasswordMask(0);
    }

    @Override
    public void onBackPressed() {
        // Back does not dismiss the lock; it moves the whole task behind other apps with the lock
        // still in place.
        moveTaskToBack(true);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero transition resources make the lock screen disappear without animation.
        overridePendingTransition(0,0);

        // ActivityStack may return null, which is checked; NoteActivity instances already
        // finishing are skipped.
        List<Activity> activities = ActivityStack.getInstance().getActivities();
        if(activities !=null){
            for(Activity act: activities){
                if(act instanceof NoteActivity &&! act.isFinishing()){
                    act.finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
