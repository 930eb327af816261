package com.http.okhttp.client;

import com.net.http.client.HttpClient;

import okhttp3.OkHttpClient;

/**
 * The app's HTTP client under its other name (the activities' and fragments' {@code myOkHttp}).
 */
public class MyOkHttp extends HttpClient {

    public MyOkHttp(OkHttpClient client) {
        super(client);
    }

    public void cancelByTag(Object tag) {
        cancel(tag);
    }
}
