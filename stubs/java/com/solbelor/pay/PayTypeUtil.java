// Stand-in for the maker's pay-type registry; Google Play checkout is the only type here.
package com.solbelor.pay;

public class PayTypeUtil {
    public static final int CHECKOUT = 1;
    private static volatile boolean checkout;

    public static void addCheckout() {
        checkout = true;
    }

    public static int[] getActivePayType() {
        return checkout ? new int[] { CHECKOUT } : new int[0];
    }
}
