// IM hub of the backend replacement, standing in for the MobileIMSDK server: JDK sockets on
// 127.0.0.1, fastjson for the lines. Protocol (one JSON object per line, UTF-8; the client is
// net.openmob.mobileimsdk.android.ClientCoreSDK):
//   login   {"type":"login","from":userName,"dataContent":token} -> {"type":"login_ack","code":0,"to":imId}
//           (imId = the login resolver's answer for userName; queued messages for imId follow)
//   data    {"type":"data","fp","to","dataContent","typeu"} -> {"type":"ack","fp"} to the sender, and
//           the message with "from" = sender's imId to the recipient if online, else queued for its login.
//           Before login: {"type":"error","code":301,"dataContent":"not logged in"} and no ack.
//   logout  {"type":"logout"}
// API: start() / start(port) -> bound port (also set as system property im.server.port, where the
// client reads it), getPort(), stop(), sendToUser(to, from, content, typeu) -> fingerprint,
// setLoginResolver(userName -> imId).
package example.service;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImServer {
    /**
     * Maps a login name to the IM id messages are addressed to.
     */
    public interface LoginResolver {
        String imIdOf(String userName);
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private ServerSocket serverSocket;
    private final Map<String, Connection> online = new HashMap<>();
    private final Map<String, List<String>> queued = new HashMap<>();
    private volatile LoginResolver loginResolver = new LoginResolver() {
        @Override
        public String imIdOf(String userName) {
            return userName;
        }
    };

    public void setLoginResolver(LoginResolver resolver) {
        loginResolver = resolver;
    }

    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("im.server.port", String.valueOf(serverSocket.getLocalPort()));
        final ServerSocket server = serverSocket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Connection connection = new Connection(server.accept());
                        Thread reader = new Thread(connection, "im-server-connection");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "im-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return getPort();
    }

    public int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : new ArrayList<>(online.values())) {
            connection.close();
        }
        online.clear();
    }

    /**
     * Sends a message from `from` (e.g. a consultant's reply) to the IM id `to`, delivered now or
     * at its next login. Returns the message's fingerprint.
     */
    public String sendToUser(String to, String from, String content, int typeu) {
        String fp = UUID.randomUUID().toString();
        route(message("data", fp, from, to, content, typeu, 0));
        return fp;
    }

    private static JSONObject message(String type, String fp, String from, String to, String content, int typeu, int code) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("fp", fp);
        json.put("from", from);
        json.put("to", to);
        json.put("dataContent", content);
        json.put("typeu", typeu);
        json.put("code", code);
        return json;
    }

    private synchronized void route(JSONObject data) {
        String to = data.getString("to");
        Connection connection = online.get(to);
        if (connection == null || !connection.send(data.toJSONString())) {
            List<String> list = queued.get(to);
            if (list == null) {
                list = new ArrayList<>();
                queued.put(to, list);
            }
            list.add(data.toJSONString());
        }
    }

    private synchronized void login(Connection connection, String imId) {
        Connection old = online.put(imId, connection);
        if (old != null && old != connection) {
            old.close();
        }
        connection.send(message("login_ack", null, null, imId, null, 0, 0).toJSONString());
        List<String> list = queued.remove(imId);
        if (list != null) {
            for (String line : list) {
                connection.send(line);
            }
        }
    }

    private synchronized void logout(Connection connection) {
        if (connection.imId != null && online.get(connection.imId) == connection) {
            online.remove(connection.imId);
        }
    }

    private class Connection implements Runnable {
        private final Socket socket;
        private volatile String imId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    JSONObject json = JSONObject.parseObject(line);
                    String type = json.getString("type");
                    if ("login".equals(type)) {
                        imId = loginResolver.imIdOf(json.getString("from"));
                        login(this, imId);
                    } else if ("logout".equals(type)) {
                        logout(this);
                        imId = null;
                    } else if ("data".equals(type)) {
                        if (imId == null) {
                            send(message("error", null, null, null, "not logged in", 0, 301).toJSONString());
                        } else {
                            json.put("from", imId);
                            route(json);
                            send(message("ack", json.getString("fp"), null, null, null, 0, 0).toJSONString());
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            logout(this);
            close();
        }

        synchronized boolean send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(UTF_8));
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
