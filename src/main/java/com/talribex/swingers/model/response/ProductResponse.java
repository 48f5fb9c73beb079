/*
 * A Product array plus a tips string.
 */
package com.talribex.swingers.model.response;

import com.talribex.swingers.model.entity.Product;

public class ProductResponse extends HttpResponse {
    private static final long serialVersionUID = 1L;

    private Product[] products;
    private String tips;

    /**
     * Returns the stored array itself, so writes into it change this response.
     */
    public Product[] getProducts() {
        return products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
