/*
 * POSTs a request body as XML to a URL through a RestTemplate and passes a 200 response to an
 * EntityCallback, running on the executor by way of RetryTask. Other status codes are reported to
 * ErrorReporter. Any exception during the exchange is logged, a handshake is scheduled 15 seconds
 * later on the main handler, and a ResponseEntity with no body is returned instead of throwing, so
 * the task still completes through onSuccess.
 */
package evnotra.service.cache;

import android.os.Build;

import evnotra.common.AppLog;
import evnotra.common.enums.ServiceCall;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.callback.EntityCallback;
import evnotra.service.network.HttpClientFactory;
import evnotra.service.network.NetworkStatus;

import java.util.Collections;
import java.util.List;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * T is the declared request body type and V is the expected response type. The RetryTask callback
 * is always a new ResultLoader, while responses go to responseHandler.
 */
public final class HttpRequestTask<T, V> extends RetryTask {


    private static final ContentTypeInterceptor contentTypeInterceptor = new ContentTypeInterceptor();
    private static final List<ClientHttpRequestInterceptor> interceptors = Collections.singletonList((ClientHttpRequestInterceptor) contentTypeInterceptor);
    private static HttpComponentsClientHttpRequestFactory requestFactory;
    /**
     * Holds the most recent exchange that returned; it is not cleared when a later exchange
     * throws.
     */
    private ResponseEntity<? extends V> lastResponse;

    private final Object requestBody;
    private final Class<? extends T> requestBodyClass;
    private final Class<? extends V> responseClass;
    private final EntityCallback responseHandler;
    private final ServiceCall requestConfig;
    private final String url;
    /**
     * Selects the timeouts applied in exchange: 30 s to connect and 120 s to read when true, and
     * 15 s for both otherwise.
     */
    private final boolean longTimeout;

    @Override
    public final Object call() {
        return exchange();
    }

    public HttpRequestTask(String url, Object requestBody, Class<? extends T> requestBodyClass,
                           Class<? extends V> responseClass, EntityCallback responseCallback,
                           ServiceCall requestConfig, boolean longTimeout) {
        super(new ResultLoader());
        this.url = url;
        this.requestBody = requestBody;
        this.requestBodyClass = requestBodyClass;
        this.responseClass = responseClass;
        this.responseHandler = responseCallback;
        this.requestConfig = requestConfig;
        this.longTimeout = longTimeout;
    }

    private ResponseEntity<? extends V> exchange() {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_XML);
        requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);

        if (requestFactory == null) {
            requestFactory = new HttpComponentsClientHttpRequestFactory(new HttpClientFactory());
        }

        RestTemplate restTemplate;
        if (Build.DEVICE.equals("GT-P7510")) {
            restTemplate = newRestTemplate();
        } else {
            new RestTemplate(requestFactory);
            restTemplate = newRestTemplate();
        }
        // Both converters are appended after the template's defaults, so a default converter that
        // accepts the type is consulted first.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_XML));
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
        // Timeouts are set only when the template uses a SimpleClientHttpRequestFactory; other
        // factories keep their own defaults.
        if (restTemplate.getRequestFactory() instanceof SimpleClientHttpRequestFactory) {
            final SimpleClientHttpRequestFactory factory = (SimpleClientHttpRequestFactory) restTemplate.getRequestFactory();

            if (longTimeout) {
                factory.setConnectTimeout(30000);
                factory.setReadTimeout(120000);
            } else {
                factory.setConnectTimeout(15000);
                factory.setReadTimeout(15000);
            }

            // Streams the request body instead of first buffering it in memory.
            factory.setBufferRequestBody(false);
        }

        restTemplate.setInterceptors(interceptors);

        // The cast runs outside the try block. A body that is not of requestBodyClass throws
        // ClassCastException out of call, and that exception reaches ErrorHandler through
        // onFailure, normally as an unhandled, fatal error. A null body passes the cast.
        HttpEntity<?> requestEntity = new HttpEntity<T>(requestBodyClass.cast(requestBody), requestHeaders);

        ResponseEntity<? extends V> result;
        try {
            lastResponse = restTemplate.exchange(url, HttpMethod.POST, requestEntity, responseClass);
            final HttpStatus statusCode = lastResponse.getStatusCode();
            // Only exactly 200 is delivered. Other success codes, such as 201 or 204, are reported
            // like errors and are not passed to responseHandler.
            if (statusCode == HttpStatus.OK) {
                responseHandler.deliverEntity(lastResponse, responseClass);
            } else {
                evnotra.service.ErrorReporter.reportServiceError(statusCode.toString(), "postForObjectPush");
            }
            result = lastResponse;
        } catch (Exception e) {
            // The connectivity check only chooses the log message; the reconnect is scheduled
            // either way.
            if (new NetworkStatus().isConnected()) {
                AppLog.logError(logTag, "EXCEPTION: " + e.getMessage());
            } else {
                AppLog.logError(logTag, "No connection");
            }
            AppLog.logError(logTag, "Scheduled reconnect started!");
            EvnoTraApplication2.getInstance().handler.postDelayed(new ReconnectRunnable(this), 15000L);
            result = new ResponseEntity<V>(null);
        }
        return result;
    }

    private static synchronized RestTemplate newRestTemplate() {
        return new RestTemplate();
    }
}
