// Stand-in for the update API (see README.md): answers /legacy/update.php?resource=ID over HTTPS on
// this machine, port 443, with the version published for ID. It serves with the keystore that
// javax.net.ssl.trustStore names, so the JVMs that trust it can call it.
package stub;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateApi {

    private UpdateApi() {
    }

    /** Serves the versions by resource ID; the map may be changed while it runs. */
    public static HttpsServer start(Map<String, String> versions) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/legacy/update.php", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String version = versions.get(query.replaceFirst("^(.*&)?resource=([^&]*).*$", "$2"));
            byte[] body = (version == null ? "Unknown resource" : version).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Arguments ID=VERSION, such as 68748=2.0. */
    public static void main(String[] args) throws Exception {
        Map<String, String> versions = new HashMap<>();
        for (String arg : args) {
            String[] parts = arg.split("=", 2);
            versions.put(parts[0], parts[1]);
        }
        start(versions);
    }
}
