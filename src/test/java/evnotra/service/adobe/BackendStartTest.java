/*
 * Each test starts BackendServer, checks that Robolectric created the manifest's
 * EvnoTraApplication2, and attaches listeners to ConfigurationService and AuthManager that append
 * result codes to two lists. loadConfiguration drives both configuration stages and waits on each
 * stage's code. The tests then call the services in the order the app's start uses and poll
 * through Host.runUntil until the expected code or state appears.
 */
package evnotra.service.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import backend.BackendServer;

import evnotra.common.SPManager;
import evnotra.common.enums.AuthEvent;
import evnotra.common.enums.ResultCode2;
import evnotra.model.entity.Customer;
import evnotra.service.EvnoTraApplication2;
import evnotra.service.StringResolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start against the backend stand-in, under the manifest's application: the splash's
 * configuration retrieval (configuration, then settings), the full configuration after the
 * wizard (dictionary, operators, languages, age ratings, settings), the server time and the
 * silent sign-in; then a sign-in with a good and a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStartTest {

    /**
     * Each service has its own list, new for every test instance, so a code from one service never
     * satisfies a wait on the other.
     */
    private final List<Integer> configCodes = new CopyOnWriteArrayList<>();
    private final List<Integer> authCodes = new CopyOnWriteArrayList<>();

    @Before
    public void startBackend() {
        BackendServer.start();
        // There is no Config override here, so the manifest's application class is used, and the
        // singletons below depend on that.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvnoTraApplication2);
        ConfigurationService.getInstance().setListener((code, message) -> configCodes.add(code));
        AuthManager.getInstance().setListener((code, message) -> authCodes.add(code));
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Hands the polling to Host.runUntil with a 15-second limit and fails with timed out when it
     * returns false.
     */
    private static void waitUntil(BooleanSupplier done) {
        assertTrue("timed out", Host.runUntil(done, 15000));
    }

    /** The splash's retrieval (configuration, settings), then the full one after the wizard. */
    private void loadConfiguration() throws InterruptedException {
        ConfigurationService config = ConfigurationService.getInstance();
        config.startConfigurationRetrieval();
        waitUntil(() -> configCodes.contains(ResultCode2.SETTINGS_RETRIEVED));
        // Shows that the settings came from the local server, under the expected path prefix.
        assertTrue(config.getSettings().getSilentSignInUrl().startsWith("http://127.0.0.1:8089/v4/Customer/json/ENG/MOBI/"));
        // after the wizard: EULA accepted, the configuration of the chosen language with its lists
        SPManager.putBoolean("evnotra.core.settings.eula.accepted", true);
        config.loadConfiguration(true);
        waitUntil(() -> configCodes.contains(ResultCode2.CONFIGURATION_UPDATED));
    }

    @Test
    public void startLoadsConfigurationSettingsListsAndSignsInSilently() throws Exception {
        loadConfiguration();
        ConfigurationService config = ConfigurationService.getInstance();
        // The dictionary lookup and StringResolver.translate must agree, which shows that the
        // loaded dictionary feeds translation.
        assertEquals("Loading", config.getDictionary().findInDictionary("LOADING"));
        assertEquals("Loading", StringResolver.getInstance().translate("LOADING"));
        assertEquals(2, config.getLanguages().getItems().size());
        assertEquals(2, config.getOperators().getItems().size());
        assertEquals(4, config.getAgeRatings().getItems().size());

        // retrieveServerTime is asynchronous, and a non-null offset shows that its answer arrived.
        PersonalizationManager.getInstance().retrieveServerTime();
        waitUntil(() -> PersonalizationManager.getInstance().getTimeOffset() != null);

        // the splash's silent sign-in: a new install registers, then signs in silently
        AuthManager.getInstance().signInSilently();
        // Two calls are needed: on a new install the first ends with silent registration, and only
        // the second reports a silent sign-in.
        waitUntil(() -> authCodes.contains(AuthEvent.SILENT_REGISTRATION_SUCCESS));
        AuthManager.getInstance().signInSilently();
        waitUntil(() -> authCodes.contains(AuthEvent.SILENT_SIGN_IN_SUCCESS));
        // The silent sign-in leaves an anonymous customer, checked through isAnonymus, together
        // with a session id.
        assertTrue(AuthManager.getInstance().getCustomer().isAnonymus());
        assertNotNull(AuthManager.getInstance().getSessionId());

        // the first screen's group list: the menu's groups, the customer's groups and favorites
        boolean[] loaded = {false};
        GroupsRepository groups = GroupsRepository.getInstance();
        groups.addListener(() -> loaded[0] = true);
        groups.loadGroups();
        waitUntil(() -> loaded[0]);
        assertEquals("Featured", groups.findGroupById("home").getName());
        assertNotNull(groups.findGroupById("favorites"));
    }

    @Test
    public void signInChecksThePassword() throws Exception {
        loadConfiguration();
        String operator = "6b1f0a52-3c1e-4d7b-9a0e-1d2c3b4a5f60";

        Customer wrong = new Customer();
        wrong.setEmailAddress("anna@example.test");
        wrong.setPassword("not-her-password");
        AuthManager.getInstance().signIn(wrong, operator);
        // Waiting for SIGN_IN_FAILED and then checking isLoggedIn and the error text in
        // loginResponse shows that a wrong password leaves the customer signed out.
        waitUntil(() -> authCodes.contains(AuthEvent.SIGN_IN_FAILED));
        assertTrue(!AuthManager.getInstance().isLoggedIn());
        assertEquals("Wrong e-mail address, nick or password.", AuthManager.getInstance().loginResponse.getErrorMessage());

        Customer good = new Customer();
        good.setEmailAddress("anna@example.test");
        good.setPassword("river-stone-42");
        // The good sign-in runs on the same singleton right after the failed one, so the failure
        // must not block a later attempt.
        AuthManager.getInstance().signIn(good, operator);
        waitUntil(() -> authCodes.contains(AuthEvent.SIGN_IN_SUCCESS));
        assertTrue(AuthManager.getInstance().isLoggedIn());
        assertEquals("anna", AuthManager.getInstance().getCustomer().getNick());
    }
}
