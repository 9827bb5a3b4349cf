// Stand-in for xUtils 2's HttpRequest: only its HttpMethod, the methods HttpUtils.send is given.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        /**
         * Only GET; xUtils 2 has more methods.
         */
        GET
    }
}
