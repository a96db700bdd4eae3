/*
 * Stand-in for the game's SmartFoxServer with its "details" extension (a game server is not
 * rebuilt here). Plain, with no game rules: it accepts clients on a loopback port, answers a login
 * with the login event (the player's name is the login's token), prints every request it gets and
 * sends on the event lines it is handed: typed on its input when run alone, or by send() in a run.
 * Requests and events are one JSON line each; an event line has "type" (an SFSEvent type) and, for
 * an extension response, "cmd" and "params".
 */
package host;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements Closeable {

    /** Every request received, oldest first. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<PrintWriter> outputs = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "game-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread reader = new Thread(() -> serve(client), "game-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8), true);
            clients.add(client);
            outputs.add(out);
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("[server] got " + line);
                JSONObject request = new JSONObject(line);
                requests.add(request);
                if ("login".equals(request.optString("request"))) {
                    String name = request.getJSONObject("params").optString("token");
                    out.println(new JSONObject().put("type", "login").put("user", name).put("zone", request.getString("zone")));
                }
            }
        } catch (IOException | JSONException e) {
            // the client is gone
        } finally {
            outputs.remove(out);
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends one event line to every connected client. */
    public void send(String eventLine) {
        System.out.println("[server] sends " + eventLine);
        for (PrintWriter out : outputs) {
            out.println(eventLine);
        }
    }

    /** The requests received with this extension cmd, oldest first. */
    public List<JSONObject> extensionRequests(String cmd) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                JSONObject params = request.optJSONObject("params");
                if ("extension".equals(request.optString("request")) && params != null && cmd.equals(params.optString("cmd"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Drops every client, as a lost connection. */
    public void dropClients() throws IOException {
        for (Socket client : clients) {
            client.close();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        dropClients();
    }

    /** Run alone: java host.GameServer [port]; each line typed is sent to the clients as an event. */
    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 9933);
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = typed.readLine()) != null) {
            server.send(line);
        }
        server.close();
    }
}
