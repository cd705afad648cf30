/*
 * Callback for a purchase outcome: success with a coin count and order id, or failure.
 */
package com.solbelor.racingcarcross.payment.callback;

public interface PurchaseCompleteLinster
{
    public void paySuccess(int coins, String orderId);

    public void payFail();
}
