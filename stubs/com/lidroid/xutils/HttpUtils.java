// Stand-in for xUtils 2's HttpUtils: asynchronous HTTP requests, with identical GETs answered
// from a cache for the configured time.
package com.lidroid.xutils;

import android.os.SystemClock;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    /**
     * Zero here, so nothing is cached until an expiry is set; xUtils 2 starts with a nonzero
     * default.
     */
    private long cacheExpiry;
    private int timeout = 15 * 1000;
    /** url -> {body, time when it expires}. */
    private final Map<String, Object[]> cache = new HashMap<>();

    public void configCurrentHttpCacheExpiry(long expiryMillis) {
        cacheExpiry = expiryMillis;
    }

    public void configTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Starts the request on a worker thread; the handler is STARTED when it is returned. */
    public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        HttpHandler handler = new HttpHandler(this, method, url, callBack);
        // A new thread per request, where xUtils 2 uses a shared pool.
        Thread thread = new Thread(handler, "HttpUtils");
        thread.setDaemon(true);
        thread.start();
        return handler;
    }

    public synchronized String cached(String url) {
        Object[] entry = cache.get(url);
        return entry != null && SystemClock.elapsedRealtime() < (Long) entry[1] ? (String) entry[0] : null;
    }

    public synchronized void cache(String url, String body) {
        if (cacheExpiry > 0) {
            cache.put(url, new Object[]{body, SystemClock.elapsedRealtime() + cacheExpiry});
        }
    }
}
