/*
 * Screen for binding a partner account or for editing an existing partner's relation, with the
 * mode chosen by the optional "user" extra. Without a user it shows the account and password form
 * and a relation picker, and submitting validates the input and calls BindPresenter.bind. With a
 * user it shows that user in a list row and a relation picker, and adds a save menu item that
 * calls saveRelation. The remove button asks for confirmation before calling unbind. The presenter
 * reports back through the SettingsView callbacks. On success they toast, send a local broadcast
 * and close the screen; on failure they show the server message or a default string.
 */
package com.talribex.swingers.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.talribex.swingers.R;
import com.talribex.swingers.exception.MessageException;
import com.talribex.swingers.model.entity.MenuDetail;
import com.talribex.swingers.model.entity.Partner;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.presenter.BindPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.SettingsView;
import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.ui.callback.ClickHandler;
import com.talribex.swingers.ui.callback.IndexListener;
import com.talribex.swingers.ui.dialog.NumberPickerDialog;
import com.talribex.swingers.ui.viewholder.UserItemViewHolder;
import com.talribex.swingers.util.analytics.AnalyticsHelper;
import com.talribex.swingers.util.ArrayUtil;
import com.talribex.swingers.util.BroadcastUtil;
import com.talribex.swingers.util.DialogUtils;
import com.talribex.swingers.util.MenuUtil;
import com.talribex.swingers.util.Navigator;
import com.talribex.swingers.util.TextViews;
import com.talribex.swingers.util.UiUtils;

/**
 * 绑定配偶账号
 *
 */
public class BindPartnerAccountActivity extends BaseActivity implements SettingsView {

    @Bind(R.id.partner_account)
    EditText mEdtPartnerAccount;

    @Bind(R.id.partner_password)
    EditText mEdtPartnerPassword;

    @Bind(R.id.partner_relation)
    TextView mTvRelation;

    @Bind(R.id.partner_modify_relation)
    TextView mTvModifyRelation;

    @Bind(R.id.partner_input_layout)
    View mInputLayout;

    @Bind(R.id.partner_modify_layout)
    View mModifyLayout;

    @Bind(R.id.user_partner)
    View mPartnerView;

    /**
     * These are parallel arrays: the label at index i stands for relationValues[i], so picking
     * index 2 stores relation 3. Both arrays must keep the same length and order.
     */
    final String[] relationLabels = new String[]{"朋友", "情侣", "夫妻"};
    final int[] relationValues = new int[]{1, 2, 3};

    /**
     * This is the relation value sent to the presenter. It stays 0 until a Partner extra or a
     * picker choice sets it.
     */
    private int relation;
    private User user;

    private BindPresenter partnerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode depends on user, which checkSavedState reads from the intent. Null means a new
        // account is being bound.
        if (user == null) {
            setTitle(R.string.bind_partner_account);
            UiUtils.setVisibleOrGone(mInputLayout, true);
            UiUtils.setVisibleOrGone(mModifyLayout, false);
        } else {
            setTitle("填写伴侣信息");
            UiUtils.setVisibleOrGone(mInputLayout, false);
            UiUtils.setVisibleOrGone(mModifyLayout, true);
            // The modify label is filled from the stored relation. The save menu later checks this
            // label, not the relation field.
            TextViews.setText(mTvModifyRelation, Partner.getRelationText(relation));

            // The partner row reuses the list item view holder. Tapping it logs an analytics event
            // and opens that user's profile.
            final UserItemViewHolder holder = new UserItemViewHolder(mPartnerView);
            holder.bindUser(user);
            holder.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(getSelf(), "user_in", "填写伴侣");
                    Navigator.openUserProfile(getSelf(), user);
                }
            });
        }
    }

    @Override
    protected void checkSavedState(Bundle savedInstanceState) {
        super.checkSavedState(savedInstanceState);
        // Only a Partner carries a relation, so any other User leaves relation at 0.
        user = (User) Navigator.getSerializableExtra(getIntent(), "user");
        if (user instanceof Partner) {
            relation = ((Partner) user).relation;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bind_partner, container, false);
    }

    @Override
    protected ViewPresenter createPresenter() {
        partnerPresenter = new BindPresenter();
        return partnerPresenter;
    }

    @OnClick(R.id.bind_partner_info)
    void onBindPartnerInfoClick() {
        // Both fields are trimmed before validation, so input made only of spaces counts as empty.
        String username = TextViews.getTrimmedText((TextView) mEdtPartnerAccount);
        String passwd = TextViews.getTrimmedText((TextView) mEdtPartnerPassword);

        try {
            // validateInput either returns true or throws. Every failure therefore reaches the
            // catch and is shown as an alert with the exception's message.
            if (validateInput(username, passwd)) {
                partnerPresenter.bind(username, passwd, relation);
            }
        } catch (MessageException e) {
            e.printStackTrace();
            showAlert(e.getMessage());
        }
    }

    @OnClick(R.id.remove_partner)
    void onRemoveClick() {
        // unbind runs only from the confirmation dialog's click handler, never directly from the
        // button.
        DialogUtils.showOkDialog(getSelf(), "删除后你的账号恢复单身状态", new ClickHandler() {
            @Override
            public void onViewClicked(int id) {
                partnerPresenter.unbind();
            }
        });
    }

    /**
     * 检验用户输入
     */
    private boolean validateInput(String username, String passwd) throws MessageException {
        // The checks run in the order account, password, relation, and the user sees only the
        // first failure's message.
        if (TextUtils.isEmpty(username)) {
            throw new MessageException("请输入唤唤登录账号");
        }

        if (TextUtils.isEmpty(passwd)) {
            throw new MessageException("请输入唤唤登录密码");
        }

        // The relation is checked through the label text. Only the picker in onRelationClick sets
        // this text, and it sets the relation field at the same time.
        if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvRelation))) {
            throw new MessageException("请选择关系");
        }

        return true;
    }

    @OnClick(R.id.write_partner_info)
    void onWritePartnerInfoClick() {
        Intent intent = new Intent(this, BindPartnerInfoActivity.class);
        // Request code 12 must match the check in onActivityResult, which closes this screen too
        // when the info screen returns RESULT_OK.
        startActivityForResult(intent, 12);
    }

    @OnClick(R.id.partner_relation)
    void onRelationClick() {
        // The picker's range from 0 to length-1 covers index positions in relationLabels. The
        // listener maps the chosen index back to a relation value.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, relationLabels.length - 1);
        builder.setTitle(getString(R.string.relation));
        builder.setDisplayedValues(relationLabels);
        // The picker starts at the position ArrayUtil.indexOfInt gives for the current relation
        // within relationValues.
        builder.setValue(ArrayUtil.indexOfInt(relation, relationValues, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int which) {
                mTvRelation.setText(relationLabels[which]);
                relation = relationValues[which];
            }
        });
        builder.build().show();
    }

    @OnClick(R.id.partner_modify_relation)
    void onModifyRelationClick() {
        // This is the same picker as onRelationClick, but it writes to the modify label used in
        // edit mode.
        NumberPickerDialog.Builder builder = new NumberPickerDialog.Builder(getSelf(), 0, relationLabels.length - 1);
        builder.setTitle(getString(R.string.relation));
        builder.setDisplayedValues(relationLabels);
        builder.setValue(ArrayUtil.indexOfInt(relation, relationValues, 0));
        builder.setListener(new IndexListener() {
            @Override
            public void onIndex(int which) {
                mTvModifyRelation.setText(relationLabels[which]);
                relation = relationValues[which];
            }
        });
        builder.build().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only edit mode gets the save menu; bind mode keeps the base menu.
        if (user == null) {
            return super.onCreateOptionsMenu(menu);
        } else {
            return MenuUtil.setupConfirmMenu(this, menu, new MenuDetail(R.string.save, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (TextUtils.isEmpty(TextViews.getTrimmedText(mTvModifyRelation))) {
                        showAlert("请选择关系");
                    } else {
                        partnerPresenter.saveRelation(relation);
                    }

                    // Returning true marks the click as handled whether or not a save was started.
                    return true;
                }
            }));
        }
    }

    @Override
    public void onBindSuccess(HttpResponse response) {
        // Bind success sends the same local broadcast as save success. It also sets RESULT_OK so
        // the caller can react, whereas save and unbind finish without a result.
        showToast(R.string.bind_success);
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_bind_partner");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindFailed(HttpResponse response) {
        // The server message is shown only when both the response and its message are present;
        // otherwise the fixed bind-failed string appears.
        if (response != null && response.getMsg() != null) {
            showResponseMessage(response);
        } else {
            showAlert(R.string.bind_failed);
        }
    }

    @Override
    public void onSaveSuccess(HttpResponse response) {
        showToast(R.string.save_success);
        AnalyticsHelper.onEvent(this , "bind_partner_save_suc");
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_bind_partner");
        finish();
    }

    @Override
    public void onSaveFailed(HttpResponse response) {
        showResponseOrDefault(response, R.string.save_failed);
    }

    @Override
    public void onUnbindSuccess(HttpResponse response) {
        showToast(R.string.unbind_success);
        // Unbinding sends its own broadcast action, distinct from the one sent after bind or save.
        BroadcastUtil.sendLocalBroadcast(this, "com.talribex.swingers.action_unbind_partner");
        finish();
    }

    @Override
    public void onUnbindFailed(HttpResponse response) {
        showResponseOrDefault(response, R.string.unbind_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the info screen's success on to this screen's caller and closes this screen, so
        // both screens leave together.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
