package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.ProductCode;
import com.talribex.swingers.model.response.HttpResponse;

/**
 * Loading view for one ProductCode, with separate errors for the first load and for refresh.
 */
public interface ProductView extends LoadingView {

    void showProduct(ProductCode productCode);

    void showError(HttpResponse response);
    void showRefreshError(HttpResponse response);
}
