// Stand-in for the outcome server that ConfigActivity's ClientTask connects to; the real one is not
// part of this repository. Start it with `java stubs/OutcomeServer.java` and type 127.0.0.1 (or this
// machine's address) in the app's config screen. It listens on the app's port (R.string.port, 7373) and
// sends each line typed here, 0 for chan or 1 for le, without its line end to the app connected last.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class OutcomeServer {
    private static volatile Socket app;

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(7373);
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    app = server.accept();
                    System.out.println("app connected from " + app.getInetAddress().getHostAddress());
                }
            } catch (IOException e) {
                System.out.println("no longer accepting: " + e);
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        System.out.println("listening on port " + server.getLocalPort() + "; type 0 (chan) or 1 (le)");
        BufferedReader operator = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = operator.readLine()) != null; ) {
            if (app == null) {
                System.out.println("no app connected yet");
                continue;
            }
            try {
                app.getOutputStream().write(line.trim().getBytes(StandardCharsets.UTF_8));
                app.getOutputStream().flush();
            } catch (IOException e) {
                System.out.println("the app is gone: " + e);
            }
        }
    }
}
