/*
 * Keeps one shared instance holding the app context, the credentials the page handed over and a
 * lazily read user. The user is parsed from the session JSON that SessionCookieStore stores, on
 * the first request, and stays cached until setContext clears it or refreshUserId reads it again.
 * setContext has to run before the user is read, because without a context readUserInfo can only
 * build an empty user.
 */
package com.github.cm.app;

import android.content.Context;
import android.text.TextUtils;

import com.github.cm.app.model.Credentials;
import com.github.cm.app.model.UserInfo;
import com.github.cm.app.service.SessionCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

import util.json.JsonUtils;

/**
 * Process-wide settings of the web container: the context, the page's credentials and the user
 * read from the stored session.
 */
public final class AppConfig {
    // keys of the stored session (a JSON object)
    public static final String KEY_TOKEN = "token";
    public static final String KEY_AVATAR_URL = "avatarUrl";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_USER_ID = "userId";

    private static final AppConfig instance = new AppConfig();

    private Context context;
    private Credentials credentials;
    private UserInfo userInfo;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    void setContext(Context context) {
        this.context = context;
        // Drops any user cached before the context was set, which would be the empty one
        // readUserInfo builds without a context.
        userInfo = null;
    }

    public Context getContext() {
        return context;
    }

    public UserInfo getRequestInfo() {
        // The session is read only on the first call; later calls return the same object until
        // refreshUserId or setContext replaces it.
        if (userInfo == null) {
            userInfo = readUserInfo();
        }
        return userInfo;
    }

    public String getUserId() {
        return getRequestInfo().userId;
    }

    /**
     * Re-reads the user from the stored session.
     */
    public void refreshUserId() {
        // Replaces the cached user even when reading fails, so a removed or broken session gives
        // empty fields.
        userInfo = readUserInfo();
    }

    public void setCallbacks(Credentials credentials) {
        // Kept until replaced; getAppKey reads the client secret from it.
        this.credentials = credentials;
    }

    /**
     * The secret of CryptoUtils: the page's client secret, "" when none.
     */
    public String getAppKey() {
        if (credentials == null || credentials.clientSecret == null) {
            return "";
        }
        return credentials.clientSecret;
    }

    private UserInfo readUserInfo() {
        UserInfo info = new UserInfo();
        // Without a context the preferences can't be opened, so getRequestInfo caches this
        // all-empty user until setContext clears it.
        if (context == null) {
            return info;
        }
        String session = SessionCookieStore.getInstance().loadCookie();
        if (!TextUtils.isEmpty(session)) {
            try {
                // A session that isn't a valid JSON object leaves every field at its "" default.
                JSONObject json = new JSONObject(session);
                info.token = JsonUtils.getString(json, KEY_TOKEN);
                info.avatarUrl = JsonUtils.getString(json, KEY_AVATAR_URL);
                info.nickname = JsonUtils.getString(json, KEY_NICKNAME);
                info.userId = JsonUtils.getString(json, KEY_USER_ID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
