/*
 * Receives the server's answer once an XG order exists; OrderService calls it on the UI thread.
 */
package com.syverio.client.core.service;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.core.entity.CreateOrderResponse;

public interface OrderCallBack {

    void onOrderCreated(PayInfo payInfo, CreateOrderResponse coResponse);
}
