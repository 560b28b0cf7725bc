// Stand-in for xUtils 2 HttpRequest: an Apache HttpClient request whose method is one of HttpMethod.
package com.lidroid.xutils.http.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

    public enum HttpMethod {
        /**
         * Only GET and POST here; xUtils also lists PUT, DELETE, HEAD and others.
         */
        GET, POST
    }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.name();
    }
}
