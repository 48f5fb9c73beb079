/*
 * A response that carries one ProductCode, although its field and accessors are named payment.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.ProductCode;

public class ProductCodeResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private ProductCode payment;

    public void setPayment(ProductCode payment) {
        this.payment = payment;
    }

    public ProductCode getPayment() {
        return payment;
    }
}
