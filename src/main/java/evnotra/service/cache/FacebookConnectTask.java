package evnotra.service.cache;

import android.os.AsyncTask;

import evnotra.common.SPManager;
import evnotra.contract.listener.StartStopListener;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.api.impl.FacebookTemplate;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.oauth2.AccessGrant;

/**
 * Runs the Facebook link-up off the main thread and reports the outcome to the listener: onStart
 * on success, onStop when the profile lookup or storing the connection failed.
 */
public final class FacebookConnectTask extends AsyncTask {

    private String userName;
    private String accessToken;
    private FacebookConnectionFactory connectionFactory;
    private ConnectionRepository connectionRepository;
    private StartStopListener listener;
    private String error = null;

    public FacebookConnectTask(String accessToken, FacebookConnectionFactory connectionFactory,
                               ConnectionRepository connectionRepository, StartStopListener listener) {
        this.accessToken = accessToken;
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

    /**
     * Failures of the profile lookup and of addConnection are recorded in error; a failed profile
     * lookup ends the work before anything is stored.
     */
    private Void connect() {
        AccessGrant accessGrant = new AccessGrant(accessToken);

        Connection<Facebook> connection = connectionFactory.createConnection(accessGrant);
        FacebookTemplate facebookService = new FacebookTemplate(accessToken);
        // The profile name is fetched and stored before the connection is saved, so the name is
        // kept even when addConnection then fails.
        try {
            userName = facebookService.userOperations().getUserProfile().getName();
        } catch (Exception ex) {
            error = ex.toString();
            return null;
        }

        SPManager.putString("userNameFacebook", userName);

        try {
            connectionRepository.addConnection(connection);
            // The token is stored only after addConnection returns without throwing.
            SPManager.putString("evnotra.core.facebook.accesstoken", accessToken);
        } catch (Exception ex) {
            error = ex.toString();
        }

        return null;
    }
}
