/*
 * Wraps an IabHelper in static state so the game can run Google Play in-app billing through a few
 * calls. initial must come first: it stores the context and product ids and creates the helper. It
 * then starts asynchronous setup, and on success registers a receiver for purchase-update
 * broadcasts and queries inventory. The inventory listener consumes the first listed product that
 * is owned, and Pay's purchase listener consumes each successful purchase. The caller's consume
 * listener receives the results of both paths. The hosting activity must forward its results
 * through onActivityResult so that the purchase flow can finish.
 */
package com.solbelor.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class IabController {
	/**
	 * Null until initial runs; the setup and inventory callbacks return early when it is null, and
	 * every public method dereferences it.
	 */
	public static IabHelper mHelper;
	static IabBroadcastReceiver mBroadcastReceiver;
	static final String TAG = "PurchaseObserver";
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	/**
	 * Assigned near the end of initial, after startSetup has been called; the setup callback reads
	 * this field when it runs, not when startSetup is called.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	// Called when consumption is complete
	private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	// Callback for when a purchase is finished
	private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	private static Context _ctx;
	/**
	 * Product ids checked in array order by the inventory listener; empty until initial stores the
	 * caller's array.
	 */
	private static String[] PURCHASE_IDS = {};

	public static void initial(Context ctx, String publickey,
			String[] purchaseids, IabHelper.OnConsumeFinishedListener listener) {
		_ctx = ctx;
		// Only the reference is kept, so later changes to the caller's array change which products
		// the inventory scan consumes.
		PURCHASE_IDS = purchaseids;
		// Callback for when a purchase is finished
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
				Log.e("Purchase", "Purchase finished: " + result + ", purchase: " + info);

				// A failed or cancelled purchase is only logged and nothing is consumed.
				if (result.isFailure()) {
					Log.e("Purchase", "Error purchasing: " + result);
					return;
				}

				Log.e("Purchase", "Purchase successful." + info.getSku());

				// Every purchased item is consumable, so consume it right away
				consumeItem(info);
			}
		};
		String base64EncodedPublicKey = publickey;
		
	    Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(ctx, base64EncodedPublicKey);

        // Setup finishes asynchronously; receiver registration and the first inventory query
        // happen only if it succeeds.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.

				mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
					@Override
					public void receivedBroadcast() {
						// Received a broadcast notification that the inventory of items has changed
						try {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							Log.e(TAG, "Error querying inventory. Another async operation in progress.");
						}
					}
				});

				// Each time this Play Store broadcast arrives, inventory is queried again, which
				// sends any owned listed product back through the consume path.
				IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				ctx.registerReceiver(mBroadcastReceiver, broadcastFilter);

                Log.d(TAG, "Setup successful. Querying inventory.");
				// The helper allows one asynchronous operation at a time; if one is running, this
				// query is skipped and only logged, with no retry.
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG, "Error querying inventory. Another async operation in progress.");
				}
            }
        });
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				 Log.d(TAG, "Query inventory finished.");
			        if (mHelper == null) return;

			        // Is it a failure?
			        if (result.isFailure()) {
			            Log.e(TAG, "Failed to query inventory: " + result);
			            return;
			        }

			        Log.d(TAG, "Query inventory was successful.");
			        int purchasesize = PURCHASE_IDS.length;
			        // Only the first owned id found is consumed per query; with ids {a, b} both
			        // owned, a is consumed and the loop breaks before b.
			        for (int seci = 0; seci < purchasesize; ++seci) {

			            Purchase gasPurchase = inventory.getPurchase(PURCHASE_IDS[seci]);
			            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
			                Log.d(TAG, "We have gas. Consuming it.");
			                try {
			                    mHelper.consumeAsync(inventory.getPurchase(PURCHASE_IDS[seci]),
			                            mConsumeFinishedListener);
			                } catch (IabHelper.IabAsyncInProgressException e) {
			                    Log.e(TAG, "Error consuming gas. Another async operation in progress.");
			                }
			                break;
			            }
			        }
				
			}
        };
        // The same caller listener receives consume results from both the purchase flow and the
        // inventory scan.
        mConsumeFinishedListener = listener;
	}

	/**
	 * Casts the stored context to Activity, so initial must have been given an Activity; the
	 * result comes back through onActivityResult and then mPurchaseFinishedListener. A busy helper
	 * only prints the stack trace.
	 */
	public static void Pay(String purchases) {
		try {
			mHelper.launchPurchaseFlow((Activity)_ctx, purchases,
					RC_REQUEST, mPurchaseFinishedListener);

		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asynchronous; the outcome arrives at the listener passed to initial, and a busy helper only
	 * prints the stack trace.
	 */
	public static void consumeItem(Purchase purchaseinfo) {
		try {
			mHelper.consumeAsync(purchaseinfo, mConsumeFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
	}

	private static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.
		return true;
	}
	/**
	 * Must be called from the activity's own onActivityResult; returns the helper's answer so the
	 * caller can decide whether to handle the result itself.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Pass on the activity result to the helper for handling
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

}
