/*
 * Single-method callback that hands over an order id string.
 */
package com.ralrirex.game.sdk;

public interface TfzAggregationListener {
    void getOrder(String cpOrderId);
}
