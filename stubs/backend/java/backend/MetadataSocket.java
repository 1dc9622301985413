package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.SSLContext;

/**
 * The now-playing WebSocket of the backend stand-in ({@code wss://socket.example:6001}): the
 * RFC 6455 server handshake and unfragmented frames on a plain SSLServerSocket. A client text
 * {@code {"channel":"<ch>"}} is answered with the backend's reply for that channel; a title set
 * later is pushed to the sockets open on that channel.
 */
final class MetadataSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Backend backend;
    private final ServerSocket server;
    private final List<Connection> open = new CopyOnWriteArrayList<>();

    MetadataSocket(Backend backend, SSLContext tls, InetAddress bind, int port) throws IOException {
        this.backend = backend;
        this.server = tls.getServerSocketFactory().createServerSocket(port, 50, bind);
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        Backend.daemon("backend-wss", () -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Backend.daemon("backend-wss-client", () -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    void stop() throws IOException {
        server.close();
        for (Connection c : open) c.close();
    }

    /** Sends {@code text} to every socket whose last message named {@code channel}. */
    void push(String channel, String text) {
        for (Connection c : open) {
            if (channel.equals(c.channel)) {
                try {
                    c.send(1, text.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    c.close();
                }
            }
        }
    }

    private void serve(Socket socket) {
        Connection c = new Connection(socket);
        try (socket) {
            InputStream in = socket.getInputStream();
            Map<String, String> headers = new java.util.HashMap<>();
            String line = readLine(in);
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String key = headers.get("sec-websocket-key");
            OutputStream out = socket.getOutputStream();
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            open.add(c);
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int b0 = data.readUnsignedByte();
                int b1 = data.readUnsignedByte();
                int opcode = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) len = data.readUnsignedShort();
                else if (len == 127) len = data.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) data.readFully(mask);
                byte[] payload = new byte[(int) len];
                data.readFully(payload);
                for (int n = 0; n < payload.length; n++) payload[n] ^= mask[n % 4];
                if (opcode == 1) {
                    String text = new String(payload, StandardCharsets.UTF_8);
                    String channel;
                    try {
                        channel = String.valueOf(Json.parseObject(text).get("channel"));
                    } catch (RuntimeException e) {
                        channel = "";
                    }
                    c.channel = channel;
                    c.send(1, backend.socketMessage(channel, headers.get("origin")).getBytes(StandardCharsets.UTF_8));
                } else if (opcode == 9) {
                    c.send(10, payload);
                } else if (opcode == 8) {
                    c.send(8, payload);
                    return;
                }
            }
        } catch (Exception e) {
            // client went away
        } finally {
            open.remove(c);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) throw new IOException("closed");
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static final class Connection {
        final Socket socket;
        volatile String channel;

        Connection(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length);
            } else {
                f.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) f.write((int) ((long) payload.length >> shift));
            }
            f.write(payload);
            OutputStream out = socket.getOutputStream();
            out.write(f.toByteArray());
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
