/*
 * Loads the url argument in a WebView with JavaScript on and checks every navigation. As soon as a
 * url begins with any prefix from either list, the dialog closes. Both lists come from the
 * arguments bundle that newInstance sets, so they survive when the fragment is recreated. Success
 * and fail prefixes are treated the same here: the dialog only closes and does not report which
 * list matched.
 */
package com.github.cm.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

/**
 * Shows a url in a WebView; dismissed as soon as the WebView reaches a url that starts with one
 * of the success or fail urls.
 */
public class DialogForFb extends DialogFragment {
    public static final String ARG_URL = "url";
    public static final String ARG_SUCCESS_URLS = "successUrls";
    public static final String ARG_FAIL_URLS = "failUrls";

    /**
     * Use this instead of the constructor, because onCreateView and closeOn read the arguments
     * bundle; a null list simply never matches.
     */
    public static DialogForFb newInstance(String url, ArrayList<String> successUrls, ArrayList<String> failUrls) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putStringArrayList(ARG_SUCCESS_URLS, successUrls);
        args.putStringArrayList(ARG_FAIL_URLS, failUrls);
        DialogForFb dialog = new DialogForFb();
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Versions before N call this overload; returning true stops the WebView from
                // loading the matching url.
                return closeOn(url);
            }

            // From N the WebView calls this overload instead, and both send the url through
            // closeOn.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return closeOn(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                closeOn(url);
            }
        });
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    /**
     * Dismisses the dialog when url starts with a success or fail url; returns whether it did.
     */
    private boolean closeOn(String url) {
        if (url == null || !(startsWithAny(url, ARG_SUCCESS_URLS) || startsWithAny(url, ARG_FAIL_URLS))) {
            return false;
        }
        // isAdded keeps a later match from dismissing a dialog that is already gone; state loss is
        // allowed because WebView callbacks can arrive after onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    private boolean startsWithAny(String url, String key) {
        ArrayList<String> prefixes = getArguments().getStringArrayList(key);
        if (prefixes != null) {
            for (String prefix : prefixes) {
                // Only the start is compared, so a prefix ending in /done also matches
                // /done?code=1 and /doneX.
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
