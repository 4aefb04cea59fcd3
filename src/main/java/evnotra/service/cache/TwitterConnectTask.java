/*
 * Completes a Twitter OAuth 1 sign-in in the background and reports to the listener, calling
 * onStart when everything worked and onStop when any step threw. It exchanges the authorized
 * request token and verifier for an access token, builds a connection, reads the profile name,
 * stores the name, token and secret with SPManager, and then adds the connection to the
 * repository.
 */
package evnotra.service.cache;

import android.os.AsyncTask;

import evnotra.common.SPManager;
import evnotra.contract.listener.StartStopListener;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.connect.DuplicateConnectionException;
import org.springframework.social.oauth1.AuthorizedRequestToken;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.social.twitter.api.Twitter;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;

public final class TwitterConnectTask extends AsyncTask {

    private OAuthToken requestToken;
    private String verifier;
    private TwitterConnectionFactory connectionFactory;
    private ConnectionRepository connectionRepository;
    private StartStopListener listener;
    /**
     * Set to the failing exception's text; onPostExecute checks only whether it is null.
     */
    private String error = null;
    private String userName;


    public TwitterConnectTask(OAuthToken requestToken, String verifier,
                              TwitterConnectionFactory connectionFactory,
                              ConnectionRepository connectionRepository,
                              StartStopListener listener) {
        this.requestToken = requestToken;
        this.verifier = verifier;
        this.connectionFactory = connectionFactory;
        this.connectionRepository = connectionRepository;
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return connect();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (error == null) {
            listener.onStart();
        } else {
            listener.onStop();
        }
    }

    private Void connect() {

        try {
            AuthorizedRequestToken authorizedRequestToken = new AuthorizedRequestToken(requestToken, verifier);
            // No additional parameters are sent with the token exchange.
            OAuthToken accessToken = connectionFactory.getOAuthOperations().exchangeForAccessToken(authorizedRequestToken, null);

            Connection<Twitter> connection = connectionFactory.createConnection(accessToken);

            String accessTokenValue = accessToken.getValue();
            String secretValue = accessToken.getSecret();

            userName = connection.fetchUserProfile().getName();
            // The name and credentials are saved before addConnection, so a failure there still
            // leaves them stored while the listener is told onStop.
            SPManager.putString("userNameTwitter", userName);
            SPManager.putString("evnotra.core.twitter.accesstoken", accessTokenValue);
            SPManager.putString("evnotra.core.twitter.accesstoken.secret", secretValue);

            try {
                connectionRepository.addConnection(connection);
            } catch (DuplicateConnectionException ex) {
                // already connected
            }
        } catch (Exception ex) {
            error = ex.toString();
        }

        return null;
    }
}
