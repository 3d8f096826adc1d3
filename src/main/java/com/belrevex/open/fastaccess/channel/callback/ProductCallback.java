package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

/**
 * Receives the store's products with their prices.
 */
public interface ProductCallback {
    void onProductInfo(List<PayProduct> products);

    void onFail(String message);
}
