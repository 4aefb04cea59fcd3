/*
 * Starts a JDK HttpServer on a free loopback port with two paths. One answers 200 with a short
 * byte body, the other answers 404 with no body. The test calls ExternalResources.downloadFile
 * against both. @Before makes a new server for each test and @After stops it, so the port can
 * change between runs and is always read back from the server's address.
 */
package evnotra.service.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Downloading a dynamic resource through Apache HttpClient: a 200 answer is written to the file
 * and gives 0, any other status gives 3 and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalResourcesTest {

    private HttpServer server;
    private final byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.createContext("/res/missing.png", exchange -> {
            // A length of -1 means no body follows, so the 404 reply is headers only.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void writesTheBodyOn200AndReports3Otherwise() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
        File target = new File(Files.createTempDirectory("dynres").toFile(), "logo.png");

        assertEquals(0, ExternalResources.downloadFile(base + "logo.png", target, null));
        assertArrayEquals(png, Files.readAllBytes(target.toPath()));

        File missing = new File(target.getParentFile(), "missing.png");
        assertEquals(3, ExternalResources.downloadFile(base + "missing.png", missing, null));
        // Besides returning 3, the failed download must not create the target file.
        assertEquals(false, missing.exists());
    }
}
