package evnotra.account;

import evnotra.common.enums.SocialNetwork;
import evnotra.contract.config.SocialConnectionPresenter;
import evnotra.contract.view.FragmentContract;
import evnotra.contract.presenter.LoginView;
import evnotra.social.share.SocialShareController;
import evnotra.service.social.SocialConnectionManager;

/**
 * Controller for the settings screen.
 */
 public final class SettingsValidator {
    public FragmentContract view;
    SocialConnectionPresenter regionService = SocialConnectionManager.getInstance();
    /**
     * Created here, but not used by the shown method.
     */
    LoginView validator = new SocialShareController();
    boolean isValid = false;
    boolean isSubmitted = false;


    /**
     * Asks the social connection service about the given network.
     *
     * @param socialNetwork selected network
     *
     * @return the answer of the social connection service
     */
    public final boolean isValidInput(SocialNetwork socialNetwork)
    {
        // Signs the network out; true once its connection is removed.
        return this.regionService.isConnected(socialNetwork);
    }
}
