/*
 * Runs the phone first-run wizard from launch, finding each step by the fragment tag it is
 * registered under and acting on its radios and buttons. The test then checks what the wizard
 * stored in preferences and that a second launch skips it. step waits for a tagged, resumed
 * fragment with a view, and choose taps a radio by its label. asset reads the HTML the EULA's
 * WebView was pointed at, so its text can be checked without rendering. Steps must follow the
 * wizard's own order, since each wait is for the fragment the previous tap leads to.
 */
package evnotra.view.settings.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import evnotra.common.SPManager;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.view.activity.MobilMainActivity;
import evnotra.view.activity.SplashActivity;
import evnotra.view.settings.AccountJobTest;

import host.FirstRun;
import host.Host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * The first-run wizard from the launcher: region (the English bundle's words before any
 * dictionary), language, EULA (its page, back by its shown text, then accept), the
 * login-or-register step (its words; skip) and the no-subscription step (continue) open the main screen,
 * whose menu holds the preferences (saved in the chosen language); a second start goes from the
 * splash straight to the main screen. The login-or-register step's registration page shows its
 * form: the operator list and Next, then the account fields and Sign up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WizardJobTest {

    /** Waits until the wizard shows the step registered under tag and returns its view. */
    static View step(FragmentActivity wizard, String tag) {
        Fragment[] shown = new Fragment[1];
        // A lambda cannot assign to a local, so the fragment found on the last try is carried out
        // through the one-element array. All three conditions must hold within eight seconds, and
        // the tag becomes the failure message.
        assertTrue(tag, Host.runUntil(() -> (shown[0] = wizard.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown[0].isResumed() && shown[0].getView() != null, 8000));
        return shown[0].getView();
    }

    static void choose(View step, int group, String name) {
        RadioGroup radios = (RadioGroup) step.findViewById(group);
        for (int i = 0; i < radios.getChildCount(); i++) {
            View radio = radios.getChildAt(i);
            // Labels are compared ignoring case, so "Central" also matches a radio reading
            // "CENTRAL".
            if (radio instanceof RadioButton && ((RadioButton) radio).getText().toString().equalsIgnoreCase(name)) {
                Host.tap(radio);
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    static String text(View step, int id) {
        return ((TextView) step.findViewById(id)).getText().toString();
    }

    /** The text of the app's asset that a WebView shows under its file:///android_asset/ address. */
    static String asset(Activity activity, String address) throws IOException {
        try (InputStream in = activity.getAssets().open(address.substring("file:///android_asset/".length()))) {
            // The bytes are read as UTF-8, and the stream closes when the try block ends.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void wizardStoresTheChoicesAndASecondStartSkipsIt() throws IOException {
        // Two hops from the launch, the first allowed ten seconds and the second fifteen, reach
        // the wizard.
        FragmentActivity wizard = (FragmentActivity) Host.next(Host.next(Host.launch(), 10000), 15000);

        View region = step(wizard, "RegionFragment");
        // the English bundle's words before any dictionary (the stand-in's English dictionary,
        // which an earlier start in the same sandbox may have left loaded, has the same words)
        assertEquals("Region", text(region, R.id.tv_region_selector_head_text));
        assertEquals("Choose your region", text(region, R.id.tv_region_selector_second_text));
        assertEquals("Next", text(region, R.id.bn_region_selector));
        choose(region, R.id.rg_region, "Central");
        Host.tap(region.findViewById(R.id.bn_region_selector));

        View language = step(wizard, "LanguageFragment");
        choose(language, R.id.rg_language, "Magyar");
        Host.tap(language.findViewById(R.id.bn_language_selector));

        View eula = step(wizard, "EulaFragment");
        // The WebView shadow keeps the last URL loaded rather than a rendered page, so the content
        // is checked through the asset's text.
        String page = shadowOf((WebView) eula.findViewById(R.id.wv_eula)).getLastLoadedUrl();
        assertEquals("file:///android_asset/eula.html", page);
        assertTrue(asset(wizard, page).contains("This is the licence agreement page."));
        TextView back = FirstRun.shown(eula, "VISSZA");
        // The back control must have a laid-out size, not merely exist with its label.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        Host.tap(FirstRun.labelled(eula, "VISSZA"));
        language = step(wizard, "LanguageFragment");
        // Back on the language step, the radio with id 1 is checked and the button already reads
        // in the chosen language.
        assertTrue(((RadioButton) language.findViewById(R.id.rg_language).findViewById(1)).isChecked());
        assertEquals("Tovább", ((TextView) language.findViewById(R.id.bn_language_selector)).getText().toString());
        Host.tap(language.findViewById(R.id.bn_language_selector));

        eula = step(wizard, "EulaFragment");
        // Not yet accepted on this second visit, so only the tap below stores the flag.
        assertEquals(false, SPManager.getBoolean("evnotra.core.settings.eula.accepted", false));
        Host.tap(eula.findViewById(R.id.bn_eula_accept));
        assertTrue(SPManager.getBoolean("evnotra.core.settings.eula.accepted", false));

        View loginOrRegister = step(wizard, "Preferences");
        // The step's buttons show the chosen language's capitalised words.
        assertEquals("BEJELENTKEZÉS", text(loginOrRegister, R.id.bn_login_button));
        assertEquals("REGISZTRÁCIÓ", text(loginOrRegister, R.id.bn_register_button));
        assertEquals("KIHAGYÁS", text(loginOrRegister, R.id.b_loginorregister_skip));
        Host.tap(loginOrRegister.findViewById(R.id.b_loginorregister_skip));
        // Skipping leads to the step tagged "Registration", whose continue button finishes the
        // wizard.
        Host.tap(step(wizard, "Registration").findViewById(R.id.bn_nosubscription_continue));
        Activity main = Host.next(wizard, 10000);
        assertTrue(main instanceof MobilMainActivity);
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        Host.runUntil(() -> false, 500);
        // Menu entries are tapped by their shown text, the settings entry in the chosen language.
        AccountJobTest.tap(main, "BEÁLLÍTÁSOK");
        AccountJobTest.tap(main, "Preferences");
        Host.tap(main.findViewById(R.id.rb_onlywifi));
        Host.tap(main.findViewById(R.id.bn_preferences));
        assertTrue(AccountJobTest.shows(main, "Mentve."));
        assertTrue(SPManager.getBoolean("evnotra.core.preference.wifionly", false));

        // The region is stored as its label under its own key, apart from the configuration
        // object.
        assertEquals("Central", SPManager.getString("evnotra.core.setting.tempselected.region", ""));
        ApplicationConfiguration stored = SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class);
        assertEquals("HUN", stored.getLanguage());
        assertTrue(stored.isWasRegionSelection());
        assertTrue(stored.isWizardCompleted());

        // The second launch must go from the splash straight to the main screen.
        Activity splash = Host.next(Host.launch(), 10000);
        assertTrue(splash instanceof SplashActivity);
        Activity after = Host.next(splash, 15000);
        assertTrue(after instanceof MobilMainActivity);
    }

    @Test
    public void theRegistrationPageShowsItsForm() {
        // Region and language are chosen through FirstRun.step, and the EULA and register buttons
        // are then clicked in turn.
        FragmentActivity wizard = (FragmentActivity) FirstRun.step(FirstRun.wizard(), R.id.rg_region, R.id.bn_region_selector);
        FirstRun.step(wizard, R.id.rg_language, R.id.bn_language_selector);
        FirstRun.click(wizard, R.id.bn_eula_accept);
        FirstRun.click(wizard, R.id.bn_register_button);

        // The register button leads first to the provider step, whose first choice is taken before
        // Next opens the account form.
        View provider = step(wizard, "provider");
        Host.save(wizard, "signup-provider");
        Host.tap(((ViewGroup) provider.findViewById(R.id.rg_settings_provider)).getChildAt(0));
        Host.tap(wizard.findViewById(R.id.bn_registration_next));
        View account = step(wizard, "account");
        Host.seen(account.findViewWithTag("edit_1").findViewById(R.id.et_registration_edittext));
        Host.seen(wizard.findViewById(R.id.bn_registration_register));
        Host.save(wizard, "signup-account");
    }
}
