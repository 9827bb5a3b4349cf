/*
 * Implements the Apache HttpClient interface and adds a static factory that takes a user-agent
 * string. Every method, including create and finalize, throws a RuntimeException and does no work,
 * so any call into this class fails at run time.
 */
package app.weather.util;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public final class HttpClientImpl implements HttpClient {

    public static HttpClientImpl create(String userAgent) {
        throw new RuntimeException("Stub!");
    }

    /**
     * An exception thrown from finalize is ignored by the JVM and ends finalization of that
     * object.
     */
    protected void finalize() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Of the eight execute overloads, four take a ResponseHandler and return its typed result, and
     * four return the raw HttpResponse. Each one throws before any request reaches a host.
     */
    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler) {
        throw new RuntimeException("Stub!");
    }

    public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler,
            HttpContext httpContext) {
        throw new RuntimeException("Stub!");
    }

    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) {
        throw new RuntimeException("Stub!");
    }

    public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler,
            HttpContext httpContext) {
        throw new RuntimeException("Stub!");
    }

    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest) {
        throw new RuntimeException("Stub!");
    }

    public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) {
        throw new RuntimeException("Stub!");
    }

    public HttpResponse execute(HttpUriRequest httpUriRequest) {
        throw new RuntimeException("Stub!");
    }

    public HttpResponse execute(HttpUriRequest httpUriRequest, HttpContext httpContext) {
        throw new RuntimeException("Stub!");
    }

    public ClientConnectionManager getConnectionManager() {
        throw new RuntimeException("Stub!");
    }

    public HttpParams getParams() {
        throw new RuntimeException("Stub!");
    }
}
