// Stand-in for the Amazon purchasing entry point. No observer is ever registered in this build,
// so a request only gets an id: the purchase fails with nobody told and nothing paid.
package com.amazon.inapp.purchasing;

import java.util.UUID;

public class PurchasingManager {
    public static String initiateGetUserIdRequest() {
        return UUID.randomUUID().toString();
    }

    public static String initiatePurchaseRequest(String sku) {
        return UUID.randomUUID().toString();
    }
}
