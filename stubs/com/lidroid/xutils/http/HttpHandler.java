// Stand-in for xUtils 2's HttpHandler: runs one request of HttpUtils on a worker thread with
// HttpURLConnection and posts its callbacks to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {

    /**
     * Has no WAITING or CANCELLED state and the handler no cancel(), unlike xUtils 2, since
     * requests here never queue or stop.
     */
    public enum State {
        STARTED, LOADING, SUCCESS, FAILURE
    }

    private final HttpUtils httpUtils;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestCallBack<String> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile State state = State.STARTED;

    public HttpHandler(HttpUtils httpUtils, HttpRequest.HttpMethod method, String url,
            RequestCallBack<String> callBack) {
        this.httpUtils = httpUtils;
        this.method = method;
        this.url = url;
        this.callBack = callBack;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    public State getState() {
        return state;
    }

    @Override
    public void run() {
        boolean get = method == HttpRequest.HttpMethod.GET;
        String body = get ? httpUtils.cached(url) : null;
        try {
            if (body == null) {
                body = load();
                if (get) {
                    httpUtils.cache(url, body);
                }
            }
            final ResponseInfo<String> info = new ResponseInfo<>(body);
            state = State.SUCCESS;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (final HttpException e) {
            state = State.FAILURE;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, e.getMessage());
                }
            });
        }
    }

    /** Reads the whole body; a status outside 2xx or an I/O error is an HttpException. */
    private String load() throws HttpException {
        HttpURLConnection connection = null;
        try {
            // One attempt only; xUtils 2 retries failed requests.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(httpUtils.getTimeout());
            connection.setReadTimeout(httpUtils.getTimeout());
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, code + " " + connection.getResponseMessage(), null);
            }
            state = State.LOADING;
            final long total = connection.getContentLengthLong();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                final long current = out.size();
                // Posts progress after every buffer read, where xUtils 2 limits onLoading to the
                // callback's rate.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
            in.close();
            return out.toString("UTF-8");
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(0, e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
