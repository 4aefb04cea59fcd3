/*
 * Drives operator sign-up and sign-in. setOperator saves the chosen operator's id under the
 * temporary-selection key, and getOperatorParameters later finds that operator's fields by the
 * same id. Customer data is rebuilt from the view's state map (field code to value) before each
 * call to the auth service. A successful result in onIndexedText starts group loading, and onClose
 * then either posts the customer state to an open player or opens the container. Most methods
 * dereference view, and signing in and tracking dereference operator, so both must be set first.
 */
package evnotra.account;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.EventParam;
import evnotra.common.enums.RegistrationField;
import evnotra.common.enums.ResultCode;
import evnotra.contract.config.GroupService;
import evnotra.contract.listener.CloseListener;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.presenter.ProviderPresenter;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationMethodList;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.AuthenticationParameterList;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Switchable;
import evnotra.model.entity.Customer;
import evnotra.model.entity.OperatorParameter;
import evnotra.model.entity.OperatorParameterList;
import evnotra.model.misc.BooleanState;
import evnotra.model.misc.PlaceholderModel;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.EventTrackingService;
import evnotra.service.adobe.GoogleTrackingService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.service.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller for the sign up.
 */
 public class SignUpPresenter implements IndexedTextListener, CloseListener, ProviderPresenter {
    public ProviderFragmentView view;

    public GroupService operatorContract;
    private static final String TAG = SignUpPresenter.class.getName();
    String operatorId = "";
    String customerEmail = "";
    public AuthenticationParameterList parameterList;
    public AuthenticationMethod selectedOperator;
    public boolean isEditing = false;

    public evnotra.contract.config.UserSession customerService = AuthManager.getInstance();
    public evnotra.contract.config.EventTrackingContract eventService = EventTrackingService.getInstance();
    evnotra.contract.config.ConfigurationContract serviceManager = ConfigurationService.getInstance();
    evnotra.contract.config.ContentType analyticsService = GoogleTrackingService.getInstance();
    public AuthenticationMethod operator;

    public SignUpPresenter(){}

    /**
     * The method sets the operator
     * when is selected.
     *
     * @param selectedOperator is the chosen AuthenticationMethod
     */
    @Override
    public final void setOperator(AuthenticationMethod selectedOperator)
    {
        // A null selection is ignored and keeps the previous operator and stored id.
        if (selectedOperator != null) {
                this.operator = selectedOperator;
                SPManager.putString("evnotra.core.setting.tempselected.operator", operator.getId());
        }
    }

    /**
     * Returns the available operators.
     * @return operatorList is the list of available AuthenticationMethod
     */
    public final AuthenticationMethodList getOperatorInfo(){
        return  this.serviceManager.getOperators();
    }

    /**
     * Returns the parameters of the operator
     * which is selected in the gui.
     *
     * @return the selected operator's parameters, or null if the operator is not found
     */
    public final List<AuthenticationParameter> getOperatorParameters(){
        List<AuthenticationParameter> result = null;
        String selectedOperator = SPManager.getString("evnotra.core.setting.tempselected.operator", "");
        // The first operator whose id equals the stored one wins. With no stored id ("") or no
        // match, the result stays null.
        for(AuthenticationMethod operator : serviceManager.getOperators().getItems())
        {
            if (selectedOperator.equals(operator.getId()))
            {
                result = operator.getParameters();
                break;
            }
        }
        return result;
    }

    /**
     * Modifies the main customer parameter
     * according to the view's values and the selected operator, and sends a password reset for it.
     */
    public final void submitOperator()
    {
        Customer2 current = this.customerService.getCustomer();

        // The state map holds values keyed by registration-field code. setCustomerParameters
        // applies it onto the current customer before the operator id is set.
        HashMap<Integer, Object> loginParts = this.view.getState();
        current = Customer.setCustomerParameters(current, loginParts);
        current.setOperatorId(this.view.getSelectedOperator().getId());

        this.customerService.resetPassword(current);
    }

    /**
     * The method which updates the main
     * customer parameter accordingly to the properties.
     *
     * @param pCustomerId is the parameter id of customer
     */
    public final void updateCustomer(String pCustomerId)
    {
        // The listener is set before any service call so the sign-in result reaches onIndexedText.
        this.customerService.setListener(this);
        // The pending-token flag is true only when a customer id is given; the id itself is passed
        // in both cases, so null goes through when absent.
        if (pCustomerId != null)
        {
            Customer2 customer = this.customerService.getCustomer();
            customer = Customer.setCustomerParameters(customer, this.view.getState());
            this.customerService.setPendingToken(true, pCustomerId);
        }
        else
        {
            Customer2 customer = this.customerService.getCustomer();
            customer = Customer.setCustomerParameters(customer, this.view.getState());
            this.customerService.setPendingToken(false, pCustomerId);
        }
        Customer2 customer = this.customerService.getCustomer();
        customer = Customer.setCustomerParameters(customer, this.view.getState());
        // The sign-in uses the operator from setOperator, not the view's selection, and throws if
        // no operator was set.
        this.customerService.signIn(customer, this.operator.getId());
    }

    /**
     * Signs out, or shows the number of
     * pending downloads first if there are any.
     */
    public final void continueSignUp()
    {
        // The pending-download count is shown only when downloads are allowed; the sign-out then is
        // not done here.
        if (ConfigurationService.getInstance().isDownloadButtonAllowed() || DownloadManager.getInstance().isDownloadAllowed())
        {
            // When downloads are allowed and some are pending, only the dialog with the count is
            // shown and the listener is set; no sign-out starts.
            if (DownloadManager.getInstance().countPending() > 0)
            {
                this.view.showDialog(DownloadManager.getInstance().countPending());
                this.customerService.setListener(this);
            }
            else
            {
                this.view.showProgress();
                this.customerService.setListener(this);
                this.customerService.signOut();
            }
        }
        else
        {
            this.view.showProgress();
            this.customerService.setListener(this);
            this.customerService.signOut();
        }
    }


    public final void fillParameterValue(AuthenticationParameter parameter)
    {
        Object value = null;
        // With no parameter list, or no matching filled entry, the parameter's value is set to
        // null. When several entries match, the last one wins.
        if (this.parameterList != null)
        for (AuthenticationParameter operatorRegistrationField :  this.parameterList.getItems()) {
            if (operatorRegistrationField.getParameterType() == parameter.getParameterType()
                    && operatorRegistrationField.getValue() !=null
                    && !"".equals(operatorRegistrationField.getValue()))
            {
                if (operatorRegistrationField.getParameterType() == RegistrationField.Gender.code)
                {
                    // Gender is stored as a Boolean and sent as 1 or 0, so true becomes 1.
                    value = (Boolean)operatorRegistrationField.getValue() ? 1 : 0;

                }else if (operatorRegistrationField.getParameterType() == RegistrationField.BirthYear.code){
                    // Birth year is stored as text and parsed, so "1990" becomes the integer 1990;
                    // non-numeric text throws NumberFormatException.
                    value = Integer.parseInt((String)operatorRegistrationField.getValue());
                }else{
                    value = operatorRegistrationField.getValue();
                }
            }
        }

        parameter.setValue(value);
    }

    /**
     * Success of any kind starts loading groups with this as listener; errors hide the view's
     * progress if a view is set; other codes are ignored.
     */
    @Override
    public final void onIndexedText(int resultCode, String message)
    {
        if (resultCode == ResultCode.SUCCESS || resultCode == ResultCode.REGISTRATION_SUCCESS || resultCode == ResultCode.ACTIVATION_SUCCESS)
        {
            // Unlike the error branch, this path uses view without a null check. The group
            // repository gets this presenter as its listener.
            this.view.showProgress();
            this.operatorContract = GroupsRepository.getInstance();
            this.operatorContract.addListener(this);
            this.operatorContract.loadGroups();
        }
        else if (resultCode == ResultCode.REGISTRATION_ERROR || resultCode == ResultCode.LOGIN_ERROR || resultCode == ResultCode.ACTIVATION_ERROR || resultCode == ResultCode.FAILURE)
        {
            if (this.view != null) { this.view.hideProgress(); }
            return;
        }
    }

    /**
     * In the player, posts the customer state and a placeholder event; otherwise moves the wizard on.
     * Any exception ends the call silently.
     */
    @Override
    public final void onClose(){
        try {
            // When a player screen is in front, it receives the anonymity state (enabled means
            // signed in) and then a placeholder event; the wizard is not advanced.
            if (AppContext.getCurrentActivity() instanceof PlayerView) {
                    PlayerView player = (PlayerView) AppContext.getCurrentActivity();

                    Switchable switchable = new BooleanState();
                    switchable.setEnabled(!this.customerService.getCustomer().isAnonymus());
                    player.getPlayer().post(switchable);
                    AppLog.logDebug(TAG, "CustomerStateChangedEventContract post");
                    PlaceholderModel placeholder = new PlaceholderModel();
                    player.getPlayer().post(placeholder);

            } else {
                this.view.openContainer();
            }
        } catch (Exception e) {
            return;
        }
    }

    public final void setCustomerContract(PlaybackEndListener pListener)
    {
        this.customerService.setConfirmationListener(pListener);
    }

    public final void saveRegistration(String parameter)
    {
        if (this.isEditing)
        {
            // The result listener is set only while editing; otherwise the confirmation result
            // goes to whichever listener the service already holds.
            this.customerService.setListener(this);
        }
        this.customerService.confirmDevice(parameter);
    }

    public final Customer2 getCustomerInfo()
    {
        return this.customerService.getCustomer();
    }


    @Override
    public final AuthenticationParameterList buildParameterList() {
        // One parameter is built per view-state entry, with the field code as its type. The order
        // follows HashMap iteration, so it is not fixed.
        AuthenticationParameterList list = new OperatorParameterList();
        HashMap<Integer, Object> views = this.view.getState();

        ArrayList<AuthenticationParameter> items = new ArrayList<AuthenticationParameter>();
        for (Map.Entry<Integer, Object> entry : views.entrySet()) {

            AuthenticationParameter operatorRegistrationField = new OperatorParameter();
            operatorRegistrationField.setParameterType(entry.getKey());
            operatorRegistrationField.setValue(entry.getValue());
            items.add(operatorRegistrationField);
        }
        list.setItems(items);

        return  list;
    }

    @Override
    public final void onNextStep(){
        // Tracks the step under the "SignUp" label with the operator id; needs setOperator to have
        // been called first.
        this.eventService.track(EventParam.Step1Next, "SignUp", this.operator.getId());
    }

    @Override
    public final AuthenticationMethod getSelectedOperator(){
        // Syncs selectedOperator with the operator from setOperator, so it may be null.
        this.selectedOperator = this.operator;
        return this.selectedOperator;
    }

}
