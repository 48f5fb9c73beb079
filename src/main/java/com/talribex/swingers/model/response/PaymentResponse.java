/*
 * A response wrapping an array of Payment entries; the setter and getter keep and hand out the
 * same array without copying it.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Payment;

public class PaymentResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private Payment[] payments;

    public void setPayments(Payment[] payments) {
        this.payments = payments;
    }

    public Payment[] getPayments() {
        return payments;
    }
}
