/*
 * Receives Amazon in-app purchase callbacks and credits coins on a successful purchase.
 * onPurchaseResponse passes each response to a background task. On success, the coin count of the
 * static currentPayItem is added to the owner if one exists, the new total is saved encoded under
 * "Racing_Coins", and the shop scene is refreshed when a director exists. With no owner, the saved
 * total is read, increased and written back instead. When the SDK becomes available, a user id
 * request is started.
 */
package com.solbelor.racingcarcross.pay.amazon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.solbelor.pay.PayItem;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.util.preference.DefaultPreferenceUtil;

public class MyPurchasingObserver extends BasePurchasingObserver
{

    private static final String TAG = "Amazon-IAP";

    /**
     * This must be set before a SUCCESSFUL response arrives, because its count is read there
     * directly.
     */
    public static PayItem currentPayItem;

    private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(PurchaseResponse... params)
        {

            // Only the first response passed to execute is handled.
            final PurchaseResponse purchaseResponse = params[0];
            final PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    Log.e(TAG, "Buy Success:" + currentPayItem.count);

                    // With an owner, the in-memory total is the source of truth and gets
                    // persisted; without one, only the stored value changes. For example, a stored
                    // 100 plus an item count of 50 writes 150.
                    if (App.owner != null)
                    {
                        App.owner.addCoins(currentPayItem.count);
                        DefaultPreferenceUtil.setLongEncode(_ctx, "Racing_Coins", App.owner.getCoins());

                        if (App.director != null)
                        {
                            App.director.shopScene.updateCoins();
                        }
                    }
                    else
                    {
                        updateCoinsPreference(_ctx, currentPayItem.count);
                    }

                    return true;

                // Already-entitled, invalid-SKU and failed responses all return false and leave
                // coins unchanged.
                case ALREADY_ENTITLED:
                    return false;

                case INVALID_SKU:
                    Log.v(TAG, "Invalid Sku for request " + purchaseResponse.getRequestId());
                    return false;
                case FAILED:
                default:
                    return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess)
        {
            super.onPostExecute(isSuccess);

            isSuccess.booleanValue();
        }
    }

    private Context _ctx;

    public MyPurchasingObserver(Context ctx)
    {
        super(ctx);
        _ctx = ctx;
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode)
    {
        Log.e(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse)
    {

    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
    {

        Log.e(TAG, "onPurchaseResponse recieved");
        Log.e(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());
        new PurchaseAsyncTask().execute(purchaseResponse);
    }

    public void updateCoinsPreference(Context ctx, int add)
    {
        // A missing key starts from 0, so the first credit stores exactly add.
        long coins = DefaultPreferenceUtil.getLongDecode(ctx, "Racing_Coins", 0L);
        coins += add;
        DefaultPreferenceUtil.setLongEncode(ctx, "Racing_Coins", coins);
    }
}
