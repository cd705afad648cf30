// Stand-in for the Play billing helper's purchase record.
package com.solbelor.googlepay;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase(sku " + mSku + ")";
    }
}
