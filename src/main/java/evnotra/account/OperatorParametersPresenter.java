package evnotra.account;

import evnotra.common.AppContext;
import evnotra.common.SPManager;
import evnotra.common.enums.RegistrationField;
import evnotra.common.enums.ResultCode;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.presenter.AccountPresenter;
import evnotra.contract.view.AccountSettingsView;
import evnotra.contract.view.PlayerView;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Switchable;
import evnotra.model.entity.Customer;
import evnotra.model.misc.BooleanState;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the operator parameters.
 */
public final class OperatorParametersPresenter implements IndexedTextListener, AccountPresenter{
    AccountSettingsView view;

    String selectedOperatorId;
    evnotra.contract.config.ConfigurationContract customerService = ConfigurationService.getInstance();
    evnotra.contract.config.UserSession authService = AuthManager.getInstance();
    evnotra.contract.config.StringProvider operatorService = StringResolver.getInstance();

    public OperatorParametersPresenter()
    {
    }

    /**
     * Sets the view for the presenter.
     *
     * @param view the account settings view
     */
    @Override
    public final void setView(AccountSettingsView view){
        this.view = view;
    }

    /**
     * Loads the parameters of the operator
     * which one is selected by user.
     *
     * @return list of AuthenticationParameter, or null if the operator is not found
     */
    @Override
    public final List<AuthenticationParameter> getSelectedOperatorParameters(){
        List<AuthenticationParameter> operatorParameters;
        // Remembers the selected operator id for submitParameters, which sends it with the
        // customer.
        this.selectedOperatorId  = SPManager.getString("evnotra.core.setting.tempselected.operator", "");
        operatorParameters = new ArrayList<AuthenticationParameter>();

        // The first operator whose id equals the stored one supplies the parameters as a new list.
        for(AuthenticationMethod operator : customerService.getOperators().getItems())
        {
            if (this.selectedOperatorId.equals(operator.getId()))
            {
                for (AuthenticationParameter parameter : operator.getParameters())
                {
                    operatorParameters.add(parameter);
                }
                return operatorParameters;
            }
        }
        // Also reached when nothing is stored, since the empty default matches no operator id.
        return null;
    }

    /**
     * Sets the values of operator into the models
     * and submits the pending operator.
     */
    @Override
    public final void submitParameters(){
        // Requires a view to be set; the values entered in it are applied to the current customer.
        Customer2 current = Customer.setCustomerParameters(this.authService.getCustomer(), this.view.getState());

        current.setOperatorId(this.selectedOperatorId);
        this.authService.setListener(this);
        this.authService.updateCustomer(current);
    }

    /**
     * Sets the given parameter value of the
     * parameter list to the current customer.
     *
     * @param item parameter entity from the operator parameter list
     */
    @Override
    public final void fillParameter(AuthenticationParameter item)
    {
        // Parameter types with no matching field keep their current value.
        if (RegistrationField.EmailAddress.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().getEmailAddress());
        } else if (RegistrationField.Nick.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().getNick());
        } else if (RegistrationField.Gender.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().getGender());
        } else if (RegistrationField.Newsletter.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().isSubscribeForNewsletter());
        } else if (RegistrationField.PostalCode.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().getZipCode());
        } else if (RegistrationField.BirthYear.code == item.getParameterType()) {
            item.setValue(this.authService.getCustomer().getBirthYear());
        }
    }

    /**
     * Called when the customer update is over; notifies the player
     * about the customer state.
     * @param playbackStatus result code of the update
     * @param url output message
     */
    @Override
    public final void onIndexedText(int playbackStatus, String url){
        // Only update results matter; the player, if it is the current activity, is told whether
        // the customer is now non-anonymous.
        if (playbackStatus == ResultCode.UPDATE_ERROR || playbackStatus == ResultCode.UPDATE_SUCCESS) {
            if (isPlayerActive()) {
                // The repeated check has no further effect.
                if (isPlayerActive()) {
                    PlayerView player = (PlayerView) AppContext.getCurrentActivity();

                    Switchable switchable = new BooleanState();
                    switchable.setEnabled(!this.authService.getCustomer().isAnonymus());
                    player.getPlayer().post(switchable);
                }
            }
        }
    }
    private static boolean isPlayerActive()
    {
        return AppContext.getCurrentActivity() instanceof PlayerView;
    }
}
