// Replacement for MobileIMSDK (not served): the client side, over loopback TCP to an IM hub
// (example.service.ImServer) instead of MobileIMSDK's UDP server. The hub's address comes from the
// system properties im.server.host (default 127.0.0.1) and im.server.port; im.qos.timeout (ms,
// default 10000) is how long a sent message may stay unacknowledged before it is reported lost.
// Protocol: one JSON object (a Protocal) per line, UTF-8:
//   client -> hub  {"type":"login","from":userName,"dataContent":token}
//                  {"type":"data","fp":..,"to":imId,"dataContent":..,"typeu":..}
//                  {"type":"logout"}
//   hub -> client  {"type":"login_ack","code":0,"to":imId}     (the id the account is logged in as)
//                  {"type":"ack","fp":..}                       (message taken: delivered or queued)
//                  {"type":"data","fp":..,"from":imId,"to":imId,"dataContent":..,"typeu":..}
//                  {"type":"error","code":301,"dataContent":text} (301: data before login)
// Socket work runs on background (daemon) threads; events are delivered on the main looper.
package net.openmob.mobileimsdk.android;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one shared client that talks to the hub over a socket and reports events through the three
 * listeners it is given. sendLogin records the credentials for reconnect, then on the single io
 * thread closes any old socket, opens a new one, starts a reader thread for it and writes the
 * login line, so writes queued later go out after that login. sendCommonData files each fp with
 * its send time in pending before the write is queued. The reader clears an fp when its ack
 * arrives and reports it received, while checkLost runs every 500 ms and reports entries older
 * than the timeout as lost. Every listener call is posted to the main looper.
 */
public class ClientCoreSDK {
    /**
     * sendCommonData's answer when no login was asked for.
     */
    public static final int ERROR_NOT_LOGGED_IN = 203;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ClientCoreSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "im-client");
            thread.setDaemon(true);
            return thread;
        }
    };
    private final ExecutorService io = Executors.newSingleThreadExecutor(DAEMON);
    private final ScheduledExecutorService qosTimer = Executors.newSingleThreadScheduledExecutor(DAEMON);
    private final Map<String, Protocal> pending = new LinkedHashMap<>();
    private final Map<String, Long> pendingSince = new LinkedHashMap<>();

    private ChatBaseEvent chatBaseEvent;
    private ChatTransDataEvent chatTransDataEvent;
    private MessageQoSEvent messageQoSEvent;
    private volatile Socket socket;
    private volatile String loginName, loginToken;

    public static synchronized ClientCoreSDK getInstance() {
        if (instance == null) {
            instance = new ClientCoreSDK();
        }
        return instance;
    }

    private ClientCoreSDK() {
        qosTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                checkLost();
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    public void setChatBaseEvent(ChatBaseEvent event) {
        chatBaseEvent = event;
    }

    public void setChatTransDataEvent(ChatTransDataEvent event) {
        chatTransDataEvent = event;
    }

    public void setMessageQoSEvent(MessageQoSEvent event) {
        messageQoSEvent = event;
    }

    /**
     * Connects (again) and logs in; the result comes through ChatBaseEvent.onLoginMessage.
     */
    public void sendLogin(String userName, String token) {
        loginName = userName;
        loginToken = token;
        final Protocal login = new Protocal("login", null, userName, null, token, 0);
        io.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
                try {
                    String host = System.getProperty("im.server.host", "127.0.0.1");
                    int port = Integer.parseInt(System.getProperty("im.server.port", "0"));
                    final Socket s = new Socket(host, port);
                    socket = s;
                    DAEMON.newThread(new Runnable() {
                        @Override
                        public void run() {
                            read(s);
                        }
                    }).start();
                    write(login);
                } catch (Exception e) {
                    linkClosed();
                }
            }
        });
    }

    /**
     * Logs in again with the last login, when there was one.
     */
    public void reconnect() {
        if (loginName != null) {
            sendLogin(loginName, loginToken);
        }
    }


    public void sendLoginout() {
        loginName = null;
        loginToken = null;
        io.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    write(new Protocal("logout", null, null, null, null, 0));
                }
                closeSocket();
            }
        });
    }

    /**
     * Sends with QoS: fp is reported through MessageQoSEvent, as received when the hub acks it or
     * as lost after the timeout. Returns 0, or ERROR_NOT_LOGGED_IN without sending.
     */
    public int sendCommonData(String dataContent, String toUserId, String fp, int typeu) {
        if (loginName == null) {
            return ERROR_NOT_LOGGED_IN;
        }
        final Protocal data = new Protocal("data", fp, null, toUserId, dataContent, typeu);
        synchronized (pending) {
            pending.put(fp, data);
            pendingSince.put(fp, System.currentTimeMillis());
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                write(data);
            }
        });
        return 0;
    }

    private void write(Protocal protocal) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write((JSON.toJSONString(protocal) + "\n").getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            closeSocket();
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(Socket s) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                final Protocal p = JSON.parseObject(line, Protocal.class);
                if ("ack".equals(p.getType())) {
                    boolean wasPending;
                    synchronized (pending) {
                        wasPending = pending.remove(p.getFp()) != null;
                        pendingSince.remove(p.getFp());
                    }
                    if (wasPending) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (messageQoSEvent != null) messageQoSEvent.messagesBeReceived(p.getFp());
                            }
                        });
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(p);
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
        // A socket replaced or closed by this client is not a lost link.
        if (socket == s) {
            socket = null;
            linkClosed();
        }
    }

    private void dispatch(Protocal p) {
        if ("login_ack".equals(p.getType())) {
            if (chatBaseEvent != null) chatBaseEvent.onLoginMessage(p.getTo(), p.getCode());
        } else if ("data".equals(p.getType())) {
            if (chatTransDataEvent != null) chatTransDataEvent.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent());
        } else if ("error".equals(p.getType())) {
            if (chatTransDataEvent != null) chatTransDataEvent.onErrorResponse(p.getCode(), p.getDataContent());
        }
    }

    private void linkClosed() {
        post(new Runnable() {
            @Override
            public void run() {
                if (chatBaseEvent != null) chatBaseEvent.onLinkCloseMessage(-1);
            }
        });
    }

    private void checkLost() {
        long timeout = Long.parseLong(System.getProperty("im.qos.timeout", "10000"));
        final ArrayList<Protocal> lost = new ArrayList<>();
        synchronized (pending) {
            Iterator<Map.Entry<String, Long>> it = pendingSince.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                if (System.currentTimeMillis() - entry.getValue() >= timeout) {
                    lost.add(pending.remove(entry.getKey()));
                    it.remove();
                }
            }
        }
        if (!lost.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (messageQoSEvent != null) messageQoSEvent.messagesLost(lost);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
