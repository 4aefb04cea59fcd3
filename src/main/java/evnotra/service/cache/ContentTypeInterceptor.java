/*
 * Sets the Content-Type header of every request that passes through it to
 * application/x-www-form-urlencoded, replacing any earlier value, and then continues the execution
 * chain unchanged. HttpRequestTask installs one shared instance on each RestTemplate it builds.
 */
package evnotra.service.cache;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

final class ContentTypeInterceptor implements ClientHttpRequestInterceptor {
    @Override
    public final ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return execution.execute(request, body);
    }
}
