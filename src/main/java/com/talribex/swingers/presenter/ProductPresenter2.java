/*
 * Fetches the product list for a DiamondPayView and shows the products and tips; a response
 * without products counts as an error, so onSuccess only ever sees a non-empty array.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.ProductResponse;
import com.talribex.swingers.view.DiamondPayView;

import retrofit2.Call;

public class ProductPresenter2 extends NetworkPresenter<ProductResponse, DiamondPayView> {

    @Override
    protected Call<ProductResponse> createCall() {
        return getApi().fetchProductList();
    }

    @Override
    public boolean isError(ProductResponse productResponse) {
        // An empty product array fails the same way as a missing one.
        return super.isError(productResponse) || productResponse.getProducts() == null || productResponse.getProducts().length == 0;
    }

    @Override
    public void onSuccess(ProductResponse productResponse) {
        getView().showProducts(productResponse.getProducts());
        getView().showTips(productResponse.getTips());
    }
}
