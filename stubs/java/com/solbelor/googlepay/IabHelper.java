// Stand-in for the Play in-app billing v3 helper. There is no store: setup succeeds, the inventory
// is empty and every purchase flow comes back cancelled by the user (unpaid). Answers arrive on the
// main looper; one async operation at a time. Tests may subclass it to pay.
package com.solbelor.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    protected final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAsyncOperation;
    // Request code and listener of the purchase flow waiting for its activity result
    private Integer mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mMain.post(() -> {
            if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        mMain.post(() -> {
            flagEndAsync();
            if (listener != null) listener.onQueryInventoryFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mMain.post(() -> {
            flagEndAsync();
            if (listener != null) listener.onConsumeFinished(purchase,
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
            OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        synchronized (this) {
            mPurchaseRequestCode = requestCode;
            mPurchaseListener = listener;
        }
        // No store screen opens: the flow returns as if the user had backed out of it.
        mMain.post(() -> handleActivityResult(requestCode, Activity.RESULT_CANCELED, null));
    }

    // Handles only the result of the pending purchase flow, which is always "user cancelled".
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener;
        synchronized (this) {
            if (mPurchaseRequestCode == null || mPurchaseRequestCode != requestCode) return false;
            listener = mPurchaseListener;
            mPurchaseRequestCode = null;
            mPurchaseListener = null;
        }
        flagEndAsync();
        if (listener != null) listener.onIabPurchaseFinished(
                new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        return true;
    }

    protected synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) throw new IabAsyncInProgressException("Can't start async operation ("
                + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        mAsyncOperation = operation;
    }

    protected synchronized void flagEndAsync() {
        mAsyncOperation = null;
    }
}
