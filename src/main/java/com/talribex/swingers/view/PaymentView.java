/*
 * Paged view that receives payments as an array rather than a list.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Payment;

public interface PaymentView extends PagedView {

    void showPayments(Payment[] payments);

}
