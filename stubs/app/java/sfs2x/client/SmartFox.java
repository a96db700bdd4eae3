/*
 * Stand-in for the SmartFoxServer 2X Java client API (not served by any registry): a small working
 * client. It connects over TCP on its own thread, writes each request as one JSON line and turns
 * each JSON line from the server into an SFSEvent for the listeners of its type.
 */
package sfs2x.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.IRequest;

public class SmartFox {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Map<String, List<IEventListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private Socket socket;
    private PrintWriter out;
    private volatile User mySelf;
    private volatile String currentZone;
    private volatile Room lastJoinedRoom;

    public void addEventListener(String eventType, IEventListener listener) {
        listeners.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void connect(final String host, final int port) {
        Thread reader = new Thread(() -> run(host, port), "sfs-client");
        reader.setDaemon(true);
        reader.start();
    }

    private void run(String host, int port) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                socket = s;
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            }
        } catch (IOException e) {
            dispatch(SFSEvent.CONNECTION, "success", false);
            return;
        }
        dispatch(SFSEvent.CONNECTION, "success", true);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    receive(new JSONObject(line));
                }
            }
        } catch (IOException | JSONException e) {
            // the connection ends here
        }
        boolean lost;
        synchronized (this) {
            lost = socket == s;
            if (lost) {
                socket = null;
                out = null;
            }
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        if (lost) {
            // The reason is always "unknown" here; the SFS2X client tells idle, kick, ban and
            // other causes apart.
            dispatch(SFSEvent.CONNECTION_LOST, "reason", "unknown");
        }
    }

    private void receive(JSONObject message) throws JSONException {
        String type = message.getString("type");
        Map<String, Object> args = new HashMap<>();
        if (type.equals(SFSEvent.LOGIN)) {
            mySelf = new User(message.getString("user"));
            currentZone = message.getString("zone");
            args.put("user", mySelf);
            args.put("zone", currentZone);
        } else if (type.equals(SFSEvent.ROOM_JOIN)) {
            lastJoinedRoom = new Room(message.getString("room"));
            args.put("room", lastJoinedRoom);
        } else if (type.equals(SFSEvent.EXTENSION_RESPONSE)) {
            args.put("cmd", message.getString("cmd"));
            args.put("params", SFSObject.newFromJsonData(message.optJSONObject("params") == null ? "{}" : message.getJSONObject("params").toString()));
        } else {
            Iterator<String> keys = message.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                args.put(key, message.get(key));
            }
        }
        dispatch(new SFSEvent(type, args));
    }

    private void dispatch(String type, String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        dispatch(new SFSEvent(type, args));
    }

    private void dispatch(SFSEvent event) {
        List<IEventListener> forType = listeners.get(event.getType());
        if (forType != null) {
            for (IEventListener listener : forType) {
                listener.dispatch(event);
            }
        }
    }

    /** Writes the request as one line, in order, off the caller's thread. Dropped when not connected. */
    public void send(IRequest request) {
        // JSON text goes on the wire, where the SFS2X client sends binary-encoded SFSObject
        // packets.
        final String line = request.toJson().toString();
        writer.execute(() -> {
            PrintWriter w;
            synchronized (SmartFox.this) {
                w = out;
            }
            if (w != null) {
                w.println(line);
            }
        });
    }

    public synchronized boolean isConnected() {
        return socket != null;
    }

    public String getConnectionMode() {
        // Fixed "socket"; the SFS2X client reports the live mode, which can be HTTP tunnelling
        // through BlueBox.
        return "socket";
    }

    /** Closes the connection; a disconnect asked for gives no CONNECTION_LOST. */
    public void disconnect() {
        // The SFS2X client instead fires CONNECTION_LOST with reason "manual" on this call.
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public User getMySelf() {
        return mySelf;
    }

    public String getCurrentZone() {
        return currentZone;
    }

    public Room getLastJoinedRoom() {
        return lastJoinedRoom;
    }
}
