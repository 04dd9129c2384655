/*
 * Keeps one session string in private shared preferences named PREFS_NAME and reads the WebView's
 * cookies through CookieManager. Every preference call goes through AppConfig's context, so
 * AppInitializer must have set it first, and AppConfig in turn parses the stored session as JSON.
 * getCookies turns the cookie string for a url into an object of names and values, while
 * clearCookies empties the cookie store for every site.
 */
package com.github.cm.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.github.cm.app.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import util.json.JsonUtils;

/**
 * The page's session, kept across starts, and the WebView's cookies.
 */
public final class SessionCookieStore {
    public static final String PREFS_NAME = "session_store";
    public static final String KEY_SESSION = "session";
    // key of the url in GetCookiesForUrl's params
    public static final String KEY_URL = "url";

    private static final SessionCookieStore instance = new SessionCookieStore();

    private SessionCookieStore() {
    }

    public static SessionCookieStore getInstance() {
        return instance;
    }

    public void saveCookie(String session) {
        // apply() saves in the background, but a loadCookie right after still sees the new value
        // from memory.
        prefs().edit().putString(KEY_SESSION, session).apply();
    }

    /**
     * The stored session, "" when none.
     */
    public String loadCookie() {
        return prefs().getString(KEY_SESSION, "");
    }

    public void removeCookie() {
        prefs().edit().remove(KEY_SESSION).apply();
    }

    /**
     * The cookies of the url named by params, as {name: value}.
     */
    public JSONObject getCookies(JSONObject params) throws JSONException {
        JSONObject result = new JSONObject();
        String url = JsonUtils.getString(params, KEY_URL);
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // Gives the cookie string the WebView would send for the url, as "name=value;
        // name2=value2", or null when there is none.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return result;
        }
        for (String cookie : cookies.split(";")) {
            // For example "a=1; b=x=y; flag" gives {"a":"1","b":"x=y","flag":""}: only the first
            // '=' splits a pair, and a later duplicate name overwrites the earlier one.
            String pair = cookie.trim();
            if (pair.isEmpty()) {
                continue;
            }
            int separator = pair.indexOf('=');
            if (separator < 0) {
                result.put(pair, "");
            } else {
                result.put(pair.substring(0, separator).trim(), pair.substring(separator + 1).trim());
            }
        }
        return result;
    }

    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies and flush exist only from API 21; older versions use the synchronous
        // removeAllCookie, and the null callback means nothing is told when removal ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
        }
    }

    private SharedPreferences prefs() {
        return AppConfig.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
