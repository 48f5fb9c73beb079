package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.ProductCode;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Loading view for one ProductCode (ProductPresenter) and the result of the paid-order declaration.
 */
public interface ProductView extends LoadingView {

    void showPayment(ProductCode productCode);

    void onRequestSuccess(HttpResponse response);

    void onRequestFailed(HttpResponse response);
}
