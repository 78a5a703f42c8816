/*
 * Stand-in for the game's score server: a small HTTP server on the loopback address only, for
 * running and testing the game here. It answers the requests under /highscore/ from the data
 * files of one folder (see stubs/scoreserver/): ?ctrl=gameinfo gives gameinfo.txt with its line
 * breaks and tabs dropped (the code.dat format), ?ctrl=games gives games.txt as it is, and
 * ?ctrl=icon&id=ID gives icons/ID.png for an id listed in games.txt. Any other request gets 404,
 * and a data file it cannot read gets 500.
 * Run: java -cp target/classes scoreserver.ScoreServer [port [data folder]]
 */
package scoreserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer implements HttpHandler {

    private static HttpServer server;
    private final File folder;

    private ScoreServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/scoreserver"));
        System.out.println("score server on localhost:" + port);
    }

    /** Serves the folder on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public static synchronized int start(int port, File folder) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ScoreServer(folder));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String ctrl = param(uri, "ctrl");
        String id = param(uri, "id");
        System.out.println("score server: " + uri);
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] body;
        try {
            if (!uri.getPath().equals("/highscore/") || ctrl == null) {
                body = null;
            } else if (ctrl.equals("gameinfo")) {
                body = new String(read("gameinfo.txt"), "UTF-8").replaceAll("[\r\n\t]", "").getBytes("UTF-8");
            } else if (ctrl.equals("games")) {
                body = read("games.txt");
            } else if (ctrl.equals("icon") && id != null && listed(id)) {
                body = read("icons/" + id + ".png");
                type = "image/png";
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = "R:unknown request".getBytes("UTF-8");
            }
        } catch (IOException e) {
            status = 500;
            type = "text/plain; charset=UTF-8";
            body = ("R:" + e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** True when a line of games.txt after the first starts with "id#". */
    private boolean listed(String id) throws IOException {
        String[] lines = new String(read("games.txt"), "UTF-8").split("\n");
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].startsWith(id + "#")) {
                return true;
            }
        }
        return false;
    }

    private byte[] read(String name) throws IOException {
        InputStream in = new FileInputStream(new File(folder, name));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String param(URI uri, String name) {
        String query = uri.getQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].startsWith(name + "=")) {
                    return pairs[i].substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
