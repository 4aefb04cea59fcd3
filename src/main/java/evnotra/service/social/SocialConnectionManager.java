/*
 * Singleton that registers Facebook and Twitter connection factories and keeps their connections
 * in a SQLite-backed Spring Social repository whose stored data is encrypted. Sign-in is delegated
 * to the LoginView given to setListener, so setListener must run before authorize. isConnected
 * removes a network's primary connection. linkAccount starts a Facebook or Twitter share task that
 * reports to the observer given to setObserver. Each sign-in and sign-out also sends a Google
 * tracking event labelled by network.
 */
package evnotra.service.social;

import android.database.sqlite.SQLiteOpenHelper;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.LoginView;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.AppConfig;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.cache.FacebookShareTask;
import evnotra.service.cache.TweetShareTask;

import org.springframework.security.crypto.codec.Hex;
import org.springframework.security.crypto.encrypt.AndroidEncryptors;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionKey;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.connect.sqlite.SQLiteConnectionRepository;
import org.springframework.social.connect.sqlite.support.SQLiteConnectionRepositoryHelper;
import org.springframework.social.connect.support.ConnectionFactoryRegistry;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.twitter.api.Twitter;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;

public final class SocialConnectionManager implements SocialConnectionPresenter {
    private String pendingState = null;

    protected String lastUserId = null;
    protected String lastEmail = null;

    /**
     * Created on the first getInstance call; the constructor needs the application instance to
     * exist.
     */
    private static SocialConnectionManager instance;

    /**
     * authorize calls this listener without a null check.
     */
    LoginView signInListener;

    /**
     * Handed to every share task; null until setObserver runs.
     */
    private OpenCloseListener observer;
    private AppConfig appConfig;
    private ConnectionFactoryRegistry connectionFactories;
    private SQLiteOpenHelper dbHelper;
    public ConnectionRepository connectionRepository;

    private SocialConnectionManager() {
        appConfig = EvnoTraApplication2.getInstance().appConfig;
        this.connectionFactories = new ConnectionFactoryRegistry();
        // Factory arguments are read from appConfig, so it must be loaded before the first
        // getInstance call.
        connectionFactories.addConnectionFactory(new FacebookConnectionFactory(appConfig.cdnDomain, appConfig.imageDomain));
        connectionFactories.addConnectionFactory(new TwitterConnectionFactory(appConfig.wsDomain, appConfig.authDomain));

        this.dbHelper = new SQLiteConnectionRepositoryHelper(EvnoTraApplication2.getInstance());
        // Connection data is encrypted with a text encryptor built from a password and a
        // hex-encoded salt; changing either makes rows written earlier unreadable.
        this.connectionRepository = new SQLiteConnectionRepository(dbHelper, connectionFactories, AndroidEncryptors.text("YOUR_ENCRYPTION_PASSWORD", new String(Hex.encode("YOUR_HEX_SALT".getBytes()))));
    }

    public static SocialConnectionManager getInstance() {
        if (instance == null) {
            instance = new SocialConnectionManager();
        }
        return instance;
    }

    @Override
    public final FacebookConnectionFactory getFacebookFactory() {
        // Looks up the factory registered for the Facebook API type and casts it.
        return (FacebookConnectionFactory) connectionFactories.getConnectionFactory(Facebook.class);
    }

    @Override
    public final TwitterConnectionFactory getTwitterFactory() {
        return (TwitterConnectionFactory) connectionFactories.getConnectionFactory(Twitter.class);
    }

    @Override
    public final void setObserver(OpenCloseListener listener) {
        this.observer = listener;
    }

    @Override
    public final void setListener(LoginView loginView) {
        this.signInListener = loginView;
    }

    @Override
    public final void authorize(SocialNetwork providerId) {
        GoogleTrackingService.getInstance();
        // FACEBOOK gives FacebookSignIn; any other network is labelled TwitterSignIn.
        GoogleTrackingService.sendEvent("PersonalSettings", "SocialConnection", (providerId == SocialNetwork.FACEBOOK) ? "FacebookSignIn" : "TwitterSignIn");

        signInListener.authorize(providerId);
    }

    /**
     * The settings' Signout button (SettingsValidator.isValidInput): removes the network's connection.
     */
    @Override
    public final boolean isConnected(SocialNetwork providerID) {
        // Despite its name this method signs out: it removes the primary connection of the chosen
        // network, treating anything but FACEBOOK as Twitter, and always returns true.
        if (providerID == SocialNetwork.FACEBOOK) {
            Connection<Facebook> connection = connectionRepository.findPrimaryConnection(Facebook.class);
            ConnectionKey key = connection.getKey();
            connectionRepository.removeConnection(key);
        } else {
            Connection<Twitter> connection = connectionRepository.findPrimaryConnection(Twitter.class);
            ConnectionKey key = connection.getKey();
            connectionRepository.removeConnection(key);
        }

        // The sign-out event is sent only after the removal returns without throwing.
        GoogleTrackingService.getInstance();
        GoogleTrackingService.sendEvent("PersonalSettings", "SocialConnection", (providerID == SocialNetwork.FACEBOOK) ? "FacebookSignOut" : "TwitterSignOut");

        return true;
    }

    @Override
    public final void linkAccount(String connectedUserId, ContentItem2 target, SocialNetwork providerId) {
        // Each task gets the application context, the item, the connected user id and the current
        // observer.
        if (providerId == SocialNetwork.FACEBOOK) {
            new FacebookShareTask(EvnoTraApplication2.getInstance(), target, connectedUserId, observer).execute();
        } else {
            new TweetShareTask(EvnoTraApplication2.getInstance(), target, connectedUserId, observer).execute();
        }
    }

    @Override
    public final ConnectionRepository getConnectionRepository() {
        // The same repository instance that isConnected removes connections from.
        return connectionRepository;
    }
}
