/*
 * Runs the app's request path against a local JDK HttpServer on a free loopback port, rebuilt for
 * each test, and checks what AboutUsActivity's Post and RequestHelper.postData hand to the screen.
 * A success or a refusal reaches the callback, which stores its ResponseBean in the shared field
 * answer. In each failure case tested here, answer stays null and a snackbar shows text that is
 * compared with a string resource. setUp must run first so the backend is connected, the server is
 * listening and the activity is built; tearDown stops the server. Replies arrive asynchronously,
 * so each check polls with waitFor.
 */
package com.pritelor.android.http;

import static com.pritelor.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritelor.android.AppTestSupport;
import com.pritelor.android.R;
import com.pritelor.android.activity.AboutUsActivity;
import com.pritelor.android.model.AreaBean;
import com.pritelor.common.http.HttpRequestParams;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import example.service.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RequestHelper over HttpUtils/OkHttpUtils: what a screen gets for an answer, and the text it
 * shows (PriteLorBaseActivity.onErrorResponse -> getErrorMsg) for each kind of failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {
    private HttpServer server;
    private String base;
    private AboutUsActivity activity;
    /**
     * Only the response callback sets it, and post resets it to null, so waitFor can tell when a
     * new reply has come; waitForError asserts it is still null.
     */
    private ResponseBean answer;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.connectBackend();
        // A small server: /ok answers the posted form as info, /fail a refusal, /down a 503, else HTML.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" serves every path: /ok gives code 0000 with info.form holding the
        // posted body, /fail gives 1001 with null info, /down gives the HTML page with status 503,
        // and any other path, such as /page, gives the same HTML with status 200.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The request body is read for every path, but only /ok echoes it back.
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject info = new JSONObject();
            info.put("form", form);
            String body = path.equals("/ok") ? JSON.toJSONString(json("0000", info))
                    : path.equals("/fail") ? JSON.toJSONString(json("1001", null)) : "<html>维护中</html>";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters, since the HTML and JSON
            // contain Chinese text.
            ex.sendResponseHeaders(path.equals("/down") ? 503 : 200, bytes.length);
            // Closing the response body completes the exchange.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds the reply envelope, with msg following code: json("1001", null) gives code 1001, msg
     * 参数错误 and info null.
     */
    private static JSONObject json(String code, Object info) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", "0000".equals(code) ? "成功" : "参数错误");
        o.put("info", info);
        return o;
    }

    /**
     * answer is cleared before posting so a reply from an earlier post can't satisfy the next
     * wait.
     */
    private void post(String url, Map<String, Object> params) throws Exception {
        answer = null;
        activity.Post(url, params, response -> answer = response);
    }

    private String snackText() {
        // Null while no snackbar is showing, so waitFor keeps polling until one appears.
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs until the screen shows the error text of the given string resource. */
    private void waitForError(int textId) throws Exception {
        String expected = activity.getString(textId);
        // The wait ends only when this exact resource text is shown, and the null check then
        // confirms that the failure never reached the callback.
        waitFor(() -> expected.equals(snackText()));
        assertNull(answer);
    }

    @Test
    public void answerIsParsedIntoResponseBean() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "张三");
        params.put("empty", null);
        post(base + "/ok", params);
        waitFor(() -> answer != null);
        assertTrue(answer.isSuccess());
        assertEquals(base + "/ok", answer.getUrl());
        // info is kept as JSON text and read as an object (or a list, below) on demand.
        JSONObject info = answer.parseInfoToObject();
        // 张三 is sent percent-encoded as UTF-8, platform=2 is added by the request layer although
        // params lacks it, and the null-valued key is left out of the form.
        assertTrue(info.getString("form").contains("name=%E5%BC%A0%E4%B8%89"));
        assertTrue(info.getString("form").contains("platform=2"));
        assertFalse(info.getString("form").contains("empty"));

        // A refused request is an answer too: the screen reads code and msg.
        post(base + "/fail", null);
        waitFor(() -> answer != null);
        assertFalse(answer.isSuccess());
        assertEquals("1001", answer.getCode());
        assertEquals("参数错误", answer.getMsg());
        // The refusal carried null info, so parsing it gives null.
        assertNull(answer.parseInfoToObject());
    }

    @Test
    public void serverErrorAndNoJsonShowTheirTexts() throws Exception {
        // /down fails on its 503 status, while /page has status 200 but HTML and so fails only
        // when it is parsed as JSON.
        post(base + "/down", null);
        waitForError(R.string.request_server_error);
        post(base + "/page", null);
        waitForError(R.string.request_parse_error);
    }

    @Test
    public void closedPortAndNoNetworkShowTheNetworkTexts() throws Exception {
        int closed;
        // The port comes from a socket that is closed again, so nothing listens there and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        post("http://127.0.0.1:" + closed + "/x", null);
        waitForError(R.string.request_network_error);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, the same refused request shows request_no_net_error, so
        // the text depends on the network state and not only on the failed connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        post("http://127.0.0.1:" + closed + "/x", null);
        waitForError(R.string.request_no_net_error);
    }

    @Test
    public void signedRequestsReachTheReplacementAndForgedOnesAreRefused() throws Exception {
        // As MainActivity asks for the areas under one parent: the answer is the store's rows.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("parentId", 2);
        // This URL goes to the backend rather than the local server, and the reply is compared
        // with the backend's stored rows.
        post(UrlHelper.GetAreaByParentId, params);
        waitFor(() -> answer != null);
        List<String> names = new ArrayList<>();
        for (AreaBean area : answer.parseInfoToArray(AreaBean.class)) {
            names.add(area.getName());
        }
        List<String> stored = new ArrayList<>();
        for (JSONObject row : BackendServer.store().where("areas", "parentId", 2)) {
            stored.add(row.getString("name"));
        }
        // List equality also requires the rows to come in the store's order.
        assertEquals(stored, names);
        assertTrue(names.contains("黄浦区"));

        // The same request with a signature that doesn't match its values is refused (401).
        HttpRequestParams form = new HttpRequestParams();
        // The request is built by hand so that postData receives the extra BdyAuthCode header
        // alongside the parameters.
        form.addParameters(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("BdyAuthCode", "forged");
        answer = null;
        // The activity serves as both context and error listener, with its own http tag.
        RequestHelper.postData(activity, UrlHelper.GetAreaByParentId, headers, form,
                response -> answer = response, activity, activity.getHttpTag());
        waitForError(R.string.request_authfailure_error);
    }
}
