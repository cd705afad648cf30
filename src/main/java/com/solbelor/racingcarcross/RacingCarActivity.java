/*
 * Runs the racing game's OpenGL activity and connects it to Facebook login, scores, sharing,
 * invites and gifts, to ads, and to in-app billing. Facebook work goes through a Handler stored in
 * FBConstants.FBHandler: other code posts message codes, and this activity runs login, score fetch
 * or upload, dialogs, progress and toasts on the main thread. Every session state change reaches
 * onSessionStateChange. It uses FBConstants.pendingLoginCallbacks to decide when a login attempt
 * has failed, and it chains the user lookup, the score fetch and any deferred score upload.
 * bootStrap sets engine options and a game controller whose callbacks load assets and request ads,
 * then starts analytics, Heyzap and billing. A finished billing consume maps the SKU back to its
 * position in IAP, and googlePaySuccess then credits coins or daily-life values.
 */
package com.solbelor.racingcarcross;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.solbelor.bannerad.BannerAd;
import com.solbelor.bannerad.util.IntentUtil;
import com.solbelor.glengine3d.BuildOpition;
import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.device.Device;
import com.solbelor.glengine3d.engine.world3d.node.text.TextBoard;
import com.solbelor.glengine3d.engine.world3d.node.text.font.FontManager;
import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.framework.IGameController;
import com.solbelor.glengine3d.framework.view.ReplicaView;
import com.solbelor.googlepay.IabController;
import com.solbelor.googlepay.IabHelper;
import com.solbelor.googlepay.IabResult;
import com.solbelor.googlepay.Purchase;
import com.solbelor.pay.PayItem;
import com.solbelor.pay.PayTypeUtil;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.FlurryConstant;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.dataanalysis.DataAnalysis;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.racingcarcross.pay.amazon.MyPurchasingObserver;
import com.solbelor.util.AndroidUtil;
import com.solbelor.util.BuildUtil;
import com.solbelor.util.FileDownloader;
import com.solbelor.util.StringUtil;
import com.solbelor.util.preference.DefaultPreferenceUtil;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's only activity, published through INSTANCE so static game code can reach it for ads,
 * rating and payments.
 */
public class RacingCarActivity extends GLGameActivity
{

    /**
     * Assigned in initGameView and not cleared in onDestroy. googlePaySuccess passes it as the
     * Context for preference updates when no App.owner exists.
     */
    public static RacingCarActivity INSTANCE = null;

    // facebook
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The Facebook session is written into the bundle so that initFacebook can rebuild it with
        // Session.restoreSession after the activity is recreated.
        super.onSaveInstanceState(outState);

        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    /**
     * A single callback instance is added in onStart and removed in onStop. Removal only works if
     * it is the same object that was added.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // IAB handles its own results first
        if (!IabController.onActivityResult(requestCode, resultCode, data))
        {
            // When IabController does not claim the result, both the default handling and the
            // Facebook session receive it. The session needs it to finish login or permission
            // requests that were started with this activity. getActiveSession is expected to be
            // non-null here because initFacebook always sets one during onCreate.
            super.onActivityResult(requestCode, resultCode, data);
            Session.getActiveSession().onActivityResult(this, requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // checkFreedom runs first so that _isFreedomUser is known before any pay() call.
        // initFacebook then prepares the cache folder, the session and FBHandler.
        checkFreedom();
        initFacebook(savedInstanceState);
    }

    @Override
    protected void initGameView()
    {
        setContentView(R.layout.game_view);
        // The layout must contain a ReplicaView with id replica_view. The cast fails if the view
        // has another type.
        _view = ((ReplicaView) findViewById(R.id.replica_view));

        INSTANCE = this;

        // Paired with DataAnalysis.endSession in onDestroy.
        DataAnalysis.startSession(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Registered on every start so that session changes made while the activity is visible
        // reach onSessionStateChange.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onResume()
    {
        // The network flag is refreshed on every resume, so a connection change made while paused
        // (for example in the settings screen opened by showNetWorkFail) is picked up.
        super.onResume();

        // network
        FBConstants.isNetWorkReady = checkNetwork();
    }

    @Override
    public void onPause()
    {
        // User data is saved before super.onPause, so it is persisted each time the activity
        // leaves the foreground, not only on destroy.
        FBManager.saveUserData(getApplicationContext());
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // The callback is removed so that a stopped activity no longer reacts to session changes.
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Teardown order: Flurry session end, release of Facebook manager resources, then the
        // analytics session end that matches initGameView.
        FlurryConstant.end();

        FBManager.releaseAll();

        DataAnalysis.endSession();

    }

    /**
     * Closes the session and clears its cached token. A session that is already closed is left
     * alone, so a second logout request does nothing.
     */
    private void onClickLogout()
    {
        Session session = Session.getActiveSession();
        if (!session.isClosed())
        {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Uses one of two paths. A session that is neither opened nor closed (freshly created) is
     * opened in place for read. Any other session is replaced by Session.openActiveSession with
     * login UI allowed. Both paths set pendingLoginCallbacks to 2, the number of session callbacks
     * onSessionStateChange may consume before it reports a failed login. Example: an OPENING
     * callback lowers it to 1, and a following opened callback with a token lowers it to 0 and
     * starts getFacebookUserId.
     */
    private void onClickLogin()
    {
        Session session = Session.getActiveSession();

        if (!session.isOpened() && !session.isClosed())
        {
            session.openForRead(new Session.OpenRequest(this)
                    .setCallback(statusCallback));
            FBConstants.pendingLoginCallbacks = 2;
        }
        else
        {
            Session.openActiveSession(this, true, statusCallback);
            FBConstants.pendingLoginCallbacks = 2;
        }
    }

    /**
     * Asynchronously requests the "me" node limited to id, name and picture. A progress dialog is
     * shown through FBHandler and dismissed when the response arrives. On success it fills
     * FBConstants.selfUser, persists uid, name and local avatar path, starts the avatar download
     * and posts FB_GET_ALL_SCORE. Any other outcome falls through to the failure toast, but only
     * once no login callbacks are pending.
     */
    private void getFacebookUserId()
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            // show progress
            FBConstants.FBHandler.sendEmptyMessage(FBConstants.FB_SHOW_PROGRESS);
            Request.Callback cb = new Request.Callback()
            {

                @Override
                public void onCompleted(Response response)
                {
                    // dismiss progress
                    FBConstants.FBHandler
                            .sendEmptyMessage(FBConstants.FB_DISMISS_PROGRESS);

                    // graphOb stays null when the response carries no graph object, and that sends
                    // control straight to the failure path below.
                    GraphObject graphOb = null;
                    if (response.getGraphObject() != null)
                    {
                        graphOb = response.getGraphObject();
                    }
                    if (graphOb != null)
                    {

                        // A present but empty id is treated like a missing response and also ends
                        // in the failure path.
                        String userId = graphOb.getProperty("id").toString();
                        if (!(userId == null || userId.equals("")))
                        {
                            FBConstants.selfUser.uid = userId;
                            FBConstants.selfUser.name = graphOb
                                    .getProperty("name").toString();

                            // The picture property is read as
                            // {"data":{"is_silhouette":bool,"url":string}}. A JSONException from
                            // either key skips the avatar but still saves uid and name.
                            JSONObject pic = (JSONObject) graphOb
                                    .getProperty("picture");
                            if (pic != null)
                            {
                                try
                                {
                                    JSONObject picData = pic
                                            .getJSONObject("data");
                                    if (picData != null)
                                    {
                                        boolean isSilhouette = picData
                                                .getBoolean("is_silhouette");
                                        // A silhouette (placeholder) picture is not downloaded, so
                                        // imagePath and loaclImagePath keep whatever values they
                                        // already had.
                                        if (!isSilhouette)
                                        {
                                            FBConstants.selfUser.imagePath = picData
                                                    .getString("url");
                                            // The local path comes from FBManager.httpTOLoacl and
                                            // is saved to preferences before the download starts,
                                            // so it is stored even if the download later fails.
                                            FBConstants.selfUser.loaclImagePath = FBManager
                                                    .httpTOLoacl(FBConstants.selfUser.imagePath);

                                            // keep
                                            DefaultPreferenceUtil
                                                    .setString(
                                                            getApplicationContext(),
                                                            FBConstants.FBDATA_IMAGE,
                                                            FBConstants.selfUser.loaclImagePath);

                                            // The download runs on its own thread because it does
                                            // network I/O. An IOException is only printed, and no
                                            // retry or message follows.
                                            new Thread()
                                            {
                                                public void run()
                                                {
                                                    super.run();
                                                    try
                                                    {

                                                        FileDownloader
                                                                .downloadFile(
                                                                        FBConstants.selfUser.imagePath,
                                                                        FBConstants.selfUser.loaclImagePath,
                                                                        false);
                                                    }
                                                    catch (IOException e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                };
                                            }.start();
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            // keep
                            DefaultPreferenceUtil.setString(
                                    getApplicationContext(),
                                    FBConstants.FBDATA_UID,
                                    FBConstants.selfUser.uid);
                            DefaultPreferenceUtil.setString(
                                    getApplicationContext(),
                                    FBConstants.FBDATA_NAME,
                                    FBConstants.selfUser.name);

                            // get all scores
                            FBConstants.FBHandler
                                    .sendEmptyMessage(FBConstants.FB_GET_ALL_SCORE);
                            // The return skips the failure toast below, which would otherwise run
                            // for every response.
                            return;
                        }
                    }

                    // show login fail toast
                    if (FBConstants.pendingLoginCallbacks == 0)
                    {
                        // The failure is reported only when no login callbacks remain, so a slow
                        // response from one attempt does not report failure while another callback
                        // is still expected. isHaveToken is cleared to mark the user as not logged
                        // in.
                        FBConstants.isHaveToken = false;
                        FBConstants.toastString = getString(R.string.facebook_login_failed);
                        FBConstants.FBHandler
                                .sendEmptyMessage(FBConstants.FB_SHOW_TOAST);
                    }

                }
            };
            Bundle params = new Bundle();
            // Restricts the response to the three fields read above.
            params.putString("fields", "id,name,picture");

            Request req = new Request(session, "me", params, HttpMethod.GET, cb);
            RequestAsyncTask task = new RequestAsyncTask(req);
            task.execute();
        }
    }

    /**
     * Fetches every score posted for this app, with each scorer's id, name and picture, and hands
     * the "data" array to FBManager.resetList. A missing graph object or a JSON error leaves the
     * existing list untouched, and no message is shown.
     */
    private void getAllScore()
    {
        Session session = Session.getActiveSession();

        if (session != null)
        {
            Request.Callback callback = new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    GraphObject graphObject = response.getGraphObject();

                    if (graphObject != null)
                    {

                        try
                        {
                            // Only the top-level JSON is checked. getJSONArray throws instead of
                            // returning null when "data" is absent, and the catch below handles
                            // that case.
                            if (graphObject.getInnerJSONObject() != null)
                            {
                                JSONArray jsa = graphObject.getInnerJSONObject()
                                        .getJSONArray("data");

                                if (jsa != null)
                                {
                                    FBManager.resetList(jsa);
                                }
                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                }
            };

            Bundle params = new Bundle();
            // Nested field syntax fetches the user's id, name and picture together with each score
            // in one request.
            params.putString("fields", "score,user.fields(id,name,picture)");

            // The Graph path is "<applicationId>/scores", built from a string resource, so it
            // follows whatever app id is configured there.
            Request req = new Request(session, getString(R.string.applicationId)
                    + "/scores", params, HttpMethod.GET, callback);

            RequestAsyncTask task = new RequestAsyncTask(req);

            task.execute();

        }
    }

    // Share
    private void publishFeedDialog()
    {
        // Opens the Facebook feed dialog with the app name, a description, a link and a picture.
        // share_description receives {0} as the user's name, {1} as the app name and {2} as the
        // score. The score is turned into a String first, so MessageFormat does not apply locale
        // grouping. For example, 12345 appears as "12345" rather than "12,345".
        Session session = Session.getActiveSession();

        if (session != null)
        {
            Bundle postParams = new Bundle();
            postParams.putString("name", getString(R.string.app_name));
            postParams
                    .putString(
                            "description",
                            MessageFormat.format(
                                    getString(R.string.share_description),
                                    FBConstants.selfUser.name,
                                    getString(R.string.app_name),
                                    FBConstants.selfUser.score + ""));
            postParams.putString("link", getString(R.string.share_link));
            postParams.putString("picture", getString(R.string.share_picture));
            WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
                    session, postParams))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener()
                    {
                        @Override
                        public void onComplete(Bundle values,
                                FacebookException error)
                        {
                            // Only a non-null result bundle counts. A post_id means a post was
                            // made and triggers the success toast, while completeFacebookShare is
                            // recorded for any non-null bundle, even one without a post_id.
                            if (values != null)
                            {
                                String postId = values.getString("post_id");
                                if (postId != null)
                                {

                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.share_success),
                                            Toast.LENGTH_SHORT).show();

                                }
                                DataAnalysis.completeFacebookShare();
                            }
                        }
                    }).build();
            feedDialog.show();
        }
    }

    /**
     * The permissions uploadScore needs. onSessionStateChange also requests them right after a
     * successful login.
     */
    private final static List<String> PERMISSIONS = Arrays.asList(
            "publish_actions", "user_friends");
    /**
     * Set when uploadScore first has to ask for permissions. onSessionStateChange clears it and
     * retries the upload when the token is updated.
     */
    private boolean pendingPublishReauthorization = false;

    /**
     * Returns false at the first element of subset that superset lacks, and true otherwise, which
     * includes an empty subset. Example: subset [publish_actions, user_friends] against superset
     * [user_friends] returns false at publish_actions.
     */
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset)
    {
        for (String string : subset)
        {
            if (!superset.contains(string))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts FBConstants.uploadScore to me/scores when the session already holds every entry of
     * PERMISSIONS. Otherwise it requests publish permissions and returns, and the upload is
     * resumed from onSessionStateChange once the token updates. The POST response is ignored.
     */
    private void uploadScore()
    {
        Session session = Session.getActiveSession();

        if (session != null)
        {
            List<String> permissions = session.getPermissions();

            if (!isSubsetOf(PERMISSIONS, permissions))
            {
                pendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                        this, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
                return;
            }
            else
            {
                Bundle postParams = new Bundle();
                // The score is sent as its decimal string form.
                postParams.putString("score", "" + FBConstants.uploadScore);
                Request.Callback callback = new Request.Callback()
                {
                    @Override
                    public void onCompleted(Response response)
                    {
                    }
                };

                Request req = new Request(session, "me/scores", postParams,
                        HttpMethod.POST, callback);

                RequestAsyncTask task = new RequestAsyncTask(req);
                task.execute();
                return;
            }

        }
    }

    /**
     * One non-cancelable dialog is created on first use and reused for every later show.
     */
    private void showProgress()
    {
        if (_pd == null)
        {
            _pd = new ProgressDialog(this);
            _pd.setCancelable(false);
        }
        _pd.show();
    }

    /**
     * Does nothing if showProgress has never created the dialog.
     */
    private void dismissProgress()
    {
        if (_pd != null)
        {
            _pd.dismiss();
        }
    }

    /**
     * Created lazily by showProgress and reused afterwards.
     */
    private ProgressDialog _pd;

    /**
     * Downloads FBConstants.httpURL into its local cache path on a background thread, then calls
     * FBManager.checkIfNeedLoadImage. The IOException is caught before that call, so the next
     * loading step runs whether or not the download succeeded.
     */
    private void loadImageStep()
    {
        // here load picture;
        new Thread()
        {
            public void run()
            {
                super.run();
                try
                {
                    FileDownloader.downloadFile(FBConstants.httpURL,
                            FBManager.httpTOLoacl(FBConstants.httpURL), false);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                FBManager.checkIfNeedLoadImage();
            };
        }.start();

    }

    /**
     * Forwards only the state and exception. onSessionStateChange reads the active session itself
     * instead of using the session argument.
     */
    private class SessionStatusCallback implements Session.StatusCallback
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            onSessionStateChange(state, exception);
        }
    }

    /**
     * Runs for every session state change. A pending gift is fetched whenever the state is opened
     * and a gift request id is set. While a login is pending, each callback lowers
     * pendingLoginCallbacks: an opened state with a token requests publish permissions and loads
     * the user, while a non-opened state reports failure once the count reaches 0. An opened state
     * outside a login, such as one from a restored cached token, only refreshes scores.
     */
    private void onSessionStateChange(SessionState state, Exception exception)
    {
        final Session session = Session.getActiveSession();

        // Gift
        if (state.isOpened() && (FBConstants.giftRequestId != null))
        {
            getGift();
        }

        if (state.isOpened())
        {
            if (FBConstants.pendingLoginCallbacks > 0)
            {
                // This counts as one of the callbacks expected by onClickLogin, whether the token
                // turns out usable or not.
                FBConstants.pendingLoginCallbacks--;

                if (session.getAccessToken() != null
                        && !session.getAccessToken().equals(""))
                {
                    FBConstants.isHaveToken = true;
                    // Publish permissions are requested right after login, so a later uploadScore
                    // normally does not need a second round trip.
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                            this, PERMISSIONS));

                    getFacebookUserId();
                }
                else
                {
                    FBConstants.isHaveToken = false;
                    // can't login
                    if (FBConstants.pendingLoginCallbacks == 0)
                    {
                        FBConstants.toastString = getString(R.string.facebook_login_failed);
                        FBConstants.FBHandler
                                .sendEmptyMessage(FBConstants.FB_SHOW_TOAST);
                    }
                }
            }
            else
            {
                if (session.getAccessToken() != null
                        && !session.getAccessToken().equals(""))
                {
                    FBConstants.isHaveToken = true;
                    // Outside a login, an opened session with a token only reloads the score list
                    // and does not fetch the user again.
                    getAllScore();
                }
                else
                {
                    FBConstants.isHaveToken = false;
                }
            }

            if (pendingPublishReauthorization
                    && state.equals(SessionState.OPENED_TOKEN_UPDATED))
            {
                // The flag is cleared before the retry. uploadScore sets it again if the
                // permissions are still missing.
                pendingPublishReauthorization = false;
                uploadScore();
            }
        }
        else
        {
            // Any non-opened state clears the token flag. During a login each such state also uses
            // up one pending callback. Example: with 2 pending, OPENING lowers it to 1 and
            // CLOSED_LOGIN_FAILED lowers it to 0, which shows the failure toast.
            FBConstants.isHaveToken = false;
            if (FBConstants.pendingLoginCallbacks > 0)
            {
                FBConstants.pendingLoginCallbacks--;

                // can't login
                if (FBConstants.pendingLoginCallbacks == 0)
                {
                    FBConstants.toastString = getString(R.string.facebook_login_failed);
                    FBConstants.FBHandler
                            .sendEmptyMessage(FBConstants.FB_SHOW_TOAST);
                }
            }

        }
    }

    private boolean checkNetwork()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no ConnectivityManager or no active network. Otherwise it
        // returns whether the active network is connected.
        return cm != null ? (cm.getActiveNetworkInfo() != null ? cm
                .getActiveNetworkInfo().isConnected() : false) : false;
    }

    /**
     * The Handler is created while onCreate runs, so handleMessage runs on the main thread.
     * Request callbacks and download threads post codes here instead of touching UI directly. Each
     * onCreate replaces FBConstants.FBHandler, so messages go to the newest activity.
     */
    private void initFBHandler()
    {
        FBConstants.FBHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case FBConstants.FB_LOGIN:
                    onClickLogin();
                    break;
                case FBConstants.FB_LOGOUT:
                    onClickLogout();
                    break;
                case FBConstants.FB_SHARE:
                    publishFeedDialog();
                    break;
                case FBConstants.FB_INVITE:
                    sendRequestDialog();
                    break;
                case FBConstants.FB_SEND_GIFT:
                    // Callers must set FBConstants.giftToUserId before posting FB_SEND_GIFT,
                    // because only the message code is sent.
                    sendGift(FBConstants.giftToUserId);
                    break;
                case FBConstants.FB_SHOW_NETWORK_ALERT:
                    showNetWorkFail();
                    break;
                case FBConstants.FB_GET_ALL_SCORE:
                    getAllScore();
                    break;
                case FBConstants.FB_UPLOAD_SCORE:
                    uploadScore();
                    break;
                case FBConstants.FB_LOAD_IMAGE:
                    loadImageStep();
                    break;
                case FBConstants.FB_SHOW_PROGRESS:
                    showProgress();
                    break;
                case FBConstants.FB_DISMISS_PROGRESS:
                    dismissProgress();
                    break;
                case FBConstants.FB_SHOW_TOAST:
                    // toastString is read when the message is handled, not when it is sent. A
                    // later assignment made before handling replaces the text.
                    Toast.makeText(getApplicationContext(),
                            FBConstants.toastString, Toast.LENGTH_LONG).show();
                    break;
                }
            }
        };
    }

    /**
     * Explains the missing network. The positive button opens system settings, and cancel just
     * closes the dialog.
     */
    private void showNetWorkFail()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(this)
                .setTitle(R.string.null_network_title)
                .setMessage(R.string.null_network_message);
        b.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // SDK_INT greater than 10 means API 11 and later, which open the general
                        // settings screen. Older versions open the wireless settings screen.
                        if (Build.VERSION.SDK_INT > 10)
                        {
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_SETTINGS));
                        }
                        else
                        {
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which)
                            {
                                dialog.cancel();
                            }
                        }).create();
        b.show();
    }

    /**
     * makeDir runs first so that FBConstants.CachePath exists before user data and images are read
     * or downloaded. An existing active session is reused. Otherwise one is restored from the
     * saved bundle, or a new one is created and made active. pendingLoginCallbacks is not set
     * here, so callbacks from the silent open below take the non-login branch and only refresh
     * scores.
     */
    private void initFacebook(Bundle savedInstanceState)
    {
        makeDir();

        // SDK logging is widened to include access tokens.
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
        Session session = Session.getActiveSession();

        if (session == null)
        {
            if (savedInstanceState != null)
            {
                session = Session.restoreSession(this, null, statusCallback,
                        savedInstanceState);
            }
            if (session == null)
            {
                session = new Session(this);
            }

            Session.setActiveSession(session);

            // CREATED_TOKEN_LOADED means a cached token was found. Opening the session reuses that
            // token.
            if ((session.getState()).equals(SessionState.CREATED_TOKEN_LOADED))
            {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(statusCallback));
            }
        }
        initFBHandler();
        // FBHandler is installed before self-user data is loaded, so any message posted during
        // that load already has a handler.
        FBManager.initSelfUserData(getApplicationContext());
    }

    /**
     * Uses app-specific external storage when it is mounted and internal files otherwise. The path
     * always ends with "/facebook/" so that callers can append a file name. mkdirs creates any
     * missing parents, and its result is not checked.
     */
    private void makeDir()
    {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            FBConstants.CachePath = getApplicationContext()
                    .getExternalFilesDir(null).getAbsolutePath() + "/facebook/";
        }
        else
        {
            FBConstants.CachePath = getApplicationContext().getFilesDir()
                    .getAbsolutePath() + "/facebook/";
        }
        File file = new File(FBConstants.CachePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    /**
     * Opens the Facebook requests dialog for invitations. invite_message receives the app name as
     * {0}. Like sharing, completeFacebookInvite is recorded for any non-null result, and the toast
     * appears only when a request id comes back.
     */
    private void sendRequestDialog()
    {
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.invite_title));
        params.putString("message",
                MessageFormat.format(getString(R.string.invite_message),
                        getString(R.string.app_name)));
        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
                Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener()
                {
                    @Override
                    public void onComplete(Bundle values, FacebookException error)
                    {
                        if (values != null)
                        {
                            String requestId = values.getString("request");
                            if (requestId != null)
                            {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.request_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                            DataAnalysis.completeFacebookInvite();
                        }
                    }
                }).build();
        requestsDialog.show();

    }

    /**
     * Sends a request straight to one user id. The "data" payload {"gift":1} is what getGift reads
     * on the receiving side. "frictionless" set to "1" is passed to the requests dialog.
     */
    private void sendGift(String uid)
    {
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.gift_title));
        params.putString("message", getString(R.string.gift_message));
        params.putString("to", uid);
        params.putString("data", "{\"gift\":1}");
        params.putString("frictionless", "1");

        WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
                Session.getActiveSession(), params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener()
                {
                    @Override
                    public void onComplete(Bundle values, FacebookException error)
                    {
                        if (values != null)
                        {
                            String requestId = values.getString("request");
                            if (requestId != null)
                            {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.gift_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).build();
        requestsDialog.show();
    }

    /**
     * Loads the request stored in FBConstants.giftRequestId. Its "data" string is parsed as JSON,
     * and a gift value of 1 adds one life and shows a toast naming the sender. isSuccess is set
     * after any successful parse, even for a gift value other than 1, and only then is the request
     * deleted. A response that cannot be parsed leaves the id in place, so the next opened session
     * tries again.
     */
    private void getGift()
    {
        Request request = new Request(Session.getActiveSession(),
                FBConstants.giftRequestId, null, HttpMethod.GET,
                new Request.Callback()
                {
                    public void onCompleted(Response response)
                    {
                        GraphObject graphObject = response.getGraphObject();

                        boolean isSuccess = false;

                        Log.e("=============",
                                "get gift:    id:  "
                                        + FBConstants.giftRequestId);

                        if (graphObject != null)
                        {

                            Log.e("=============",
                                    "get gift:    " + graphObject.toString());

                            if (graphObject.getProperty("data") != null)
                            {
                                try
                                {
                                    // The "data" property arrives as a JSON string rather than an
                                    // object, so it is parsed separately.
                                    int gift = new JSONObject(
                                            (String) graphObject
                                                    .getProperty("data"))
                                            .getInt("gift");

                                    String sender = ((JSONObject) graphObject
                                            .getProperty("from"))
                                            .getString("name");

                                    // get_gift receives the sender's name as {0}.
                                    final String title = MessageFormat.format(
                                            getString(R.string.get_gift),
                                            sender);

                                    if (gift == 1)
                                    {
                                        App.addLife();

                                        FBConstants.toastString = title;
                                        FBConstants.FBHandler
                                                .sendEmptyMessage(FBConstants.FB_SHOW_TOAST);
                                    }

                                    isSuccess = true;

                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (isSuccess)
                        {
                            deleteGiftID();
                        }

                    }
                });
        // Runs the request in the background, and the callback handles the result.
        Request.executeBatchAsync(request);
    }

    private void deleteGiftID()
    {
        // Deletes the processed request. Its callback resets giftRequestId to an empty string
        // whatever the response is.
        Request request = new Request(Session.getActiveSession(),
                FBConstants.giftRequestId, null, HttpMethod.DELETE,
                new Request.Callback()
                {
                    public void onCompleted(Response response)
                    {
                        FBConstants.giftRequestId = "";
                    }
                });
        Request.executeBatchAsync(request);
    }

    /**
     * Sets _isFreedomUser when a specific package is installed on the device. getPackageInfo
     * throws NameNotFoundException when the package is absent, and that exception, like any other,
     * leaves the flag false. pay() does nothing while the flag is true.
     */
    private void checkFreedom()
    {
        _isFreedomUser = false;
        // detect the Freedom app
        try
        {
            PackageManager manager = getApplicationContext()
                    .getPackageManager();
            PackageInfo f = manager.getPackageInfo("cc.cz.madkite.freedom", 0);
            if (f != null)
            {
                _isFreedomUser = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        catch (Exception e)
        {
        }

    }

    /**
     * Configures the engine: frame limiting at 60 fps, FPS printing on, debug mode off. It then
     * installs the game controller and starts ads, analytics and billing. App.director is cleared
     * here, and the payment code checks it for null before updating the shop scene.
     */
    @SuppressLint("ParserError")
    @Override
    protected void bootStrap()
    {
        // Hands this activity to the native library loaded in the static block below.
        jniPassHander(this);
        BuildOpition.fpsLimited = true;
        Debug.printFPS = true;
        Debug.debugMode = false;
        BuildOpition.fps = 60;
        App.director = null;

        setController(new IGameController()
        {

            @Override
            public void shortLoadComplete()
            {
            }

            @Override
            public void loadResources()
            {
                // A full-screen ad is requested first, so it can appear while resources load. A
                // 200x500 text board and a 1024x1024 font built from a size 25 paint with ARGB
                // (200, 99, 243, 48) are kept in FBConstants for shared text drawing.
                showFullScreenAd();

                FBConstants.allText = TextBoard.createTextBoard(200, 500);
                FBConstants.pubPaint = new Paint();
                FBConstants.pubPaint.setTextSize(25);
                FBConstants.pubPaint.setARGB(200, 99, 243, 48);
                FBConstants.pubFont = FontManager.getInstance().createFont(
                        FBConstants.pubPaint, 1024, 1024);

                App.initResources(RacingCarActivity.this);

                // Banner geometry: a 320x70 slide ad size, the device screen width, and an
                // AD_HEIGHT_DIP height.
                BannerAd.setSlideAdSize(320, 70);
                BannerAd.setSlideAdWidth((int) Device.screenWidth);
                BannerAd.setDipSlideAdHeight(AD_HEIGHT_DIP);
            }

            @Override
            public void concreatInit()
            {
                // App.init runs before App.endLoading. Message 4 then displays an interstitial
                // through _adHandler, and the game-start analytics event follows.
                App.init();

                App.endLoading();

                _adHandler.sendEmptyMessage(4);

                DataAnalysis.startGame();
            }

            @Override
            public void afterDestroyed()
            {
                // Called once the engine has been torn down. It schedules the process exit.
                AndroidUtil.delayedExit();
            }

            @Override
            public void shortload(GL10 gl)
            {
                App.shortLoadResources(RacingCarActivity.this, gl);
            }
        });

        // These calls run after setController. Rewarded ads and billing are initialized last, so
        // their listeners exist before any reward or purchase completes.
        BannerAd.batchInit(this);

        FlurryConstant.start();
        showUserEnableDialog();
        initialHeyzap();
        initialIab();
    }

    // AD
    public void showRewardAd(Activity activity)
    {
        // Displays a rewarded ad only when one is loaded, then fetches the next so a later call
        // has one ready. When nothing is loaded, the call does nothing. The reward itself is
        // granted in the Heyzap listener set in initialHeyzap.
        if (IncentivizedAd.isAvailable())
        {
            IncentivizedAd.display(activity);

            IncentivizedAd.fetch();
        }
    }

    /**
     * Skipped in paid mode. The check for a null _adHandler guards calls made before the field is
     * set.
     */
    public void showGameshowDialog()
    {
        if (!BuildUtil.isPaidMode())
        {
            if (_adHandler != null)
            {
                _adHandler.sendEmptyMessage(7);
            }
        }
    }

    public void showUserEnableDialog()
    {
        if (!BuildUtil.isPaidMode())
        {
            // Message 6 is posted to _adHandler only outside paid mode.
            _adHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Banner height in dp, passed to BannerAd in loadResources.
     */
    private final int AD_HEIGHT_DIP = 50;

    public void hideAds()
    {
        if (BuildUtil.canAdsVisiable())
        {
            // Posts code 1 when BuildUtil allows ads to be visible.
            _adHandler.sendEmptyMessage(1);
        }
    }

    public void showAds(int x)
    {
        if (BuildUtil.canAdsVisiable())
        {
            // x travels in arg1. The handler's case 2 displays an interstitial and does not read
            // arg1.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = x;
            _adHandler.sendMessage(msg);
        }
    }

    public void showBannerAd()
    {
        if (BuildUtil.canAdsVisiable())
        {
            // Code 4 displays an interstitial, the same as at the end of concreatInit.
            _adHandler.sendEmptyMessage(4);
        }
    }

    public void showFullScreenAd()
    {
        if (!BuildUtil.isPaidMode())
        {
            // Code 8 displays an interstitial outside paid mode. loadResources calls this at load
            // time.
            _adHandler.sendEmptyMessage(8);
        }
    }

    private final String SP_ID = "YOUR_SP_ID";
    private final String SP_KEY = "YOUR_SP_KEY";
    private final String ADMOB_ID = "YOUR_ADMOB_ID";
    /**
     * Created during field initialization on the thread that constructs the activity. Ad and rate
     * requests posted from game or native code therefore run on that thread's looper. Codes 2, 4
     * and 8 display an interstitial, 3 shows the rate dialog, and 5 shows a rewarded ad. Other
     * codes match no case and do nothing.
     */
    private final Handler _adHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
            case 2:
                InterstitialAd.display(RacingCarActivity.this);
                break;
            case 3:
                showRateDialog();
                break;
            case 4:
                InterstitialAd.display(RacingCarActivity.this);
                break;
            case 5:
                showRewardAd(RacingCarActivity.this);
                break;
            case 8:
                InterstitialAd.display(RacingCarActivity.this);
                break;
            }
        }
    };

    public static PayItem currentItem;

    // google pay
    public final static String[] IAP = { "ft_racingcarcross_0",
            "ft_racingcarcross_1", "ft_racingcarcross_2",
            "ft_racingcarcross_3", "ft_racingcarcross_4",
            "ft_racingcarcross_5", };
    /**
     * Message codes for _checkOutHandler. The IAP array above lists the SKUs, and its positions
     * are the index shared by pay, Global.PAYDATA and googlePaySuccess.
     */
    private static final int MESSAGE_CHECKOUT_NOT_SUPPORTED = 1;
    private static final int MESSAGE_CHECKOUT_FAILED = 2;
    private static final String GOOGLE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    private static final String CHART_BOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHART_BOOST_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private static final String YOUMI_ID = "YOUR_YOUMI_APP_ID";
    private static final String YOUMI_PASSWORD = "YOUR_YOUMI_APP_SECRET";
    /**
     * Preference key set once the player answers the rate dialog with either button.
     */
    public static final String IS_RATED = "racingcar_is_rated";
    public static PayItem currentPayItem;

    /**
     * Created by initHandler. sendMessage drops codes while it is null.
     */
    private Handler _checkOutHandler;
    /**
     * Set by checkFreedom during onCreate. When true, pay() returns without starting a purchase.
     */
    private boolean _isFreedomUser = false;

    /**
     * Builds a PayItem from Global.PAYDATA[index], where column 0 is the price and column 1 is the
     * count, which is truncated to int. index must lie within both IAP (six SKUs) and PAYDATA, or
     * the array access throws. The item is stored in Global.currentItem before billing starts, and
     * nothing happens while _isFreedomUser is set.
     */
    public void pay(int index)
    {
        if (!_isFreedomUser)
        {
            PayItem item = new PayItem();
            item.packageName = getPackageName();
            item.title = StringUtil.format(
                    getString(R.string.PayItemTitle), Global.PAYDATA[index][1]);
            item.desc = StringUtil.format(getString(R.string.PayItemDes),
                    Global.PAYDATA[index][1], Global.PAYDATA[index][0]);
            item.count = (int) Global.PAYDATA[index][1];
            item.price = Global.PAYDATA[index][0];
            item.index = index;
            item.pid = IAP[index];

            Global.currentItem = item;
            sendPurchaseIntent(RacingCarActivity.this, item);
        }
    }

    /**
     * Credits a finished purchase. Indexes 0 to 2 add coins. Indexes 3 and 4 clear an "exbuy"
     * flag, raise the daily-life cap by the item's count and refill lives to the new cap. Index 5
     * only refills lives to the cap. With a live App.owner, the in-memory values are updated and
     * saved. Without one, only preferences change. Example: a cap of 5 and a count of 3 give a cap
     * and life total of 8.
     */
    public void googlePaySuccess(int index)
    {
        Log.e("==========", "googlePaySuccess");
        if (App.owner != null)
        {
            switch (index)
            {
            case 0:
            case 1:
            case 2:
                Log.e("==========>", "pay success");
                App.owner.addCoins((int) Global.PAYDATA[index][1]);
                DefaultPreferenceUtil
                        .setLongEncode(App._ctx, "Racing_Coins",
                                App.owner.getCoins());
                // The shop scene is refreshed only while a director exists, so a purchase made
                // outside the game scene still updates the saved coins.
                if (App.director != null)
                {
                    App.director.shopScene.updateCoins();
                }
                break;
            case 3:
                DefaultPreferenceUtil.setBoolean(App._ctx,
                        "exbuy1", false);

                Global.dailyLifeUp += (int) Global.PAYDATA[index][1];
                Global.dailyLife = Global.dailyLifeUp;
                DefaultPreferenceUtil.setInt(App._ctx,
                        "daily_life", Global.dailyLife);
                DefaultPreferenceUtil.setInt(App._ctx,
                        "daily_life_up",
                        Global.dailyLifeUp);
                break;
            case 4:
                DefaultPreferenceUtil.setBoolean(App._ctx,
                        "exbuy2", false);

                Global.dailyLifeUp += (int) Global.PAYDATA[index][1];
                Global.dailyLife = Global.dailyLifeUp;
                DefaultPreferenceUtil.setInt(App._ctx,
                        "daily_life", Global.dailyLife);
                DefaultPreferenceUtil.setInt(App._ctx,
                        "daily_life_up",
                        Global.dailyLifeUp);
                break;
            case 5:
                Global.dailyLife = Global.dailyLifeUp;
                DefaultPreferenceUtil.setInt(App._ctx,
                        "daily_life", Global.dailyLife);
                break;

            }
        }
        else
        {
            switch (index)
            {
            case 0:
            case 1:
            case 2:
                // No player object is loaded, so the saved encoded coin total is changed directly.
                updateCoinsPreference(INSTANCE,
                        (int) Global.PAYDATA[index][1]);
                break;
            case 3:
                DefaultPreferenceUtil.setBoolean(App._ctx,
                        "exbuy1", false);
                updateDailylifeupPreference(INSTANCE,
                        (int) Global.PAYDATA[index][1]);
                break;
            case 4:
                DefaultPreferenceUtil.setBoolean(App._ctx,
                        "exbuy2", false);
                updateDailylifeupPreference(INSTANCE,
                        (int) Global.PAYDATA[index][1]);
                break;
            case 5:
                updateDailylifePreference(INSTANCE,
                        (int) Global.PAYDATA[index][1]);
                break;
            }
        }
        // Analytics receives the purchased count. Indexes below 3 are recorded as coin purchases
        // and the rest as life-limit purchases.
        FlurryConstant.logIAPFinished((int) Global.PAYDATA[index][1]);
        if (index < 3)
        {
            DataAnalysis.completeBuyCoin(index);
        }
        else
        {
            DataAnalysis.completeBuyLifeLimit(index);
        }
    }

    /**
     * Read-modify-write of the encoded coin total, with a default of 0 when nothing is stored.
     * Example: 100 saved plus an add of 500 stores 600.
     */
    public void updateCoinsPreference(Context ctx, int add)
    {
        long coins = DefaultPreferenceUtil.getLongDecode(ctx,
                "Racing_Coins", 0L);
        coins += add;
        DefaultPreferenceUtil.setLongEncode(ctx, "Racing_Coins",
                coins);
    }

    /**
     * Refills daily lives. It stores Global.dailyLifeUp as daily_life, reads it back into
     * Global.dailyLife with a default of 5, and clamps it to the cap. Example: a cap of 7 stores
     * and loads 7.
     */
    public void updateDailylifePreference(Context ctx, int add)
    {
        int dailylife = DefaultPreferenceUtil.getInt(ctx,
                "daily_life", 0);

        dailylife = Global.dailyLifeUp;
        DefaultPreferenceUtil.setInt(ctx, "daily_life",
                dailylife);
        Global.dailyLife = DefaultPreferenceUtil.getInt(ctx,
                "daily_life", 5);
        if (Global.dailyLife >= Global.dailyLifeUp)
        {
            Global.dailyLife = Global.dailyLifeUp;
        }
    }

    /**
     * Raises the stored cap, which defaults to 5, by add and writes the new cap to both keys, so
     * lives are refilled to the new cap. The globals are then reloaded from preferences. Example:
     * 5 plus 2 stores 7 for both daily_life_up and daily_life.
     */
    public void updateDailylifeupPreference(Context ctx, int add)
    {
        int dailylifeup = DefaultPreferenceUtil.getInt(ctx,
                "daily_life_up", 5);
        dailylifeup += add;
        DefaultPreferenceUtil.setInt(ctx,
                "daily_life_up", dailylifeup);
        DefaultPreferenceUtil.setInt(ctx, "daily_life",
                dailylifeup);
        Global.dailyLife = DefaultPreferenceUtil.getInt(ctx,
                "daily_life", 5);
        Global.dailyLifeUp = DefaultPreferenceUtil.getInt(ctx,
                "daily_life_up", 5);
    }

    private void initHandler()
    {
        // Turns the two checkout codes into info dialogs. Other codes are ignored.
        _checkOutHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                case MESSAGE_CHECKOUT_FAILED:
                    showInfoDialog(RacingCarActivity.this,
                            R.string.felpay_billing_fail);
                    break;
                case MESSAGE_CHECKOUT_NOT_SUPPORTED:
                    showInfoDialog(RacingCarActivity.this,
                            R.string.felpay_billing_not_supported_message);
                    break;
                }
            }
        };
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void showInfoDialog(Context context, int message)
    {
        showInfoDialog(context, getString(message));
    }

    private void showInfoDialog(Context context, String message)
    {
        // A simple dialog with the app icon, an "info" title and one OK button that only dismisses
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.icon);
        builder.setTitle("info");
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void sendMessage(int message)
    {
        // Drops the message while initHandler has not created the handler.
        if (_checkOutHandler != null)
        {
            _checkOutHandler.sendEmptyMessage(message);
        }
    }

    private void saveCurrentPreference(Context ctx, PayItem item)
    {
        // Each PayItem field is saved under a plain key with the matching name.
        DefaultPreferenceUtil.setString(ctx, "packageName", item.packageName);
        DefaultPreferenceUtil.setString(ctx, "title", item.title);
        DefaultPreferenceUtil.setString(ctx, "desc", item.desc);
        DefaultPreferenceUtil.setString(ctx, "pid", item.pid);
        DefaultPreferenceUtil.setInt(ctx, "count", item.count);
        DefaultPreferenceUtil.setFloat(ctx, "price", item.price);
        DefaultPreferenceUtil.setInt(ctx, "index", item.index);
    }

    private void payForAmazon()
    {
        // Starts an Amazon purchase for the SKU stored on MyPurchasingObserver.currentPayItem, not
        // for a parameter.
        PurchasingManager.initiatePurchaseRequest(MyPurchasingObserver.currentPayItem.pid);
    }

    /**
     * Does nothing when ctx is null. Otherwise it records the active pay types on the item and
     * starts Google Play billing for item.pid. Any exception is only printed, so a failed start
     * leaves no message for the player.
     */
    private void sendPurchaseIntent(Context ctx, PayItem item)
    {
        if (ctx != null)
        {
            try
            {
                item.activePayTypes = createPayType();
                IabController.Pay(item.pid);
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
        }
    }

    private int[] createPayType()
    {
        // Adds checkout to PayTypeUtil's set before reading the active types, so checkout is
        // always part of the returned array.
        PayTypeUtil.addCheckout();

        return PayTypeUtil.getActivePayType();
    }

    /**
     * Adds coins through the live player when one exists, then saves the total and refreshes the
     * shop. Otherwise it increments the encoded saved value directly. Used for the 1000-coin
     * reward after a completed rewarded ad.
     */
    public void updateCoinsPreference(int count)
    {
        if (App.owner != null)
        {
            App.owner.addCoins(count);
            DefaultPreferenceUtil.setLongEncode(getApplicationContext(),
                    "Racing_Coins", App.owner.getCoins());
            if (App.director != null)
            {
                App.director.shopScene.updateCoins();
            }
        }
        else
        {
            long coins = DefaultPreferenceUtil.getLongDecode(
                    getApplicationContext(), "Racing_Coins", 0L);
            coins += count;
            DefaultPreferenceUtil.setLongEncode(getApplicationContext(),
                    "Racing_Coins", coins);
        }
    }

    /**
     * Shown only while IS_RATED is false. Either button sets IS_RATED, so the dialog appears once
     * per answer. The dialog stays cancelable, so closing it with the back key leaves the flag
     * unset, and a later showRate shows it again.
     */
    private void showRateDialog()
    {
        if (!DefaultPreferenceUtil.getBoolean(getApplicationContext(),
                IS_RATED, false))
        {
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.RATE_TITLE))
                    .setMessage(R.string.RATE_CONTENT)
                    .setPositiveButton(R.string.RATE_OK,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    // Opens the store rating page for this package before the
                                    // answer is recorded.
                                    IntentUtil.toRate(RacingCarActivity.this,
                                            getPackageName());
                                    DefaultPreferenceUtil.setBoolean(
                                            getApplicationContext(), IS_RATED,
                                            true);
                                }
                            })
                    .setNegativeButton(R.string.RATE_NO,
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which)
                                {
                                    DefaultPreferenceUtil.setBoolean(
                                            getApplicationContext(), IS_RATED,
                                            true);
                                }
                            });
            b.show();
        }
    }

    /**
     * Implemented in the felapp native library loaded by the static block.
     */
    private native void jniPassHander(Activity activity);

    public void showRate()
    {
        // Posted as code 3 so the dialog is built on the handler's thread, even when the call
        // comes from game code on another thread.
        _adHandler.sendEmptyMessage(3);
    }

    public void openOfferWall()
    {
        // The offer wall is the rewarded ad, shown only when one is available.
        showRewardAd(this);
    }

    // heyzap
    private void initialHeyzap()
    {
        // Starts Heyzap and fetches the first rewarded ad so that showRewardAd can find one ready.
        // A completed view grants 1000 coins and logs the free-coin event. An incomplete view
        // grants nothing.
        HeyzapAds
                .start("YOUR_HEYZAP_PUBLISHER_ID", RacingCarActivity.this);
        IncentivizedAd.fetch();
        IncentivizedAd
                .setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener()
                {

                    @Override
                    public void onComplete(String tag)
                    {
                        RacingCarActivity.this.updateCoinsPreference(1000);
                        DataAnalysis.getFreeCoins();
                    }

                    @Override
                    public void onIncomplete(String tag)
                    {
                    }
                });

    }

    // iap
    private void initialIab()
    {
        // Starts billing with the SKU list. After a successful consume, the SKU is found by a
        // linear search over IAP, and its position is passed to googlePaySuccess. A failed consume
        // credits nothing.
        IabController.initial(RacingCarActivity.this, GOOGLE_KEY, IAP,
                new IabHelper.OnConsumeFinishedListener()
                {

                    @Override
                    public void onConsumeFinished(Purchase purchase,
                            IabResult result)
                    {
                        if (result.isSuccess())
                        {
                            int index = -1;
                            for (int i = 0; i < IAP.length; i++)
                            {
                                if (IAP[i].equals(purchase.getSku()))
                                {
                                    index = i;
                                    break;
                                }
                            }

                            googlePaySuccess(index);
                        }
                    }
                });
    }

    /**
     * The native library is loaded when the class is initialized, before bootStrap calls
     * jniPassHander.
     */
    static
    {
        System.loadLibrary("felapp");
    }

}
