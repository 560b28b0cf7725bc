// Stand-in for xUtils 2 HttpUtils: runs each request (http, or https checked against the JVM's trust store and the host name) with Apache HttpClient on a background thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });
    /** GET response texts by URL, each with the time it expires. */
    private static final Map<String, Object[]> GET_CACHE = new ConcurrentHashMap<String, Object[]>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long currentCacheExpiry = 60 * 1000;
    private String responseTextCharset = "UTF-8";

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentCacheExpiry = currRequestExpiry;
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        this.responseTextCharset = charSet;
        return this;
    }

    /**
     * Returns nothing here and takes only String callbacks, where xUtils returns an HttpHandler
     * that can cancel the request.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        final long expiry = currentCacheExpiry;
        final String charset = responseTextCharset;
        mainHandler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                String text = execute(method, url, params == null ? new RequestParams() : params, expiry, charset, callBack);
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<String>(text)));
            } catch (HttpException e) {
                mainHandler.post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (Throwable e) {
                String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), msg));
            }
        });
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params, long expiry,
            String charset, final RequestCallBack<String> callBack) throws Exception {
        List<NameValuePair> values = params.getQueryStringParams();
        HttpRequest request;
        if (method == HttpRequest.HttpMethod.GET) {
            if (values != null) {
                url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(values, "UTF-8");
            }
            Object[] cached = GET_CACHE.get(url);
            if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                return (String) cached[1];
            }
            request = new HttpRequest(method, url);
        } else {
            request = new HttpRequest(method, url);
            request.setEntity(body(params, values));
        }
        request.setConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build());
        final long uploaded = request.getEntity() == null ? 0 : request.getEntity().getContentLength();
        // Each request makes a single attempt on a new client, where xUtils retries failed
        // requests.
        try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.INSTANCE)
                        .register("https", TLS).build())).build();
                CloseableHttpResponse response = client.execute(request)) {
            // Upload progress is reported once, with the full length, after the response arrives,
            // where xUtils reports it in steps while the body is written.
            if (uploaded > 0) {
                mainHandler.post(() -> callBack.onLoading(uploaded, uploaded, true));
            }
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                throw new HttpException(status + " " + response.getStatusLine().getReasonPhrase() + " (" + url + ")");
            }
            HttpEntity entity = response.getEntity();
            final byte[] bytes = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            String text = new String(bytes, Charset.forName(charset));
            // Download progress is likewise reported once, after the whole body is read, not in
            // steps as xUtils does.
            mainHandler.post(() -> callBack.onLoading(bytes.length, bytes.length, false));
            if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
                GET_CACHE.put(url, new Object[] { System.currentTimeMillis() + expiry, text });
            }
            return text;
        }
    }

    /**
     * https: TLS from the JVM's default context (its trust store), then the host name checked against
     * the server's certificate. (HttpClient's SSLConnectionSocketFactory reads verifier constants
     * that the Android copies of org.apache.http.conn.ssl lack, so the socket is layered here.)
     */
    private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
        @Override
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            if (localAddress != null) {
                socket.bind(localAddress);
            }
            socket.connect(remoteAddress, connectTimeout);
            return createLayeredSocket(socket, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            tls.startHandshake();
            if (!new DefaultHostnameVerifier().verify(target, tls.getSession())) {
                tls.close();
                throw new SSLPeerUnverifiedException("the certificate does not name " + target);
            }
            return tls;
        }
    };

    /** A urlencoded form, or a multipart form when the request carries files. */
    private static HttpEntity body(RequestParams params, List<NameValuePair> values) throws Exception {
        if (params.getFileParams().isEmpty()) {
            return new UrlEncodedFormEntity(values == null ? Collections.<NameValuePair>emptyList() : values, "UTF-8");
        }
        MultipartEntityBuilder multipart = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Charset.forName("UTF-8"));
        if (values != null) {
            for (NameValuePair pair : values) {
                multipart.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(),
                        ContentType.create("text/plain", "UTF-8"));
            }
        }
        for (Map.Entry<String, File> file : params.getFileParams().entrySet()) {
            multipart.addBinaryBody(file.getKey(), file.getValue());
        }
        return multipart.build();
    }
}
