/*
 * Keeps one shared user session and talks to the authentication back end through ApiRequests. Each
 * request method passes this object as the callback, and onSuccess then sorts the reply by its
 * ServiceCall. Successful replies go through handleLoginSuccess, which does several things: it
 * copies the customer, token and session id out of loginResponse, saves the customer encrypted
 * under "evnotra.customer", tells the single registered listener, reconnects push and schedules
 * sessionTimeoutTask. The customer, loginResponse, token and sessionId fields are shared state
 * that each reply overwrites. confirmDevice relies on an earlier SignIn or SignUp reply with
 * status ConfirmNewDevice to set pendingCustomerId. Signing out stores an anonymous customer and
 * then registers silently, and the reply to that registration finishes the sign-out.
 */
package evnotra.service.adobe;

import android.os.Build;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppContext;
import evnotra.common.AppLog;
import evnotra.common.SPManager;
import evnotra.common.enums.AuthEvent;
import evnotra.common.enums.DeviceAddResult;
import evnotra.common.enums.HandshakeResult;
import evnotra.common.enums.MessageType;
import evnotra.common.enums.ServiceCall;
import evnotra.common.enums.ServiceRequest;
import evnotra.common.enums.CommonConstants;
import evnotra.contract.config.AppConfig;
import evnotra.contract.config.DialogSender;
import evnotra.contract.config.PushConnection;
import evnotra.contract.config.SessionCache;
import evnotra.contract.config.StringProvider;
import evnotra.contract.config.UserSession;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.listener.PlaybackEndListener;
import evnotra.contract.model.AuthenticationMethod;
import evnotra.contract.model.Customer2;
import evnotra.contract.model.Device2;
import evnotra.contract.model.LoginResponse2;
import evnotra.contract.model.ProgramSchedule;
import evnotra.contract.model.ResultStatus;
import evnotra.contract.view.PlayerView;
import evnotra.model.entity.Customer;
import evnotra.model.entity.Device;
import evnotra.model.entity.LoginResponse;
import evnotra.model.entity.ParentalControl;
import evnotra.model.entity.ResetPasswordResponse;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.DeviceSessionState;
import evnotra.service.ErrorReporter;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.OperatorChecker;
import evnotra.service.ResourceIds;
import evnotra.service.StringResolver;
import evnotra.service.callback.JsonCallback;
import evnotra.service.dialog.ServiceFactory;
import evnotra.service.managers.SessionCacheManager;
import evnotra.service.system.PushNotificationService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class AuthManager implements UserSession, JsonCallback {

    AppConfig config;
    DialogSender eventLogger;
    /**
     * Set only when a SignIn or SignUp reply has status ConfirmNewDevice, and read by
     * confirmDevice as the customer the device is confirmed for; it stays null until such a reply
     * arrives.
     */
    private String pendingCustomerId;
    /**
     * Holds the last parsed reply. It starts as an empty LoginResponse so that logEvent can read
     * its error message before any reply has arrived.
     */
    LoginResponse2 loginResponse;
    private Customer2 customer;
    private String pendingToken;
    /**
     * When true, signIn sends pendingToken through ssoSignIn instead of the plain sign-in request.
     */
    private boolean hasPendingToken = false;
    StringProvider strings;
    /**
     * Posted on the application handler by handleLoginSuccess and removed again by
     * cancelSessionTimeout.
     */
    protected final Runnable sessionTimeoutTask = new Runnable() {
            @Override
            public final void run() {
                checkSessionTimeout();
            }
        };
    public String token = "";
    String sessionId = "";

    public IndexedTextListener listener;

    SessionCache sessionStore;
    /**
     * Set by signOut and cleared by the next SilentRegistration reply, whatever status that reply
     * carries.
     */
    private boolean signingOut = false;
    /**
     * Set by markPendingActivation. The next successful SignIn tracks a registration instead of a
     * sign-in and then clears the flag.
     */
    private boolean pendingActivation = false;
    /**
     * Records whether sessionTimeoutTask is queued, so that handleLoginSuccess removes the old
     * post before adding a new one.
     */
    private boolean sessionTimeoutScheduled;

    public static final String TAG = AuthManager.class.getName();

    private PlaybackEndListener confirmationListener;
    /**
     * Set on each handleLoginSuccess. While it is null, checkSessionTimeout never triggers a
     * silent sign-in.
     */
    private Calendar lastSignInTime;

    private static AuthManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /**
     * The stored customer is loaded here, so isLoggedIn reflects the saved state even before any
     * request has been made.
     */
    private AuthManager() {
        config = ConfigurationService.getInstance();
        loginResponse = new LoginResponse();
        eventLogger = ServiceFactory.getDialogSender();
        sessionStore = SessionCacheManager.getInstance();
        strings = StringResolver.getInstance();
        customer = loadCustomer();
    }

    @Override
    public final void setListener(IndexedTextListener listener) {
        this.listener = listener;
    }

    @Override
    public final void removeListener(IndexedTextListener listener) {
        // Clears the field only when the same listener object is passed in, so an older owner
        // cannot remove a newer listener.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public final boolean isLoggedIn() {
        // The customer built by createAnonymousCustomer has the anonymous flag set, so it counts
        // as not logged in.
        return customer != null && !customer.isAnonymus();
    }

    @Override
    public final void registerSilently() {
        // Starts from the stored customer but overwrites the ids, the anonymous flag, parental
        // control and the device. Any other stored fields are sent unchanged, and the reply is
        // handled in the SilentRegistration branch.
        String url = config.getSettings().getSilentRegisterUrl();
        Customer customer2 = loadCustomer();
        customer2.setId("00000000-0000-0000-0000-000000000000");
        customer2.setOperatorId("00000000-0000-0000-0000-000000000000");
        customer2.setParentId("00000000-0000-0000-0000-000000000000");
        customer2.setAnonymus(true);
        customer2.setParentalControl(new ParentalControl());
        customer2.setAnonymus(true);
        customer2.setDevice(createDevice());
        ApiRequests.silentRegister(url, customer2, this, ServiceCall.SilentRegistration);
    }

    @Override
    public final void signInSilently() {
        // Sends the stored customer exactly as loaded; the reply is handled in the SilentSignIn
        // branch.
        String url = config.getSettings().getSilentSignInUrl();
        Customer customer2 = loadCustomer();
        ApiRequests.silentSignIn(url, customer2, this, ServiceCall.SilentSignIn);
    }

    @Override
    public final void signInAppToApp(String operatorId, String token) {
        String url = config.getSettings().getAppToAppSignInUrl();
        // Uses a fresh anonymous customer that carries the operator id and token, and shares the
        // reply handling of signInSilently.
        Customer customer2 = createAnonymousCustomer();
        customer2.setOperatorId(operatorId);
        customer2.setOperatorToken(token);
        ApiRequests.silentSignIn(url, customer2, this, ServiceCall.SilentSignIn);
    }

    @Override
    public final void signUp(Customer2 customerRegisterValues) {
        // The caller's object is changed in place before it is sent.
        customerRegisterValues.setParentId("00000000-0000-0000-0000-000000000000");
        customerRegisterValues.setDevice(createDevice());
        customerRegisterValues.setAnonymus(false);
        ApiRequests.signUp(customerRegisterValues, this, ServiceCall.SignUp);
    }

    @Override
    public final void signOut() {
        // The flag is set first so that the SilentRegistration reply shows the sign-out message.
        // Calling updatePush with false only tears down a dirty push session and never reconnects.
        // Storing the anonymous customer means later calls to loadCustomer return it, while the
        // customer field itself changes only when the registration reply arrives.
        signingOut = true;
        updatePush(false);
        SPManager.putObjectCrypt("evnotra.customer", createAnonymousCustomer());
        cancelSessionTimeout();
        registerSilently();
    }

    @Override
    public final void signIn(Customer2 customerSignInValues, String operatorId) {
        // filter is the caller's own object and is changed in place. It is sent with the anonymous
        // flag set; after a Success reply, handleLoginSuccess(true, ...) clears that flag on the
        // returned customer.
        Customer2 filter = customerSignInValues;
        filter.setId(customer.getId());
        filter.setOperatorId(operatorId);
        filter.setParentId("00000000-0000-0000-0000-000000000000");
        filter.setAnonymus(true);
        filter.setDevice(createDevice());
        if (this.hasPendingToken) {
            ApiRequests.ssoSignIn(filter, this.pendingToken, this, ServiceCall.SignIn);
        } else {
            ApiRequests.signIn(filter, this, ServiceCall.SignIn);
        }
    }

    private void selectOperator() {
        // Sets the tracking affiliate to the name of every operator whose id matches the
        // customer's operator id. Because the loop runs backwards, when several entries match, the
        // name from the earliest list entry is the one left set. Each caller wraps this call in a
        // try block.
        String operatorId = getCustomer().getOperatorId();
        List items = this.config.getOperators().getItems();
        // Walks the operator list from the last entry to the first
        for (int index = items.size() - 1; index >= 0; index--) {
            AuthenticationMethod op = (AuthenticationMethod) items.get(index);
            if (op.getId().equals(operatorId)) {
                AdobeTrackingService.getInstance().setAffiliateId(op.getName());
            }
        }
    }

    @Override
    public final void setPendingToken(boolean pending, String pendingToken) {
        // Both values stay in place until the next call; signIn reads them on every call and
        // nothing resets them.
        this.hasPendingToken = pending;
        this.pendingToken = pendingToken;
    }

    private void notifyListener(int code, String message) {
        // When no listener is registered, events are dropped without notice.
        if (this.listener != null) {
            this.listener.onIndexedText(code, message);
        }
    }

    @Override
    public final void onSuccess(ServiceRequest unused, ServiceCall what, JSONObject response, int code) {
        // Every reply except ResetPassword must parse as a LoginResponse. A reply that fails to
        // parse is reported through onError, so the listener sees NETWORK_ERROR. Each branch below
        // parses the reply again.
        if (what != ServiceCall.ResetPassword && parseResponse(LoginResponse.class, response) == null) {
            onError(what, null);
            return;
        }
        if (what == ServiceCall.SilentRegistration) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            AppLog.logInfo(TAG, String.valueOf(this.loginResponse.getStatus()));
            // Only a Success status applies the new anonymous session; any other status leaves the
            // customer, token and timeout untouched.
            if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                try {
                    AdobeTrackingService.getInstance().setLoggedIn(false);
                    selectOperator();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                AppLog.logInfo(TAG, "SilentRegistration successful");
                this.sessionStore.clear();
                handleLoginSuccess(false, AuthEvent.SILENT_REGISTRATION_SUCCESS, "SilentRegistration successful");
            }
            // Runs whatever the registration status was, so the sign-out message appears even when
            // the registration did not succeed.
            if (this.signingOut) {
                this.signingOut = false;
                logEvent(CommonConstants.MESSAGE_SUCCESS, this.strings.translate("SUCCESSFUL_SIGN_OUT"));
                try {
                    AdobeTrackingService.getInstance().setLoggedIn(false);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } else if (what == ServiceCall.SilentSignIn) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            AppLog.logInfo(TAG, this.loginResponse.getErrorMessage() + "  " + this.loginResponse.getStatus());
            // Unlike the SignIn branch, this only updates tracking; it stores no token, session id
            // or pendingCustomerId.
            if (DeviceAddResult.ConfirmNewDevice.matchesCode(this.loginResponse.getStatus())) {
                try {
                    AppLog.logInfo(TAG, "start device confirm");
                    selectOperator();
                } catch (NullPointerException e) {
                    AppLog.logError(TAG, String.valueOf(e.getMessage()));
                }
            } else if (DeviceAddResult.GeneralError.matchesCode(this.loginResponse.getStatus())) {
                // A GeneralError falls back to a fresh silent registration, whose reply then lands
                // in the SilentRegistration branch.
                registerSilently();
            } else if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "SilentSignin successful");
                try {
                    if (this.loginResponse.getCustomer().isAnonymus()) {
                        AdobeTrackingService.getInstance().setLoggedIn(false);
                    } else {
                        AdobeTrackingService.getInstance().setLoggedIn(true);
                    }
                    selectOperator();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
                handleLoginSuccess(false, AuthEvent.SILENT_SIGN_IN_SUCCESS, "SilentSignin successful");
            }
        } else if (what == ServiceCall.SignIn) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            AppLog.logInfo(TAG, this.loginResponse.getErrorMessage() + "  " + this.loginResponse.getStatus());
            // On ConfirmNewDevice the token and session id are kept but the customer is not
            // replaced. The confirmation listener is asked to collect a security code, and the
            // customer id is saved for confirmDevice.
            if (DeviceAddResult.ConfirmNewDevice.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "start device confirm");
                token = this.loginResponse.getToken();
                sessionId = this.loginResponse.getSessionId();
                try {
                    AdobeTrackingService.getInstance().setLoggedIn(true);
                    selectOperator();
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                if (confirmationListener != null) {
                    confirmationListener.onPlaybackEnd();
                }
                pendingCustomerId = this.loginResponse.getCustomer().getId();
            } else if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "SignIn successful");
                // Passing true marks the returned customer as not anonymous before it is saved.
                // The session store is cleared only after the customer has been replaced.
                handleLoginSuccess(true, AuthEvent.SIGN_IN_SUCCESS, "");
                this.sessionStore.clear();
                refreshContent();
                logEvent(CommonConstants.MESSAGE_SUCCESS, this.strings.translate("SUCCESSFUL_LOGIN_MESSAGE"));
                try {
                    selectOperator();
                    AdobeTrackingService.getInstance().setLoggedIn(true);
                    if (pendingActivation) {
                        AdobeTrackingService.getInstance().trackRegistration();
                        pendingActivation = false;
                    } else {
                        AdobeTrackingService.getInstance().trackSignIn();
                    }
                } catch (Exception ex5) {
                    ex5.printStackTrace();
                }
            } else {
                notifyListener(AuthEvent.SIGN_IN_FAILED, "");
                logEvent(CommonConstants.MESSAGE_ERROR, this.loginResponse.getErrorMessage());
            }
        } else if (what == ServiceCall.SignUp) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            AppLog.logInfo(TAG, this.loginResponse.getErrorMessage() + "  " + this.loginResponse.getStatus());
            // Same handling as the SignIn branch, except that tracking is not updated.
            if (DeviceAddResult.ConfirmNewDevice.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "start device confirm");
                if (confirmationListener != null) {
                    confirmationListener.onPlaybackEnd();
                }
                pendingCustomerId = this.loginResponse.getCustomer().getId();
                token = this.loginResponse.getToken();
                sessionId = this.loginResponse.getSessionId();
            } else if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "SignIn successful");
                handleLoginSuccess(true, AuthEvent.SIGN_UP_SUCCESS, "");
                try {
                    AdobeTrackingService.getInstance().setLoggedIn(true);
                    selectOperator();
                } catch (Exception ex42) {
                    ex42.printStackTrace();
                }
            } else {
                notifyListener(AuthEvent.SIGN_UP_FAILED, "");
                // An empty message makes logEvent fall back to the reply's error message when
                // there is one.
                logEvent(CommonConstants.MESSAGE_ERROR, "");
            }
        } else if (what == ServiceCall.DeviceConfirm) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            AppLog.logInfo(TAG, this.loginResponse.getErrorMessage() + "  " + this.loginResponse.getStatus());
            // Passing false keeps the anonymous flag exactly as the server returned it.
            if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                AppLog.logInfo(TAG, "SignIn successful");
                handleLoginSuccess(false, AuthEvent.DEVICE_CONFIRMED, "");
                this.sessionStore.clear();
                refreshContent();
                logEvent(CommonConstants.MESSAGE_SUCCESS, this.strings.translate("SUCCESSFUL_LOGIN_MESSAGE"));
                String signinlocal = StringResolver.getInstance().translate("SIGN_IN", null);
                try {
                    AdobeTrackingService.getInstance().setLoggedIn(true);
                    selectOperator();
                    AdobeTrackingService.getInstance().setPageName(signinlocal);
                    AdobeTrackingService.getInstance().setCategory("");
                    AdobeTrackingService.getInstance().setSubCategory("");
                    AdobeTrackingService.getInstance();
                    // The extra ActivateDevice action is sent only when the static flag is set and
                    // a delegate exists.
                    if (AdobeTrackingService.isCinemax) {
                        HashMap<String, Object> linkDataVariables = AdobeTrackingService.createTrackingParams();
                        linkDataVariables.put("activateDevice", "TRUE");
                        if (AdobeTrackingService.trackingDelegate != null) {
                            AdobeTrackingService.trackingDelegate.trackAction("ActivateDevice", linkDataVariables);
                        }
                    }
                } catch (Exception ex43) {
                    ex43.printStackTrace();
                }
            } else {
                // A failed confirmation is only logged; the listener is not notified.
                AppLog.logInfo(TAG, this.loginResponse.getStatus() + " " + this.loginResponse.getErrorMessage());
            }
        } else if (what == ServiceCall.UpdateCustomer || what == ServiceCall.ParentalUpdate) {
            this.loginResponse = parseResponse(LoginResponse.class, response);
            if (DeviceAddResult.Success.matchesCode(this.loginResponse.getStatus())) {
                handleLoginSuccess(false, AuthEvent.CUSTOMER_UPDATED, "");
                if (what == ServiceCall.ParentalUpdate) {
                    logEvent(CommonConstants.MESSAGE_SUCCESS, this.strings.translate("GO4_PARENTAL_UPDATE_SUCCESS"));
                } else {
                    logEvent(CommonConstants.MESSAGE_SUCCESS, this.strings.translate("SAVE_SUCCESS"));
                }
            } else {
                // On failure, playback is resumed and the error is shown, falling back to the
                // server's message.
                refreshContent();
                logEvent(CommonConstants.MESSAGE_ERROR, "");
            }
        } else if (what == ServiceCall.ResetPassword) {
            // Parsed as a ResetPasswordResponse rather than a LoginResponse. A parse failure is
            // only logged and nothing reaches the listener.
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                ResultStatus resetResponse = objectMapper.readValue(response.toString(), ResetPasswordResponse.class);
                if (resetResponse.isSuccess()) {
                    logEvent(CommonConstants.MESSAGE_SUCCESS, resetResponse.getMessage());
                } else {
                    logEvent(CommonConstants.MESSAGE_ERROR, resetResponse.getMessage());
                    ErrorReporter.report(resetResponse.getMessage(), "authentication");
                }
            } catch (JsonParseException e2) {
                AppLog.logError(TAG, e2.getMessage());
            } catch (JsonMappingException e3) {
                AppLog.logError(TAG, e3.getMessage());
            } catch (IOException e4) {
                AppLog.logError(TAG, e4.getMessage());
            }
        }
    }

    private static void refreshContent() {
        // Resumes playback only when the current screen is a PlayerView; any other screen, or no
        // screen, is left alone.
        if (!(AppContext.getCurrentScreen() == null || !(AppContext.getCurrentScreen() instanceof PlayerView))) {
            ((PlayerView) AppContext.getCurrentScreen()).resumePlayback();
        }
    }

    @Override
    public final void onError(ServiceCall unused, VolleyError error) {
        // Every failure, for any call and including the null error passed in from onSuccess,
        // becomes NETWORK_ERROR with an empty message.
        notifyListener(AuthEvent.NETWORK_ERROR, "");
    }

    @Override
    public final Customer2 getCustomer() {
        // Reloads from storage only in offline mode; otherwise a null customer is returned as it
        // is.
        if (SPManager.isOfflineMode() && this.customer == null) {
            this.customer = loadCustomer();
        }
        return this.customer;
    }

    private static Device2 createDevice() {
        Device2 device = new Device();
        device.setSWVersion(EvnoTraApplication2.getInstance().getVersionName());
        device.setBrand(Build.BRAND);
        device.setModell(Build.MODEL);
        device.setOSName("Android");
        device.setOSVersion(Build.VERSION.RELEASE);
        device.setPlatform(AppContext.getContext().getString(ResourceIds.platform));
        // The stored value is read first so that every device built on this install carries the
        // same individualization value.
        String deviceId = SPManager.getStringCrypt("deviceId", null);
        if (deviceId == null) {
            // Individualization is a hash of a random UUID, stored once per install
            deviceId = com.google.common.hash.Hashing.md5().hashUnencodedChars(UUID.randomUUID().toString()).toString();
            SPManager.putStringCrypt("deviceId", deviceId);
        }
        // The device id field always holds the same fixed string; the value that tells installs
        // apart goes into individualization.
        device.setId("00000000-0000-0000-0000-000000000000");
        device.setIndividualization(deviceId);
        return device;
    }

    /**
     * On any parse error null is returned; onSuccess then handles the reply as a failed request.
     */
    private static <V> V parseResponse(Class<? extends V> type, JSONObject response) {
        ObjectMapper objectMapper = new ObjectMapper();
        Object v = null;
        // With ACCEPT_SINGLE_VALUE_AS_ARRAY, a single JSON value can fill a field declared as an
        // array or collection.
        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        try {
            v = objectMapper.readValue(response.toString(), type);
        } catch (JsonParseException e2) {
            e2.printStackTrace();
        } catch (JsonMappingException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        return (V) v;
    }

    private void logEvent(int eventId, String message) {
        DateTime now = new DateTime();
        Date startDate = now.toDate();
        // The message is given a window from now until the same time on the next day.
        Date endDate = now.plusDays(1).toDate();
        // A null or empty message is replaced by the last reply's error message, provided that one
        // is not empty.
        if ((message == null || "".equals(message)) && this.loginResponse.getErrorMessage() != null && !"".equals(this.loginResponse.getErrorMessage())) {
            message = this.loginResponse.getErrorMessage();
        }

        ProgramSchedule programSchedule = new DownloadItem2();
        programSchedule.update("", new StatusMessage(), startDate, endDate, eventId, message);
        this.eventLogger.showSchedule(programSchedule);
    }

    @Override
    public final String getToken() {
        return this.token;
    }

    private static Customer createAnonymousCustomer() {
        Customer customer2 = new Customer();
        customer2.setId("00000000-0000-0000-0000-000000000000");
        customer2.setOperatorId("00000000-0000-0000-0000-000000000000");
        customer2.setParentId("00000000-0000-0000-0000-000000000000");
        customer2.setAnonymus(true);
        customer2.setParentalControl(new ParentalControl());
        customer2.setAnonymus(true);
        // Each call builds a new device, but createDevice reuses the stored individualization
        // value.
        customer2.setDevice(createDevice());
        return customer2;
    }

    private static Customer loadCustomer() {
        Customer result = SPManager.getObjectCrypt("evnotra.customer", Customer.class);
        // The anonymous fallback is not saved here. Its device already carries the current
        // version, so the check below does not fire for it.
        if (result == null) {
            result = createAnonymousCustomer();
        }
        String versionName = EvnoTraApplication2.getInstance().getVersionName();
        // When the stored device records a different app version, the version is updated and the
        // customer is saved again.
        if (!result.getDevice(versionName).getSWVersion().equals(versionName)) {
            result.getDevice(versionName).setSWVersion(versionName);
            SPManager.putObjectCrypt("evnotra.customer", result);
        }
        return result;
    }

    @Override
    public final void setConfirmationListener(PlaybackEndListener listener) {
        this.confirmationListener = listener;
    }

    @Override
    public final void confirmDevice(String securityCode) {
        // The security code is carried in the device's name field. The device is marked confirmed
        // and sent for pendingCustomerId, and the reply is handled in the DeviceConfirm branch.
        customer.getDevice("x").setName(securityCode);
        String customerId = this.pendingCustomerId;
        Device2 device = customer.getDevice("x");
        device.setConfirmed(true);
        ApiRequests.handleDevice(device, customerId, this, ServiceCall.DeviceConfirm);
    }

    @Override
    public final void updateCustomer(Customer2 customerChangeValues) {
        ApiRequests.updateCustomer(this.config.getSettings().getCustomerUpdateUrl(), customerChangeValues, this, ServiceCall.UpdateCustomer);
    }

    @Override
    public final void updateParentalControl(Customer2 customerChangeValues) {
        // Uses the same endpoint as updateCustomer; only the ServiceCall differs, and that chooses
        // the success message.
        ApiRequests.updateCustomer(this.config.getSettings().getCustomerUpdateUrl(), customerChangeValues, this, ServiceCall.ParentalUpdate);
    }

    @Override
    public final void resetPassword(Customer2 customerChangeValues) {
        ApiRequests.resetPassword(this.config.getSettings().getResetPasswordUrl(), customerChangeValues, this, ServiceCall.ResetPassword);
    }

    @Override
    public final String getSessionId() {
        return sessionId;
    }

    @Override
    public final void checkSessionTimeout() {
        AppLog.logDebug(TAG, "checkSessionTimeout called");
        if (isLoggedIn()) {
            Calendar c = Calendar.getInstance();
            if (this.lastSignInTime != null) {
                // Whole hours are counted with integer division. For example, 10 h 59 min gives 10
                // and does nothing, while 11 h 0 min gives 11 and triggers a silent sign-in. A
                // successful silent sign-in calls handleLoginSuccess again, which resets
                // lastSignInTime and queues the next check.
                long diff = (c.getTimeInMillis() - this.lastSignInTime.getTimeInMillis()) / 1000 / 3600;
                if (diff >= 11) {
                    AppLog.logDebug(TAG, "checkSessionTimeout silentSignin called");
                    signInSilently();
                }
            }
        }
    }

    @Override
    public final void saveCustomer() {
        // Stores the current field as it is, even if it is null.
        SPManager.putObjectCrypt("evnotra.customer", this.customer);
    }

    @Override
    public final void markPendingActivation() {
        this.pendingActivation = true;
    }

    private void handleLoginSuccess(boolean firstLogin, int code, String message) {
        this.lastSignInTime = Calendar.getInstance();
        // The old customer is read before it is overwritten, so that a change from anonymous to
        // signed-in can be detected below.
        Customer oldCustomer = SPManager.getObjectCrypt("evnotra.customer", Customer.class);
        this.customer = this.loginResponse.getCustomer();
        this.token = this.loginResponse.getToken();
        this.sessionId = this.loginResponse.getSessionId();
        if (firstLogin) {
            this.customer.setAnonymus(false);
        }
        SPManager.putObjectCrypt("evnotra.customer", this.customer);
        // Only when the previous stored customer was anonymous and the operator is special are the
        // Wi-Fi-only and cellular-warning preferences switched off.
        if (oldCustomer != null && oldCustomer.isAnonymus()) {
            if (OperatorChecker.getInstance().isSpecialOperator()) {
                SPManager.putBoolean("evnotra.core.preference.wifionly", false);
                SPManager.putBoolean("evnotra.core.preference.3gwarning", false);
            }
        }
        // Exceptions thrown by the listener are swallowed, so the push, timeout and search refresh
        // steps below still run.
        try {
            notifyListener(code, message);
        } catch (Exception e) {
        }
        updatePush(true);
        if (this.sessionTimeoutScheduled) {
            cancelSessionTimeout();
        }
        // 39600000 ms is 11 hours (39600000 / 1000 / 3600 = 11), which matches the threshold in
        // checkSessionTimeout. The task therefore finds diff of at least 11 when it runs.
        EvnoTraApplication2.getInstance().handler.postDelayed(this.sessionTimeoutTask, 39600000);
        this.sessionTimeoutScheduled = true;
        // The device id is handed to the push service before its instance is obtained.
        PushNotificationService.setDeviceId(this.customer.getDevice("x").getId());
        PushNotificationService.getInstance();
        try {
            SearchService.getInstance().refresh();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void updatePush(boolean reconnect) {
        if (this.config.getSettings().isPushEnabled()) {
            // A dirty device session is cancelled and disconnected, its pending messages are
            // cleared, and the flag is reset, so this teardown runs at most once per dirty period.
            if (DeviceSessionState.dirty) {
                EvnoTraApplication2.getInstance().secondaryCache.post(HandshakeResult.Cancel);
                PushConnection pushManager = new PushManager();
                pushManager.setMessageType(MessageType.Disconnect);
                pushManager.sendPush();
                pushManager.onRegistered();
                DeviceSessionState.dirty = false;
                EvnoTraApplication2.getInstance().deviceSessions.pendingMessages.clear();
            }
            // A new handshake starts only when reconnect was requested and the current customer is
            // not anonymous. signOut passes false, so the customer it still holds does not matter.
            if (reconnect && !this.customer.isAnonymus()) {
                new HandshakeHandler().startHandshake();
            }
        }
    }

    private void cancelSessionTimeout() {
        // Removing a task that is not queued has no effect, so this is safe to call whether or not
        // a timeout is pending.
        EvnoTraApplication2.getInstance().handler.removeCallbacks(this.sessionTimeoutTask);
        this.sessionTimeoutScheduled = false;
    }
}
