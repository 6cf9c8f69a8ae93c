/*
 * Replacement plumbing for the app's backend: an OkHttp interceptor that sends requests for
 * service.example (and any other *.example host) to BackendServer at http://127.0.0.1:<port>,
 * keeping path and query. Hand OkHttpUtils a client built with it.
 */
package example.service;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoopbackInterceptor implements Interceptor {
    private final int port;

    public LoopbackInterceptor(int port) {
        this.port = port;
    }

    /** Starts BackendServer if needed and points at it. */
    public LoopbackInterceptor() {
        this(BackendServer.start());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.host().equals("example") || url.host().endsWith(".example")) {
            url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
