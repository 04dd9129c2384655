/*
 * Manages two cached Fyber intents: one for the offer wall and one for rewarded video.
 * Asynchronous request callbacks fill each cache, and it is cleared when the launched activity
 * returns. initFyber must run first, and it starts the SDK only when both the app id and the
 * security token pass validation. Offer walls launch with request code 9012 and rewarded video
 * with 5678. The owning activity must forward results to onActivityResult, which clears the
 * matching cache so later requests fetch new content. The rewarded-video show path sends its own
 * request, starts the intent when it arrives, and saves the launch time in preferences.
 */
package com.github.cm.app.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.prefs.PrefsHelper;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;
import com.github.cm.app.StringDecoder;

public class FyberHelper {
    private static final String TAG = StringDecoder.decode("");
    private static final String LAST_SHOWN_KEY = StringDecoder.decode("");

    private long lastRequestTime = 0;
    private long lastShownTime = 0;

    /**
     * Rewarded-video intent filled by either request callback and reported by hasIntent. It is
     * cleared after a successful launch or an OK result for code 5678.
     */
    private Intent pendingIntent = null;
    /**
     * Offer-wall intent. While it is set, requestOffer sends nothing, so it changes only after an
     * OK 9012 result or a failed request clears it.
     */
    private Intent offerIntent = null;

    public FyberHelper() {

    }

    /**
     * Each credential is rejected if it is empty or equal, ignoring case, to a fixed constant. A
     * rejected value logs an error and returns, leaving the SDK unstarted.
     */
    public void initFyber(@NonNull Activity activity, final String appId, final String securityToken) {
        if (TextUtils.isEmpty(appId) || StringDecoder.decode("").equalsIgnoreCase(appId)) {
            Log.e(TAG, StringDecoder.decode(""));
            return;
        }

        if (TextUtils.isEmpty(securityToken) || StringDecoder.decode("").equalsIgnoreCase(securityToken)) {
            Log.e(TAG, StringDecoder.decode(""));
            return;
        }

        FyberLogger.enableLogging(false);
        Fyber.with(appId, activity).withSecurityToken(securityToken).start();
    }

    public void requestOffer(Activity activity) {
        // No request is sent while an offer is cached. A no-fill or error result clears the cache,
        // so the next call tries again.
        if(offerIntent == null) {
            OfferWallRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    offerIntent = intent;
                    Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    offerIntent = null;
                    Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                @Override
                public void onRequestError(RequestError fyberError) {
                    offerIntent = null;
                    Log.d(StringDecoder.decode(""), StringDecoder.decode("") + fyberError.getDescription());
                }
            }).request(activity);
        }
    }

    /**
     * With nothing cached this only starts a request; the wall opens on a later call once
     * onAdAvailable has filled offerIntent.
     */
    public void showOffer(Activity activity) {
        if(offerIntent == null) {
            requestOffer(activity);
        } else {
            activity.startActivityForResult(offerIntent, 9012);
        }
    }

    public boolean hasOffer() {
        return offerIntent != null;
    }

    /**
     * Requests an ad intent for the given key and keeps it until it is shown.
     */
    public void preloadIntent(Activity activity, String userId) {
        if (activity == null) {
            return;
        }

        // Each call sends a new request. An available intent overwrites pendingIntent, while
        // no-fill or error leaves any earlier intent in place.
        RewardedVideoRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                pendingIntent = intent;
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onRequestError(RequestError fyberError) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + fyberError.getDescription());
            }
        }).addParameter(StringDecoder.decode(""), userId).request(activity);
    }

    public boolean hasIntent() {
        return pendingIntent != null;
    }

    /**
     * Requests an ad intent for the given key and starts it as soon as it is available.
     */
    public void showIntent(Activity activity, String userId) {
        // The cached intent is ignored here; a fresh rewarded-video request is made with the same
        // key parameter.
        if (activity == null) {
            return;
        }

        Log.d(TAG, StringDecoder.decode("") + userId);

        RewardedVideoRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                // The intent is launched only while the activity is alive and then cleared. If the
                // activity is finishing, it stays cached, so hasIntent still reports it.
                pendingIntent = intent;
                if (!activity.isFinishing()) {
                    startIntent(activity, pendingIntent);
                    pendingIntent = null;
                } else {
                    Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                // Only the no-fill case shows the user a message; request errors are just logged.
                showToast(activity, StringDecoder.decode(""));
            }

            @Override
            public void onRequestError(RequestError fyberError) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + fyberError.getDescription());
            }
        }).addParameter(StringDecoder
                .decode(""), userId).request(activity);
    }

    /**
     * The launch time is saved only after startActivityForResult returns without throwing. A
     * failed launch is logged and nothing is stored.
     */
    private void startIntent(@NonNull Activity activity, @NonNull Intent intent) {
        try {
            activity.startActivityForResult(intent, 5678);
            PrefsHelper.saveLong(activity, LAST_SHOWN_KEY, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, StringDecoder.decode("") + e.getLocalizedMessage());
        }
    }

    /**
     * Forward the {@link Activity} result here; returns true when it was handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, StringDecoder.decode(""));

        // Only RESULT_OK with one of the two request codes counts as handled. Any other
        // combination returns false and leaves both caches unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 5678) {

            pendingIntent = null;

            // The status extra is compared with three constants only for logging. Every OK result
            // for this code returns true whatever the status.
            String statusCode = data.getStringExtra(StringDecoder.decode(""));
            if (statusCode.equals(StringDecoder.decode(""))) {
                Log.d(TAG, StringDecoder.decode(""));
            } else if (statusCode.equals(StringDecoder.decode(""))) {
                Log.d(TAG, StringDecoder.decode(""));
            } else if (statusCode.equals(StringDecoder.decode(""))) {
                Log.d(TAG, StringDecoder.decode(""));
            }
            return true;

        } else if (resultCode == Activity.RESULT_OK && requestCode == 9012) {
            // Clearing the offer lets the next requestOffer fetch a new wall.
            offerIntent = null;
            return true;
        }
        return false;
    }

    private void showToast(Activity activity, String msg) {
        // Callbacks are asynchronous and can arrive after the screen has closed, so the toast is
        // skipped for a null or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
