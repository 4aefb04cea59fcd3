/*
 * Apache SSLSocketFactory that makes TLS sockets from its own SSLContext instead of the parent's.
 * It enables only those entries of cipherSuites that the platform supports and sets a 15-second
 * read timeout. It also checks the host name on layered sockets. HttpClientFactory registers it as
 * the https scheme on port 443.
 */
package evnotra.service.network;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class PinnedSocketFactory extends SSLSocketFactory {
    /**
     * The truststore only reaches the parent constructor. Sockets come from the sslContext built
     * below, which holds no client keys.
     */
    public PinnedSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);

        this.sslContext = SSLContext.getInstance("TLSv1.2");
        if (this.sslContext == null) {
            this.sslContext = SSLContext.getInstance("TLS");
        }
        // Platform default trust managers verify the server certificates.
        this.sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        Socket s = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        if (s instanceof SSLSocket) {
            PinnedSocketFactory.configureSocket((SSLSocket) s);
            // The inherited host name verifier throws an IOException when the certificate does not
            // match host, so in that case the socket is not returned.
            getHostnameVerifier().verify(host, (SSLSocket) s);
        }
        return s;
    }

    @Override
    public final Socket createSocket() {
        try {
            Socket s = this.sslContext.getSocketFactory().createSocket();
            if (s instanceof SSLSocket) {
                PinnedSocketFactory.configureSocket((SSLSocket) s);
            }
            return s;
        } catch (Throwable t) {
            // createSocket() declares no checked exception, so failures are rethrown unwrapped
            // through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    private static void configureSocket(SSLSocket socket)
            throws SocketException {
        // Only listed suites that the platform supports are enabled, since setEnabledCipherSuites
        // throws on unsupported ones.
        List<String> supported = Arrays.asList(socket.getSupportedCipherSuites());
        // Enabled suites keep the order of cipherSuites, not the platform's order. For example, if
        // only the two TLS_RSA suites are supported, just those two are enabled.
        List<String> enabled = new ArrayList<String>();
        for (String suite : cipherSuites) {
            if (supported.contains(suite)) {
                enabled.add(suite);
            }
        }
        socket.setEnabledCipherSuites(enabled.toArray(new String[0]));
        socket.setSoTimeout(15000);
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown as is. The
     * method never returns; its RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T {
        throw (T) t;
    }

    private SSLContext sslContext;

    static final String[] cipherSuites = new String[]{"TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", "TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "TLS_DHE_RSA_WITH_AES_256_CBC_SHA", "TLS_DHE_DSS_WITH_AES_128_CBC_SHA", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_256_CBC_SHA"};
}
