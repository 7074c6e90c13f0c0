// Stand-in for the driver chat's socket.io server (http://app-server.example:7295/, Chat:101), which
// can't be had here. A loopback socket.io server (netty-socketio) on 127.0.0.1:7295 that speaks the
// events of the Chat screen and the driver's app: login, check_status -> get_status
// {id, status} ("1" while that id is logged in, else "0"), msg_input -> msg_output to the parties of
// the order (not back to the sending connection), and disconnect. The host name reaches it through
// the JVM hosts file src/test/resources/hosts (-Djdk.net.hosts.file).
package stubs.chat;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {

    public static final int PORT = 7295;

    private final SocketIOServer server;

    // state: who each connection logged in as, and the messages of each order
    private final Map<SocketIOClient, Map<String, Object>> logins = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();

    private ChatServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        server.addEventListener("login", Map.class, (client, data, ack) -> login(client, data));
        server.addEventListener("check_status", Map.class, (client, data, ack) -> checkStatus(client, data));
        server.addEventListener("msg_input", Map.class, (client, data, ack) -> message(client, data));
        server.addDisconnectListener(this::disconnect);
    }

    // ---------------------------------------------------------------- API for tests and start

    public static ChatServer start(int port) {
        ChatServer s = new ChatServer(port);
        s.server.start();
        return s;
    }

    public static ChatServer start() {
        return start(PORT);
    }

    public void stop() {
        server.stop();
    }

    /** Whether a connection is logged in under this user or driver id. */
    public synchronized boolean isOnline(String id) {
        for (Map<String, Object> login : logins.values()) {
            if (id.equals(String.valueOf(login.get("sender_id")))) return true;
        }
        return false;
    }

    /** The messages sent in an order's chat, oldest first: {sender_id, receiver_id, order_id, message}. */
    public synchronized List<Map<String, Object>> messages(String orderId) {
        return new ArrayList<>(messages.getOrDefault(orderId, new ArrayList<>()));
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("chat stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- events

    private synchronized void login(SocketIOClient client, Map<String, Object> data) {
        logins.put(client, data);
    }

    private synchronized void checkStatus(SocketIOClient client, Map<String, Object> data) {
        String id = String.valueOf(data.get("receiver_id"));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("id", id);
        status.put("status", isOnline(id) ? "1" : "0");
        client.sendEvent("get_status", status);
    }

    /**
     * Kept, and handed to every other connection logged in to the order as its sender or receiver.
     * Not back to the sending connection: Chat adds its own message as it sends it (Chat:212).
     */
    private synchronized void message(SocketIOClient from, Map<String, Object> data) {
        Map<String, Object> msg = new LinkedHashMap<>();
        for (String key : new String[]{"sender_id", "receiver_id", "order_id", "message"}) {
            msg.put(key, String.valueOf(data.get(key)));
        }
        messages.computeIfAbsent((String) msg.get("order_id"), k -> new ArrayList<>()).add(msg);
        for (Map.Entry<SocketIOClient, Map<String, Object>> e : logins.entrySet()) {
            String party = String.valueOf(e.getValue().get("sender_id"));
            boolean inOrder = msg.get("order_id").equals(String.valueOf(e.getValue().get("order_id")));
            if (e.getKey() != from && inOrder
                    && (party.equals(msg.get("sender_id")) || party.equals(msg.get("receiver_id")))) {
                e.getKey().sendEvent("msg_output", msg);
            }
        }
    }

    private synchronized void disconnect(SocketIOClient client) {
        logins.remove(client);
    }
}
