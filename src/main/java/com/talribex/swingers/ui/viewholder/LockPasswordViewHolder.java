/*
 * Runs four-digit code entry. Typing goes into one EditText, while four boxes mirror it with
 * asterisks and highlight the next position to fill. On each change the boxes are redrawn, and a
 * length equal to maxLength is reported to the listener. Focus changes move or remove the
 * highlight.
 */
package com.talribex.swingers.ui.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.ui.callback.SimpleTextWatcher;
import com.talribex.swingers.util.TextViews;

import java.util.List;

public class LockPasswordViewHolder extends ButterKnifeViewHolder {

    @Bind(R.id.password_edt)
    EditText mEdtInput;

    @Bind({R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4})
    List<TextView> mTvDigits;

    Animation shakeAnimation;
    /**
     * Optional. When it is null, a complete code is not reported.
     */
    PasswordCompleteListener listener;

    final int maxLength = 4;

    public LockPasswordViewHolder(View itemView) {
        super(itemView);
        setupListeners();
    }

    private void setupListeners() {
        mEdtInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String password = s.toString();
                int digitCount = password.length();
                updateDigits(password);
                highlightDigit(digitCount);
                // Fires whenever a change leaves exactly 4 characters. Typing the fourth digit
                // fires it, and so would any edit that ends at length 4.
                if (listener != null && digitCount == maxLength) {
                    listener.onPasswordComplete(mEdtInput, password);
                }
            }
        });
        mEdtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Uses the trimmed text length here, while the typing path uses the raw
                    // length.
                    int digitCount = TextViews.getTrimmedText((TextView)mEdtInput).length();
                    highlightDigit(digitCount);
                } else {
                    // -1 matches no index, so every box gets the white background.
                    highlightDigit(-1);
                }
            }
        });
    }

    private void updateDigits(String input) {
        if (input != null) {
            int len = input.length();
            int max = mTvDigits.size();
            // Positions past the box count are ignored. For example, a 6-character input still
            // stars only the 4 boxes.
            for (int i = 0; i < len && i < max; i++) {
                mTvDigits.get(i).setText("*");
            }
            // Starts at len, so boxes after the typed digits are blanked. When len is at least
            // max, nothing runs.
            for (int j = len; j < max; j++) {
                mTvDigits.get(j).setText("");
            }
        }
    }

    private void highlightDigit(int digitCount) {
        for (int i = 0; i < mTvDigits.size(); i++) {
            // Reddens box number digitCount, which is the next one to fill. After 2 digits, index
            // 2 turns red. With 4 digits, no box matches.
            if (i == digitCount) {
                mTvDigits.get(i).setBackgroundResource(R.drawable.shape_red_number);
            } else {
                mTvDigits.get(i).setBackgroundResource(R.drawable.shape_white_number);
            }
        }
    }

    public void clear() {
        mEdtInput.getText().clear();
    }

    public String getPassword() {
        return mEdtInput.getText().toString();
    }

    public void shake() {
        // Built once and reused: a 10-unit horizontal move over 500 ms, which CycleInterpolator(8)
        // repeats as 8 back-and-forth cycles.
        if (shakeAnimation == null) {
            shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
            shakeAnimation.setDuration(500);
            CycleInterpolator interpolator = new CycleInterpolator(8);
            shakeAnimation.setInterpolator(interpolator);
        }
        for (int i = 0; i < mTvDigits.size(); i++) {
            mTvDigits.get(i).startAnimation(shakeAnimation);
        }
    }

    public void setListener(PasswordCompleteListener listener) {
        this.listener = listener;
    }

    public interface PasswordCompleteListener {
        void onPasswordComplete(EditText editText, String password);
    }
}
