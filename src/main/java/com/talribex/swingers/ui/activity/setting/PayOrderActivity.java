/*
 * Lists the user's payment orders in a swipe-to-refresh list. The presenter built in
 * createPresenter delivers an array to showPayments, which fills one shared list. The first
 * delivery creates the adapter over that list; later deliveries replace its contents in place and
 * notify the adapter. The adapter inflates one row per order and hands each Payment to its holder,
 * which shows the name with price, the time, the description and a colored status.
 */
package com.talribex.swingers.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.talribex.swingers.R;
import com.talribex.swingers.presenter.PaymentPresenter;
import com.talribex.swingers.presenter.ViewPresenter;
import com.talribex.swingers.view.PaymentView;
import com.talribex.swingers.model.entity.Payment;
import com.talribex.swingers.ui.adapter.BaseRecyclerAdapter;
import com.talribex.swingers.ui.base.SwipeRefreshListActivity;
import com.talribex.swingers.ui.viewholder.BaseListViewHolder;
import com.talribex.swingers.util.InputValidator;
import com.talribex.swingers.util.ResourceUtils;
import com.talribex.swingers.util.TextFormatter;
import com.talribex.swingers.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayOrderActivity extends SwipeRefreshListActivity implements PaymentView {

    private PaymentPresenter presenter;
    private PaymentAdapter adapter;
    /**
     * The adapter keeps this same list instance, so the list is cleared and refilled rather than
     * replaced.
     */
    private List<Payment> payments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.order);
    }

    @Override
    protected ViewPresenter createPresenter() {
        presenter = new PaymentPresenter();
        return presenter;
    }

    @Override
    public void showPayments(Payment[] payments) {
        if (adapter == null) {
            Collections.addAll(this.payments, payments);
            adapter = new PaymentAdapter(this, this.payments);
            setAdapter(adapter);
        } else {
            // Clearing first makes each delivery replace the whole list; for example, 5 orders
            // followed by 3 leaves 3 rows.
            this.payments.clear();
            Collections.addAll(this.payments, payments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getEmptyText() {
        return ResourceUtils.getString(R.string.no_order);
    }

    static class PaymentItemViewHolder extends BaseListViewHolder {

        /**
         * Colors and labels are resolved once per holder when it is created, not on every bind.
         */
        int failedColor = UiUtils.getColor(R.color.red);
        int waitingColor = UiUtils.getColor(R.color.vip_color);
        int successColor = UiUtils.getColor(R.color.orange);
        String successText = UiUtils.getString(R.string.success);
        String failedText = UiUtils.getString(R.string.failed);
        String waitingText = UiUtils.getString(R.string.waiting);

        @Bind(R.id.order_name)
        TextView tvName;
        @Bind(R.id.order_time)
        TextView tvTime;
        @Bind(R.id.order_status)
        TextView tvStatus;
        @Bind(R.id.order_desc)
        TextView tvDesc;

        PaymentItemViewHolder(View itemView) {
            super(itemView);
        }

        void bindPayment(Payment payment) {
            // Name and formatted price share one line, with the price passed through appendUnit.
            UiUtils.setTextOrHint(tvName, payment.product_name + InputValidator.appendUnit(
                    TextFormatter.formatPrice(payment.product_price)));
            UiUtils.setTextOrHint(tvTime, payment.ctime);
            UiUtils.setTextOrHint(tvDesc, payment.des);
            // Status codes are 0 for success, 2 for failed and 1 for waiting. Any other value sets
            // empty text and leaves the color as the recycled view last had it.
            if (payment.status == 0) {//success
                UiUtils.setTextOrHint(tvStatus, successText);
                tvStatus.setTextColor(successColor);
            } else if (payment.status == 2) {
                UiUtils.setTextOrHint(tvStatus, failedText);
                tvStatus.setTextColor(failedColor);
            } else if (payment.status == 1) {
                UiUtils.setTextOrHint(tvStatus, waitingText);
                tvStatus.setTextColor(waitingColor);
            } else {
                UiUtils.setTextOrHint(tvStatus, "");
            }
        }
    }

    static class PaymentAdapter extends BaseRecyclerAdapter {

        LayoutInflater inflater;

        public PaymentAdapter(Context context, List items) {
            super(context, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public BaseListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates listitem_order, whose ids the holder's binder looks up.
            View view = inflater.inflate(R.layout.listitem_order, parent, false);
            return new PaymentItemViewHolder(view);
        }

        @Override
        public void bindViewHolder(BaseListViewHolder viewHolder, int position) {
            // The base binding runs first; null items and holders of other types are then skipped.
            super.bindViewHolder(viewHolder, position);
            final Payment payment = (Payment) getItem(position);
            if (payment != null) {
                if (viewHolder instanceof PaymentItemViewHolder) {
                    ((PaymentItemViewHolder) viewHolder).bindPayment(payment);
                }
            }
        }
    }
}
