/*
 * Shows one nearby activity and controls what happens when it is tapped. bindAct stores the
 * activity and the caller's user id in fields, then renders the picture, title, sponsor, distance,
 * the sponsor's age badge and an optional partner badge. The click listener is set once in the
 * constructor and reads those fields at tap time. On an id match it opens the detail at once;
 * otherwise it first checks the session user against the activity's VIP and verification options.
 */
package com.talribex.swingers.ui.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.model.entity.Act;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.ActivityStack;
import com.talribex.swingers.util.ImageLoader;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.SessionManager;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class NearbyActViewHolder extends ButterKnifeItemViewHolder {

    @Bind(R.id.act_picture) SimpleDraweeView sdvPicture;
    @Bind(R.id.act_title_tv) TextView tvActTitle;
    @Bind(R.id.act_distance) TextView tvDistance;
    @Bind(R.id.act_sponsor_tv) TextView tvSponsor;
    @Bind(R.id.detail_female) TextView tvFemale;
    @Bind(R.id.detail_male) TextView tvMale;
    @Bind(R.id.detail_partner_male) TextView tvPartnerMale;
    @Bind(R.id.detail_partner_female) TextView tvPartnerFemale;

    /**
     * Set by bindAct and read by the click listener. act stays null until the first bind, and a
     * tap before then does nothing.
     */
    Act act;
    String currentUserId;

    public NearbyActViewHolder(View view) {
        super(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(act != null) {
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    // When act.act_id equals the currentUserId passed to bindAct, the detail opens
                    // without the VIP or verification checks.
                    if(act.act_id.equals(currentUserId)) {
                        Navigator.openActDetail(activity, act);
                    } else {

                        User user = SessionManager.getInstance().getCurrentUser();
                        // An option counts as set when it is greater than zero. The VIP check runs
                        // first, so a user who is neither VIP nor verified, on an activity with
                        // both options set, sees only the upgrade dialog. The session user must be
                        // non-null here.
                        if(act.option_refuse_no_pay > 0 && !user.isVip()) {
                            DialogUtils.showUpdateDialog(activity, "该活动向VIP用户开放");
                        } else if(act.option_refuse_no_verify > 0 && !user.isVerify()) {
                            DialogUtils.showVerifyPrompt(activity, "该活动向认证用户开放");
                        } else {
                            Navigator.openActDetail(activity, act);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both arguments are stored for the click listener, so tap behaviour follows the most recent
     * bind. act.sponsor must be non-null.
     */
    public void bindAct(Act act, String currentUserId) {
        this.act = act;
        this.currentUserId = currentUserId;

        ImageLoader.displayImage(sdvPicture, act.picture);
        TextViews.setText(tvActTitle, "活动：" + act.title);
        TextViews.setText(tvSponsor, "发起者：" + act.sponsor.nickname);

        String strDistance = SessionManager.getInstance().formatDistance(act);
        TextViews.setText(tvDistance, strDistance);

        // Sponsor type 2 puts the age in the male badge; any other value uses the female badge.
        // The other badge is hidden each time, so a reused row never shows both.
        if(act.sponsor.type == 2) {
            TextViews.setText(tvMale, String.valueOf(act.sponsor.m_age));
            UiUtils.setVisibleOrGone(tvMale, true);
            UiUtils.setVisibleOrGone(tvFemale, false);
        } else {
            TextViews.setText(tvFemale, String.valueOf(act.sponsor.m_age));
            UiUtils.setVisibleOrGone(tvFemale, true);
            UiUtils.setVisibleOrGone(tvMale, false);
        }

        // A null partner hides both partner badges. Otherwise the same type-2 rule shows exactly
        // one of them.
        if(act.sponsor.partner == null) {
            UiUtils.setVisibleOrGone(tvPartnerMale, false);
            UiUtils.setVisibleOrGone(tvPartnerFemale, false);
        } else {
            if(act.sponsor.partner.type == 2) {
                TextViews.setText(tvPartnerMale, String.valueOf(act.sponsor.partner.m_age));
                UiUtils.setVisibleOrGone(tvPartnerMale, true);
                UiUtils.setVisibleOrGone(tvPartnerFemale, false);
            } else {
                TextViews.setText(tvPartnerFemale, String.valueOf(act.sponsor.partner.m_age));
                UiUtils.setVisibleOrGone(tvPartnerMale, false);
                UiUtils.setVisibleOrGone(tvPartnerFemale, true);
            }
        }
    }

}
