package com.github.cm.app.network.http;

import java.io.IOException;

import okhttp3.r;

public interface HttpCallback {
    void onSuccess(int type, r response, String body);

    void onError(IOException ex);
}
