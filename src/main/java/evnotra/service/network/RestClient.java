/*
 * Performs blocking GET requests through Spring's RestTemplate and returns the decoded body as the
 * requested type. Loading the class has side effects: it turns off HTTP keep-alive for the
 * process, empties the application cache directory and prepares bitmap decode options. Unless
 * ImageSize.useDefaultRequestFactory is set, it also builds a request factory over
 * HttpClientFactory. Each exchange call builds its own template, picks a message converter from
 * the media type, and applies 15-second timeouts when the template uses the simple factory.
 */
package evnotra.service.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import evnotra.common.AppLog;
import evnotra.common.ImageSize;
import evnotra.service.EvnoTraApplication2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Rest client.
 *
 */
public class RestClient {
    /**
     * Forces a form-urlencoded Content-Type on every request it intercepts, then passes the
     * request and body on unchanged.
     */
    private static final ClientHttpRequestInterceptor FORM_INTERCEPTOR = new ClientHttpRequestInterceptor() {
        @Override
        public ClientHttpResponse intercept(final HttpRequest request, final byte[] body, final ClientHttpRequestExecution execution)
                throws IOException {
            request.getHeaders().setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            return execution.execute(request, body);
        }
    };

    protected static final String TAG = RestClient.class.getName();

    private static final List<ClientHttpRequestInterceptor> interceptors = Collections .<ClientHttpRequestInterceptor>singletonList(FORM_INTERCEPTOR);

    /**
     * Holds at most 25 entries, each counting as one because sizeOf is not overridden.
     */
    private static final LruCache<String, Object> cache = new LruCache<String, Object>(25) {
    };

    private static HttpComponentsClientHttpRequestFactory requestFactory;

    private static final BitmapFactory.Options bitmapOptions;

    private static final File cacheDir;

    static {
        System.setProperty("http.keepAlive", "false");
        cacheDir = EvnoTraApplication2.getInstance().getCacheDir();
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        // Only top-level entries are removed, because File.delete fails on a non-empty
        // subdirectory.
        for (File file : cacheDir.listFiles()) {
            file.delete();
        }

        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        if (!ImageSize.useDefaultRequestFactory) {
            requestFactory = new HttpComponentsClientHttpRequestFactory(new HttpClientFactory());
        }
    }

    /**
     * Gets the result from the url.
     *
     * @param url      rest url
     * @param <T>      result type
     * @param repClass result type
     * @return template response
     */
    public static <T> T exchange(String url, Class<T> repClass, MediaType mediaType) {
        AppLog.logInfo(TAG, url + " on " + Thread.currentThread().getName());
        HttpHeaders headers = new HttpHeaders();
        headers.setAcceptEncoding(ContentCodingType.GZIP);
        // Media types are compared by reference. Only the MediaType.APPLICATION_JSON and
        // APPLICATION_XML constants themselves set the Accept header and pick Jackson or Simple
        // XML; any other value, null included, gets the String converter.
        if (mediaType == MediaType.APPLICATION_JSON || mediaType == MediaType.APPLICATION_XML) {
            headers.setAccept(Collections.singletonList(mediaType));
        }
        // A fresh template per call keeps the converters added below from piling up across calls.
        RestTemplate restTemplate = createTemplate();
        if (mediaType == MediaType.APPLICATION_JSON) {
            restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        } else if (mediaType == MediaType.APPLICATION_XML) {
            restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
        } else {
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        }
        // Connect and read timeouts are 15000 ms each, and request bodies are streamed unbuffered;
        // other factory types keep their own defaults.
        if (restTemplate.getRequestFactory() instanceof SimpleClientHttpRequestFactory) {
            ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(15000);
            ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setReadTimeout(15000);
            ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setBufferRequestBody(false);

        }
        HttpEntity<?> entity = new HttpEntity<Object>(headers);
        ResponseEntity<T> response = restTemplate.exchange(url, HttpMethod.GET, entity, repClass);
        // A null body yields null, since Class.cast accepts null.
        return repClass.cast(response.getBody());
    }

    private static synchronized RestTemplate createTemplate() {
        return new RestTemplate();
    }
}
