/*
 * Page states come from LoadingView; this adds only products and a tips text.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.Product;

/**
 * The diamond product list (ProductPresenter2).
 */
public interface DiamondPayView extends LoadingView {
    void showProducts(Product[] products);

    void showTips(String tips);
}
