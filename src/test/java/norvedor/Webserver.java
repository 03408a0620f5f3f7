package norvedor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: the web server that the program's JVM uses as its HTTP proxy, on port 80 so that
 * FT4uNet's capture sees the requests. Each test sets the answers it needs by URL; every other URL
 * is answered 404 (the licence host too), the probe page 200.
 */
public class Webserver {

    public static final Map<String, byte[]> antworten = new ConcurrentHashMap<>();
    /** Milliseconds to wait after each KB of an answer; 0 sends at once. */
    public static volatile int drossel;
    /** While true, an answer's connection is reset after its first 4 KB. */
    public static volatile boolean abbruch;

    static void start() throws IOException {
        ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        Thread annahme = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> beantworte(socket)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        annahme.setDaemon(true);
        annahme.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "80");
    }

    private static void beantworte(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String url = in.readLine().split(" ")[1];
            String host = "";
            for (String zeile = in.readLine(); !zeile.isEmpty(); zeile = in.readLine()) {
                if (zeile.toLowerCase().startsWith("host:")) {
                    host = zeile.substring(5).trim();
                }
            }
            if (!url.startsWith("http://")) {
                url = "http://" + host + url;
            }
            byte[] body = url.startsWith("http://www.probe-site.example") ? "probe-site.example".getBytes() : antworten.get(url);
            OutputStream out = socket.getOutputStream();
            if (body == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
                return;
            }
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
            for (int i = 0; i < body.length; i += 1024) {
                if (abbruch && i == 4096) {
                    socket.setSoLinger(true, 0);
                    return;
                }
                out.write(body, i, Math.min(1024, body.length - i));
                if (drossel > 0) {
                    Thread.sleep(drossel);
                }
            }
        } catch (Exception e) {
            // the client hung up
        }
    }

    /**
     * A portal's answer for one result page: one video per id, titled "Titel " + id.
     */
    public static void antworteSuche(String url, String... ids) {
        StringBuilder antwort = new StringBuilder("anzahl=" + ids.length + "\n");
        for (int i = 1; i <= ids.length; i++) {
            antwort.append("id." + i + "=" + ids[i - 1] + "\ntitel." + i + "=Titel " + ids[i - 1] + "\nlaenge." + i + "=0:02\naufrufe." + i + "=" + i + "\nbewertung." + i + "=3\n");
        }
        antworte(url, antwort.toString());
    }

    public static void antworte(String url, String text) {
        antworten.put(url, text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
