/*
 * Presenter behind the registration and account-edit screens: it builds the parameter list for the
 * chosen operator, fills fields from saved input or from the current customer, and sends sign-up,
 * sign-in or update requests to the customer session service. getOperatorParameters must run
 * first, because it stores the operator id that saving, updating and tracking all use. Each
 * request registers this object as the session listener, so the outcome comes back through
 * onIndexedText. That handler tracks successful sign-ups, reloads groups, may resume playback, and
 * reports success or failure to the navigation view's parent callback. The form input comes from
 * the navigation view's state map.
 */
package evnotra.account;

import evnotra.common.enums.EventParam;
import evnotra.common.enums.LegalDocument;
import evnotra.common.enums.RegistrationCode;
import evnotra.common.enums.RegistrationField;
import evnotra.common.AppContext;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.EventTrackingContract;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.AuthenticationParameter;
import evnotra.contract.model.AuthenticationParameterList;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Switchable;
import evnotra.contract.presenter.RegistrationPresenter;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.PlayerView;
import evnotra.contract.view.ProviderFragmentView;
import evnotra.model.entity.Customer;
import evnotra.model.entity.OperatorParameter;
import evnotra.model.entity.OperatorParameterList;
import evnotra.model.misc.BooleanState;
import evnotra.service.StringResolver;
import evnotra.service.adobe.AuthManager;
import evnotra.service.adobe.ConfigurationService;
import evnotra.service.adobe.EventTrackingService;
import evnotra.service.adobe.GroupsRepository;
import evnotra.common.SPManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RegistrationViewModel implements IndexedTextListener, RegistrationPresenter
{
	/**
	 * Set only by getOperatorParameters and then stamped on every customer sent and passed to
	 * every tracking event.
	 */
	String operatorId;
	/**
	 * Starts false in the constructor; login registers the listener only when this flag is true.
	 */
	private boolean autoSave;
	AppConfig optionsService;
	UserSession customerService;
	StringProvider stringService;
	public AuthenticationParameterList parameters;
	/**
	 * While true, onIndexedText hands every result to the router's presenter instead of handling
	 * it here.
	 */
	public boolean inProgress;
	public AccountFragmentView navigation;
	public ProviderFragmentView router;
	EventTrackingContract trackingService;

	public RegistrationViewModel()
	{
		autoSave = false;
		inProgress = false;
		optionsService = ConfigurationService.getInstance();
		customerService = AuthManager.getInstance();
		stringService = StringResolver.getInstance();
		trackingService = EventTrackingService.getInstance();
	}

	public final List<AuthenticationParameter> getOperatorParameters()
	{
		ArrayList<AuthenticationParameter> clonedItems = null;
		// Reads the temporarily selected operator id from stored settings, defaulting to an empty
		// string, which no operator with a non-empty id matches.
		operatorId = SPManager.getString("evnotra.core.setting.tempselected.operator", "");
		for (AuthenticationMethod item : optionsService.getOperators().getItems())
		{
			if (!operatorId.equals(item.getId()))
				continue;
			// Returns null when no operator id matches, and an empty list when the matching
			// operator has only a TV PIN field.
			clonedItems = new ArrayList<AuthenticationParameter>();
			for (AuthenticationParameter param : item.getParameters())
			{
				// The TV PIN code field is left out, so it never appears among the returned
				// registration fields.
				if (param.getParameterType() != RegistrationField.TVPinCode.code)
					clonedItems.add(param);
			}
			break;
		}
		return clonedItems;
	}

	public final void saveCustomer(String authObject)
	{
		// Builds a fresh customer by copying each field of the current session customer, then
		// overlays the form input and the chosen operator. This needs a current customer and a
		// navigation view to be present.
		Customer2 customer = new Customer();
		customer.setAllowedContents(customerService.getCustomer().getAllowedContents());
		customer.setAnonymus(customerService.getCustomer().isAnonymus());
		customer.setBirthYear(customerService.getCustomer().getBirthYear());
		customer.setDebugMode(customerService.getCustomer().isDebugMode());
		customer.setDevice(customerService.getCustomer().getDevice("x"));
		customer.setEmailAddress(customerService.getCustomer().getEmailAddress());
		customer.setGender(customerService.getCustomer().getGender());
		customer.setId(customerService.getCustomer().getId());
		customer.setIpAddress(customerService.getCustomer().getIpAddress());
		customer.setNick(customerService.getCustomer().getNick());
		customer.setOperatorId(customerService.getCustomer().getOperatorId());
		customer.setParentalControl(customerService.getCustomer().getParentalControl());
		customer.setParentId(customerService.getCustomer().getParentId());
		customer.setPassword(customerService.getCustomer().getPassword());
		customer.setSecondarySpecificData(customerService.getCustomer().getSecondarySpecificData());
		customer.setSpecificData(customerService.getCustomer().getSpecificData());
		customer.setSubscribeForNewsletter(customerService.getCustomer().isSubscribeForNewsletter());
		customer.setTvPinCode(customerService.getCustomer().getTvPinCode());
		customer.setUseSSO(customerService.getCustomer().isUseSSO());
		customer.setZipCode(customerService.getCustomer().getZipCode());
		// Form values replace the copied fields, and the operator id set afterwards overrides both
		// the copied value and any form value.
		customer = Customer.setCustomerParameters(customer, navigation.getState());
		customer.setOperatorId(operatorId);
		customerService.setListener(this);
		// A non-null auth object registers with the operator through a sign-in that is tracked as
		// a registration; otherwise a plain registration runs.
		if (authObject != null)
		{
			// Marks the activation as pending and stores the token before signing in, so the
			// session already holds it when the sign-in result arrives.
			customerService.markPendingActivation();
			customerService.setPendingToken(true, authObject);
			customerService.signIn(customer, operatorId);
		} else
		{
			// The pending token is cleared with a false flag, and the null auth object is passed
			// along with it.
			customerService.setPendingToken(false, authObject);
			customerService.signUp(customer);
		}
	}

	public final void updateCustomer()
	{
		// Unlike saveCustomer, the form values are applied to the session's own customer object
		// instead of a copy, and the password is blanked before the update is sent.
		Customer2 customer = Customer.setCustomerParameters(customerService.getCustomer(),navigation.getState());
		customer.setOperatorId(operatorId);
		customer.setPassword("");
		customerService.setListener(this);
		customerService.updateCustomer(customer);
	}

	public final void fillParameter(AuthenticationParameter parameter, boolean keep)
	{
		// Stays null when nothing matches, so the parameter's value is overwritten with null
		// instead of being left unchanged.
		Object value = null;
		if (keep)
		{
			if (parameters != null)
			{
			Iterator<AuthenticationParameter> iterator = parameters.getItems().iterator();
			// The loop does not stop at a match, so when several saved entries share the field
			// type, the last non-empty one wins.
			while (iterator.hasNext())
			{
				AuthenticationParameter authparameter = iterator.next();
				if (authparameter.getParameterType() == parameter.getParameterType() && authparameter.getValue() != null && !"".equals(authparameter.getValue()))
					if (authparameter.getParameterType() == RegistrationField.Gender.code)
						value = ((Boolean)authparameter.getValue()).booleanValue() ? 1 : 0;
					else
					if (authparameter.getParameterType() == RegistrationField.BirthYear.code)
						value = Integer.parseInt((String)authparameter.getValue());
					else
						value = authparameter.getValue();
			}
			}
		} else
		{
			// Without keep, only email, nick, gender, newsletter, postal code and birth year are
			// read from the current customer; other field types get null.
			if (RegistrationField.EmailAddress.code == parameter.getParameterType())
				value = customerService.getCustomer().getEmailAddress();
			else
			if (RegistrationField.Nick.code == parameter.getParameterType())
				value = customerService.getCustomer().getNick();
			else
			if (RegistrationField.Gender.code == parameter.getParameterType())
				value = customerService.getCustomer().getGender();
			else
			if (RegistrationField.Newsletter.code == parameter.getParameterType())
				value = customerService.getCustomer().isSubscribeForNewsletter();
			else
			if (RegistrationField.PostalCode.code == parameter.getParameterType())
				value = customerService.getCustomer().getZipCode();
			else
			if (RegistrationField.BirthYear.code == parameter.getParameterType())
				value = customerService.getCustomer().getBirthYear();
		}
		parameter.setValue(value);
	}


	@Override
	public final void onIndexedText(int index, String value)
	{
		// While a flow is in progress, results go to the provider view's presenter instead.
		if (inProgress)
			((IndexedTextListener)router.getPresenter()).onIndexedText(index, value);			
		else
		if (index == RegistrationCode.UPDATE_SUCCESS || index == RegistrationCode.REGISTER_SUCCESS || index == RegistrationCode.REGISTER_AND_LOGIN_SUCCESS || index == RegistrationCode.LOGIN_SUCCESS && !(AppContext.getCurrentActivity() instanceof PlayerView))
		{
			if (index == RegistrationCode.REGISTER_SUCCESS || index == RegistrationCode.REGISTER_AND_LOGIN_SUCCESS)
			{
				trackingService.track(EventParam.Success,"SignUp", operatorId);
				GroupsRepository.getInstance().loadGroups();
				// openCustomerPage acts only on a player screen, so elsewhere this call changes
				// nothing.
				if (index == RegistrationCode.REGISTER_AND_LOGIN_SUCCESS)
					openCustomerPage();
			}
			// The parent callback is reached through the navigation view and is skipped when that
			// view is absent.
			if (navigation != null)
				navigation.getParentCallback().onRegistrationSuccess();
		} else
		if (index == RegistrationCode.LOGIN_SUCCESS && (AppContext.getCurrentActivity() instanceof PlayerView))
			openCustomerPage();
		else
		if (index == RegistrationCode.UPDATE_FAILED || index == RegistrationCode.REGISTER_FAILED || index == RegistrationCode.REGISTER_AND_LOGIN_FAILED || index == RegistrationCode.LOGIN_FAILED)
		{
			if (navigation != null)
				navigation.getParentCallback().onRegistrationFailure();
		}
	}

	private void openCustomerPage()
	{
		if (AppContext.getCurrentActivity() instanceof PlayerView)
		{
			PlayerView activity = (PlayerView)AppContext.getCurrentActivity();
			// Sends the player a flag that is enabled when the customer is not anonymous, then
			// resumes playback.
			Switchable switchable = new BooleanState();
			switchable.setEnabled(!customerService.getCustomer().isAnonymus());
			activity.getPlayer().post(switchable);
			activity.resumePlayback();
		}
	}

	public final void setCallback(PlaybackEndListener listener)
	{
		customerService.setConfirmationListener(listener);
	}

	public final void login(String message)
	{
		if (autoSave)
			customerService.setListener(this);
		customerService.confirmDevice(message);
	}

	public final String getLegalUrl(int type)
	{
		// Any type other than privacy or terms returns an empty string.
		String url = "";
		switch (type)
		{
			case LegalDocument.PRIVACY:
				url = optionsService.getSettings().getPrivacyUrl();
				break;
			case LegalDocument.TERMS:
				url = optionsService.getSettings().getTermsUrl();
				break;
			default:
				break;
		}
		return url;
	}

	@Override
	public final void onNext()
	{
		trackingService.track(EventParam.Step2Next, "SignUp", operatorId);
	}

	@Override
	public final void onPrevious()
	{
		trackingService.track(EventParam.Step2Prev, "SignUp", operatorId);
	}

	@Override
	public final AuthenticationParameterList getParameterList()
	{
		// Turns each entry of the form state map into a parameter with the key as field type and
		// the entry's value. The order follows HashMap iteration, not form order.
		AuthenticationParameterList result = new OperatorParameterList();
		HashMap<Integer, Object> userInputs = navigation.getState();
		ArrayList<AuthenticationParameter> items = new ArrayList<AuthenticationParameter>();
		for(Map.Entry<Integer, Object> input: userInputs.entrySet())
		{
			AuthenticationParameter item = new OperatorParameter();
			item.setParameterType(input.getKey().intValue());
			item.setValue(input.getValue());
			items.add(item);
		}
		result.setItems(items);
		return result;
	}
}
