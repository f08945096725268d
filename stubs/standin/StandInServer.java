// Stand-in for the servers the code calls (the SDK config server, events upload and events config, server events,
// the consent server, the interstitial ML server, the purchase validator, cross-promo and the content hosts):
// one small HTTP(S) server on this machine answers for every host. The code's .example hosts reach it through the
// JVM's hosts file (-Djdk.net.hosts.file) and trust its certificate through -Djavax.net.ssl.trustStore (both written
// by build/prepare.sh). It serves what its data folder holds (data/<host>/<path>, else data/any/<path>) and stores
// every request body it receives (received/<host>/<path>/<n>). The config hosts' answers are AES-encrypted as the
// client (config3/ConfigStorage, crypto/AesDecryptor) expects.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The key the client decrypts the SDK config with (config3/ConfigStorage). */
    private static final String CONFIG_KEY = "NGM2YTlkYmEyM2NjMmQ5ZTUzZTUyNTM2ODliZjNlMDg=";
    private static final String PASSWORD = "changeit";

    private final Path data;
    private final Path received;
    private final List<HttpServer> servers = new ArrayList<>();
    /** "METHOD host path" of each request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(Path data, Path received) {
        this.data = data;
        this.received = received;
    }

    /** Starts HTTPS on 443 and 3600 and HTTP on 80, with the key store named by -Dstandin.keystore. */
    public static StandInServer start(Path data, Path received) throws Exception {
        StandInServer server = new StandInServer(data, received);
        HttpsConfigurator tls = new HttpsConfigurator(sslContext(System.getProperty("standin.keystore")));
        for (int port : new int[] {443, 3600}) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            https.setHttpsConfigurator(tls);
            server.serve(https);
        }
        server.serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/standin/data"),
                Paths.get(args.length > 1 ? args[1] : "target/standin/received"));
        System.out.println("stand-in server up");
        Thread.currentThread().join();
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
    }

    /** The bodies received for a host and path, oldest first. */
    public List<String> received(String host, String path) throws IOException {
        Path dir = received.resolve(host + path);
        List<String> bodies = new ArrayList<>();
        if (!Files.isDirectory(dir)) return bodies;
        for (int i = 1; Files.exists(dir.resolve(String.valueOf(i))); i++) {
            bodies.add(new String(Files.readAllBytes(dir.resolve(String.valueOf(i))), StandardCharsets.UTF_8));
        }
        return bodies;
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.start();
        servers.add(server);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "any" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + host + " " + path);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) store(host, path, body);

            Path file = find(host, path);
            if (file == null) {
                reply(ex, "POST".equals(ex.getRequestMethod()) ? 200 : 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] content = Files.readAllBytes(file);
            // Answers that come in headers (e.g. the consent server's applies): "Name: value" lines in <file>.headers.
            Path headers = file.resolveSibling(file.getFileName() + ".headers");
            if (Files.isRegularFile(headers)) {
                for (String line : Files.readAllLines(headers)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) ex.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (host.endsWith("android.gamevendor.example") || host.startsWith("config-api")) {
                String etag = sha1(content);
                if (etag.equals(ex.getRequestHeaders().getFirst("x-easy-etag"))) {
                    reply(ex, 304, null);
                    return;
                }
                ex.getResponseHeaders().add("x-easy-etag", etag);
                content = encrypt(content).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().add("ETag", sha1(content));
            reply(ex, 200, content);
        } catch (Exception e) {
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Path find(String host, String path) {
        for (String dir : new String[] {host, "any"}) {
            Path file = data.resolve(dir + path).normalize();
            if (Files.isDirectory(file)) file = file.resolve("index");
            if (file.startsWith(data) && Files.isRegularFile(file)) return file;
        }
        return null;
    }

    private synchronized void store(String host, String path, byte[] body) throws IOException {
        Path dir = received.resolve(host + path);
        Files.createDirectories(dir);
        int n = 1;
        while (Files.exists(dir.resolve(String.valueOf(n)))) n++;
        Files.write(dir.resolve(String.valueOf(n)), body);
    }

    private static void reply(HttpExchange ex, int code, byte[] content) throws IOException {
        ex.sendResponseHeaders(code, content == null ? -1 : content.length);
        if (content != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        }
        ex.close();
    }

    /** Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 cipher text, as AesDecryptor reads it. */
    static String encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(CONFIG_KEY), "AES"),
                new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(plain);
        byte[] all = new byte[16 + text.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(text, 0, all, 16, text.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static String sha1(byte[] content) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static SSLContext sslContext(String keyStorePath) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
