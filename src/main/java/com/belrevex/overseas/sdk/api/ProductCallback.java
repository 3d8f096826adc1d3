/*
 * Callback contract that receives the product list from a product-info query, or a failure
 * message.
 */
package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.PayProduct;

import java.util.List;

/**
 * For query product information callback
 */
public interface ProductCallback {

    void onProductInfo(List<PayProduct> productList);

    void onFail(String message);

}
