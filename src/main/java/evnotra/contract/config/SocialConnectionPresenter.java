/*
 * Contract for social network links built on Spring Social. It exposes Facebook and Twitter
 * connection factories and a ConnectionRepository. It authorizes a network, checks whether a
 * network is connected, and links an account using a message and a content item.
 */
package evnotra.contract.config;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.listener.OpenCloseListener;
import evnotra.contract.model.ContentItem2;
import evnotra.contract.presenter.LoginView;

import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.facebook.connect.FacebookConnectionFactory;
import org.springframework.social.twitter.connect.TwitterConnectionFactory;

public abstract interface SocialConnectionPresenter
{
  public abstract FacebookConnectionFactory getFacebookFactory();

  /**
   * Picks the network by SocialNetwork enum value, the same way isConnected and linkAccount do.
   */
  public abstract void authorize(SocialNetwork socialNetwork);

  /**
   * Observer and listener are separate slots: an OpenCloseListener here and a LoginView in
   * setListener.
   */
  public abstract void setObserver(OpenCloseListener openCloseListener);

  public abstract void setListener(LoginView loginView);

  public abstract void linkAccount(String message, ContentItem2 item, SocialNetwork socialNetwork);

  public abstract TwitterConnectionFactory getTwitterFactory();

  public abstract boolean isConnected(SocialNetwork socialNetwork);

  public abstract ConnectionRepository getConnectionRepository();

}
