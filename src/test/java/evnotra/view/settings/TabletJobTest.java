/*
 * Repeats the settings and wizard journeys under tablet qualifiers, where the personalise genres
 * sit in two tile rows instead of a list. genre finds a tile through the ImageEntry in its tag.
 * The private open opens the side menu and its settings tab only when needed, then hands over to
 * SettingsScreensTest.open. The settings test visits its pages in a fixed order and counts the
 * backend's "customer" records from a baseline, so each save is matched to the record it adds.
 * toEula brings both wizard tests to the same starting step.
 */
package evnotra.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.SPManager;
import evnotra.common.enums.SettingsCategory;
import evnotra.contract.model.ImageEntry;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.StringResolver;
import evnotra.view.activity.MainActivity;
import evnotra.service.adobe.AuthManager;
import evnotra.view.activity.SplashActivity;

import host.FirstRun;
import host.Host;
import host.StartTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * The tablet's jobs from the launcher, on a tablet-sized device: its wizard (settings.WizardFragment)
 * to MainActivity, and the settings pages of MainActivity's settings menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartTablet.TABLET)
public class TabletJobTest {

    /** The stand-in's customer whose account the settings test changes, so that no other test sees it changed. */
    static final String DORA = "5d4c3b2a-1f0e-4d9c-8b7a-6f5e4d3c2b1a";

    /** The picture of the genre's tile on the tablet's personalise page, whose two rows hold the tiles. */
    private static View genre(FragmentActivity main, String code) {
        // The top row is searched before the bottom one, and each tile's tag must hold its
        // ImageEntry.
        for (int row : new int[] {R.id.ll_personalise_container_top, R.id.ll_personalise_container_bot}) {
            ViewGroup tiles = (ViewGroup) main.findViewById(row);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (code.equals(((ImageEntry) tiles.getChildAt(i).getTag()).getCode())) {
                    // Returns the tile's background image, the same view the phone test taps to
                    // toggle a genre.
                    return tiles.getChildAt(i).findViewById(R.id.iv_personalise_background);
                }
            }
        }
        throw new AssertionError("no genre " + code);
    }

    /** Opens the settings page from the menu; the menu and its settings tab are opened first where the page's item isn't shown. */
    private static void open(FragmentActivity main, SettingsCategory item) {
        // The header's menu button is tapped only when the menu fragment is not shown.
        if (!main.findViewById(R.id.menu_fragment).isShown()) {
            FirstRun.click(main, R.id.main_header_button_menu);
        }
        View entry = main.getWindow().getDecorView().findViewWithTag(item);
        // The settings tab is opened when the category's entry is absent or hidden.
        // SettingsScreensTest.open then waits for the entry and opens the page.
        if (entry == null || !entry.isShown()) {
            FirstRun.click(main, R.id.ll_menu_settings_button);
        }
        SettingsScreensTest.open(main, item);
    }

    /** The tablet wizard from the launcher, its region and language chosen: it shows the EULA step. */
    private static FragmentActivity toEula() {
        FragmentActivity wizard = (FragmentActivity) FirstRun.wizard();
        // The region step comes first, then the language step once its fragment is up. The wizard
        // returned is left on the EULA.
        FirstRun.step(wizard, R.id.rg_region, R.id.bn_region_selector);
        AccountJobTest.step(wizard, "LanguageFragment");
        FirstRun.step(wizard, R.id.rg_language, R.id.bn_language_selector);
        return wizard;
    }

    @Test
    public void wizardSignsInAndASecondStartSkipsIt() throws Exception {
        FragmentActivity wizard = toEula();
        // Going back from the EULA to the language step and forward again checks both directions
        // before the EULA is accepted.
        Host.tap(AccountJobTest.step(wizard, "EulaFragment").findViewById(R.id.bn_eula_back));
        Host.tap(AccountJobTest.step(wizard, "LanguageFragment").findViewById(R.id.bn_language_selector));
        Host.tap(AccountJobTest.step(wizard, "EulaFragment").findViewById(R.id.bn_eula_accept));
        // The acceptance is stored under its key at once, before any sign-in.
        assertTrue(SPManager.getBoolean("evnotra.core.settings.eula.accepted", false));
        Host.tap(AccountJobTest.step(wizard, "Preferences").findViewById(R.id.bn_login_button));

        // A wrong password comes first: the wizard must show the refusal and keep no signed-in
        // account, whether or not an anonymous one is stored.
        FirstRun.credentials(wizard, "anna@example.test", "not-her-password");
        assertTrue(AccountJobTest.shows(wizard, "Wrong e-mail address, nick or password."));
        assertTrue(AccountJobTest.stored() == null || AccountJobTest.stored().isAnonymus());
        FirstRun.credentials(wizard, "anna@example.test", "river-stone-42");
        // The right password leads to the main activity within twenty seconds, and the stored
        // account then has the nick "anna".
        assertTrue(Host.next(wizard, 20000) instanceof MainActivity);
        assertEquals("anna", AccountJobTest.stored().getNick());
        assertTrue(SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).isWizardCompleted());

        // A fresh launch after the wizard is completed goes through the splash to the main
        // activity, showing the wizard is skipped.
        Activity splash = Host.next(Host.launch(), 10000);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(Host.next(splash, 15000) instanceof MainActivity);
    }

    /** The tablet's sign-up page, from the wizard's sign-in page: its provider step, then its account form. */
    @Test
    public void theSignUpPageShowsItsForm() {
        FragmentActivity wizard = toEula();
        Host.tap(AccountJobTest.step(wizard, "EulaFragment").findViewById(R.id.bn_eula_accept));
        Host.tap(AccountJobTest.step(wizard, "Preferences").findViewById(R.id.bn_register_button));
        View provider = AccountJobTest.step(wizard, "provider");
        // The first provider in the group is chosen, whichever it is, before Next.
        Host.tap(((ViewGroup) provider.findViewById(R.id.rg_settings_provider)).getChildAt(0));
        Host.tap(wizard.findViewById(R.id.bn_registration_next));
        View account = AccountJobTest.step(wizard, "account");
        // The first account field, tagged edit_1, and the register button must both be seen on the
        // form.
        Host.seen(account.findViewWithTag("edit_1").findViewById(R.id.et_registration_edittext));
        Host.seen(wizard.findViewById(R.id.bn_registration_register));
        Host.save(wizard, "tablet-signup-account");
    }

    @Test
    public void settingsTakeTheUsersInput() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("dora@example.test", "tablet-fern-58");

        open(main, SettingsCategory.ABOUT);
        assertEquals("robolectric", SettingsScreensTest.text(main, R.id.tv_about_devicename));

        open(main, SettingsCategory.PREFERENCES);
        Host.tap(main.findViewById(R.id.rb_onlywifi));
        FirstRun.click(main, R.id.bn_preferences);
        assertTrue(SPManager.getBoolean("evnotra.core.preference.wifionly", false));

        // Baseline of the backend's customer records; the profile save must add exactly one.
        int updates = BackendServer.recorded("customer").size();
        open(main, SettingsCategory.PROFILE);
        // The profile field at index 7 gets "1984", which the customer's birth year must show
        // right after the click.
        AccountJobTest.type(main, 7, "1984");
        FirstRun.click(main, R.id.bn_settings_account);
        assertEquals(1984, AuthManager.getInstance().getCustomer().getBirthYear());
        assertEquals(updates + 1, BackendServer.recorded("customer").size());

        // parental PIN: a PIN that its repetition does not match is refused, then 18+ is saved with the PIN
        open(main, SettingsCategory.PARENTAL);
        Host.tap(FirstRun.labelled(main.findViewById(R.id.rg_parental), "18+"));
        Host.type(((TextView) main.findViewById(R.id.et_parental_pw1)), "5678");
        // The repetition swaps the last two digits, "5687" against "5678". The save must be
        // refused, and no customer record may be added.
        Host.type(((TextView) main.findViewById(R.id.et_parental_pw2)), "5687");
        FirstRun.click(main, R.id.bn_parental);
        assertTrue(AccountJobTest.shows(main, "The passwords do not match."));
        assertEquals(updates + 1, BackendServer.recorded("customer").size());
        // Only the repetition is retyped; the 18+ choice and the first PIN stay as entered.
        Host.type(((TextView) main.findViewById(R.id.et_parental_pw2)), "5678");
        Host.save(main, "tablet-parental");
        FirstRun.click(main, R.id.bn_parental);
        assertTrue(AccountJobTest.shows(main, "Parental control saved."));
        assertEquals(18, AuthManager.getInstance().getCustomer().getParentalControl().getRating());
        // The parental save is the second record after the baseline, at index updates + 1, since
        // the profile save sits at index updates.
        assertEquals("updated " + DORA, BackendServer.recorded("customer").get(updates + 1));

        // personalise: five genres are refused, six are saved by the stand-in
        open(main, SettingsCategory.PERSONALISE);
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.ll_personalise_container_top) != null, 5000));
        for (int i = 0; i < 5; i++) {
            Host.tap(genre(main, PersonaliseJobTest.CHOSEN[i]));
        }
        FirstRun.click(main, R.id.bn_personalise);
        // The refusal text is the translated template with {0} replaced by "6".
        String refused = StringResolver.getInstance().translate("GO4_PERSONALIZE_ERROR_MIN_COUNT").replace("{0}", "6");
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.getWindow().getDecorView(), refused) != null, 5000));
        // No personalization record for DORA may exist after the refused attempt; records of other
        // customers are ignored.
        assertTrue(BackendServer.recorded("personalization").stream().noneMatch(saved -> saved.startsWith(DORA)));
        Host.tap(genre(main, PersonaliseJobTest.CHOSEN[5]));
        FirstRun.click(main, R.id.bn_personalise);
        // The accepted save is recorded as DORA's id, a space and the six codes comma-joined in
        // CHOSEN order.
        assertTrue(BackendServer.recorded("personalization").contains(DORA + " " + String.join(",", PersonaliseJobTest.CHOSEN)));

        open(main, SettingsCategory.DEVICEMANAGEMENT);
        FirstRun.click(main, R.id.iv_renameimage);
        Host.type(((TextView) main.findViewById(R.id.ev_dialog_devicename)), "Dora's tablet");
        FirstRun.click(main, R.id.bn_dialog_first_button);
        assertEquals("Dora's tablet", SettingsScreensTest.text(main, R.id.tv_devicename));
        // The rename adds "managed " followed by DORA's id to the backend's device records.
        assertTrue(BackendServer.recorded("device").contains("managed " + DORA));

        open(main, SettingsCategory.SIGN_INOUT);
        FirstRun.click(main, R.id.bn_settings_signout);
        assertTrue(AccountJobTest.shows(main, "You are signed out."));
        // After sign-out the stored account is anonymous rather than absent.
        assertTrue(AccountJobTest.stored().isAnonymus());
        // signed out, back from the settings the header shows its sign-in button
        main.onBackPressed();
        // The screenshot is taken after going back, so it shows the header in the signed-out
        // state.
        Host.save(main, "tablet-signed-out");
        Host.seen(main.findViewById(R.id.main_header_button_signin));
        open(main, SettingsCategory.SIGN_INOUT);
        // Signing in again is done from the same settings page, with the same credentials.
        FirstRun.credentials(main, "dora@example.test", "tablet-fern-58");
        assertFalse(AccountJobTest.stored().isAnonymus());
        assertEquals("dora", AccountJobTest.stored().getNick());

        open(main, SettingsCategory.LANGUAGE);
        Host.tap(FirstRun.labelled(main.findViewById(R.id.rg_language), "Magyar"));
        Host.tap(main.findViewById(R.id.bn_language_selector));
        // The language change restarts through the splash, finishing main, and stores "HUN".
        assertTrue(Host.next(main, 10000) instanceof SplashActivity);
        assertTrue(main.isFinishing());
        assertEquals("HUN", SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage());
    }
}
