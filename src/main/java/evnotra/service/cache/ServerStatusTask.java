/*
 * Fetches the configured status URL as plain text through RestClient. It returns ServerOk only
 * when the trimmed body equals OK, and ServerFailed for anything else, including a null response.
 * A built-in URL is used when the settings are not loaded.
 */
package evnotra.service.cache;

import evnotra.common.enums.ServerResponse;
import evnotra.contract.config.AppConfig;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.network.RestClient;

import org.springframework.http.MediaType;

public final class ServerStatusTask extends RetryTask {

    AppConfig appConfig;

    @Override
    public final Object call() {
        appConfig = ConfigurationService.getInstance();
        String statusUrl = "http://www.videoservice.example/servicestatus.aspx";

        if(appConfig != null && appConfig.getSettings() != null)
            statusUrl = appConfig.getSettings().getConnectivityStatusUrl();
        String response = RestClient.exchange(statusUrl, String.class, MediaType.TEXT_PLAIN);

        // Example: OK followed by a newline passes, while ok or OK. does not.
        if (response != null && response.trim().equals("OK")) {
            return ServerResponse.ServerOk;
        } else {
            return ServerResponse.ServerFailed;
        }
    }

    public ServerStatusTask(TaskCallback callback) {
        super(callback);
    }
}
