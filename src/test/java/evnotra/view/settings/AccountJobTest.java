/*
 * Runs the account job from a fresh launch, building every step from small helpers that wait on
 * screen text or fragments and then read results from the stored customer and BackendServer
 * records. The wizard's region, language, EULA and preferences steps are passed via step, which
 * waits for each fragment by tag. Sign-in is then tried with a wrong and then a right password.
 * From the main screen, menu reaches the settings item for each later action: sign out, sign up,
 * change password, sign in with a reset request, and parental control. stored decrypts the
 * customer from preferences after each action, so every check reads what the app kept, not what a
 * screen showed.
 */
package evnotra.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import backend.BackendServer;
import evnotra.common.SPManager;
import evnotra.model.entity.Customer;
import evnotra.view.activity.MobilMainActivity;

import host.FirstRun;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/**
 * The account job from the launcher: the wizard's log-in step signs in a customer of the stand-in
 * (after a wrong password), then the main screen's menu signs out, registers a new customer (after
 * a form with an empty e-mail address), changes the password, and the sign-in page requests a
 * password reset and signs in with the new password; the signed-in customer then sets parental
 * control.
 */
// Native graphics, as the start command: the views are measured with their text, as a device does.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobTest {

    /** Whether the screen shows text (a view on screen holds it) within the time. */
    public static boolean shows(Activity a, String text) {
        // A view holding the text must exist and be shown, meaning it and its parents are visible.
        // The method returns false after 4 s instead of failing, so callers assert on the result.
        return Host.runUntil(() -> FirstRun.shown(a.getWindow().getDecorView(), text) != null
                && FirstRun.shown(a.getWindow().getDecorView(), text).isShown(), 4000);
    }

    /** Taps the view that shows text, or the row that holds it. */
    public static void tap(Activity a, String text) {
        // The assertion message is the text itself, so a failure names the missing label; a fixed
        // 500 ms then lets the tap's effect settle.
        assertTrue(text, Host.runUntil(() -> FirstRun.labelled(a.getWindow().getDecorView(), text) != null, 4000));
        Host.tap(FirstRun.labelled(a.getWindow().getDecorView(), text));
        Host.runUntil(() -> false, 500);
    }

    static void type(Activity a, int field, String text) {
        // Form fields are found by the tag edit_ plus the number, for example 5 gives edit_5, and
        // then the EditText inside it; in this test, 1 takes the e-mail address and 5 the
        // password.
        Host.type(((EditText) a.getWindow().getDecorView().findViewWithTag("edit_" + field).findViewById(R.id.et_registration_edittext)), text);
    }

    static void click(Activity a, int id) {
        Host.tap(a.findViewById(id));
        // The condition is never true, so every click waits the full 1.5 s before the next step.
        Host.runUntil(() -> false, 1500);
    }

    static void menu(Activity main, String item) {
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        tap(main, "CATEGORIES");
        tap(main, "SETTINGS");
        tap(main, item);
    }

    static void chooseOperator(Activity a) {
        // The view is tapped without waiting, so callers must already see the label; the wizard's
        // path checks it with shows first.
        Host.tap(FirstRun.shown(a.getWindow().getDecorView(), "Direct subscription"));
    }

    static Customer stored() {
        // Returns null before any customer has been stored, which is why the wrong-password check
        // allows null.
        return SPManager.getObjectCrypt("evnotra.customer", Customer.class);
    }

    static View step(FragmentActivity w, String tag) {
        // A one-element array lets the lambda store the fragment it finds, since a captured local
        // must be effectively final.
        Fragment[] f = new Fragment[1];
        assertTrue(tag, Host.runUntil(() -> (f[0] = w.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].isResumed() && f[0].getView() != null, 8000));
        return f[0].getView();
    }

    @Test
    public void signInSignOutRegisterChangeAndResetPassword() throws Exception {
        // Two activity hops follow the launch, allowing 10 s and then 15 s, before the wizard
        // activity is reached.
        FragmentActivity wizard = (FragmentActivity) Host.next(Host.next(Host.launch(), 10000), 15000);
        View region = step(wizard, "RegionFragment");
        Host.tap(((RadioGroup) region.findViewById(R.id.rg_region)).getChildAt(0));
        Host.tap(region.findViewById(R.id.bn_region_selector));
        Host.tap(step(wizard, "LanguageFragment").findViewById(R.id.bn_language_selector));
        Host.tap(step(wizard, "EulaFragment").findViewById(R.id.bn_eula_accept));
        Host.tap(step(wizard, "Preferences").findViewById(R.id.bn_login_button));

        assertTrue(shows(wizard, "Direct subscription"));
        chooseOperator(wizard);
        type(wizard, 1, "anna@example.test");
        type(wizard, 5, "not-her-password");
        // The same button id submits the sign-in form here and signs out from the settings menu
        // later.
        click(wizard, R.id.bn_settings_signout);
        assertTrue(shows(wizard, "Wrong e-mail address, nick or password."));
        // A wrong password must leave no customer signed in: either none is stored or the stored
        // one is anonymous.
        assertTrue(stored() == null || stored().isAnonymus());
        type(wizard, 5, "river-stone-42");
        click(wizard, R.id.bn_settings_signout);
        Activity main = Host.next(wizard, 10000);
        assertTrue(main instanceof MobilMainActivity);
        assertEquals("anna", stored().getNick());
        assertFalse(stored().isAnonymus());

        menu(main, "Sign out");
        click(main, R.id.bn_settings_signout);
        assertTrue(shows(main, "You are signed out."));
        assertTrue(stored().isAnonymus());

        menu(main, "Sign up");
        chooseOperator(main);
        // Only password and year are typed after Next, so registering triggers the missing e-mail
        // message and stores no customer.
        click(main, R.id.bn_registration_next);
        type(main, 5, "new-secret-7");
        type(main, 7, "1990");
        click(main, R.id.bn_registration_register);
        assertTrue(shows(main, "Please give your e-mail address."));
        assertTrue(stored().isAnonymus());
        type(main, 1, "cili@example.test");
        click(main, R.id.bn_registration_register);
        // The stored customer is polled for up to 4 s until it stops being anonymous, and only
        // then is its e-mail address read.
        assertTrue(Host.runUntil(() -> !stored().isAnonymus(), 4000));
        assertEquals("cili@example.test", stored().getEmailAddress());

        menu(main, "Change password");
        tap(main, "Send");
        type(main, 5, "changed-pass-9");
        click(main, R.id.bn_settings_account);
        // The customer record must name the stored customer's id, so the update reached
        // BackendServer for this customer.
        assertTrue(BackendServer.recorded("customer").contains("updated " + stored().getId()));

        menu(main, "Sign out");
        click(main, R.id.bn_settings_signout);
        menu(main, "Sign in");
        chooseOperator(main);
        type(main, 1, "cili@example.test");
        // The reset request is sent with only the e-mail address filled in; the new password is
        // typed afterwards for the sign-in.
        click(main, R.id.bn_settings_reset_password);
        assertTrue(shows(main, "We have sent you an e-mail to reset your password."));
        assertTrue(BackendServer.recorded("mail").contains("password reset for cili@example.test"));
        type(main, 5, "changed-pass-9");
        click(main, R.id.bn_settings_signout);
        assertTrue(Host.runUntil(() -> !stored().isAnonymus(), 4000));
        assertEquals("cili@example.test", stored().getEmailAddress());

        menu(main, "Parental control");
        tap(main, "Send");
        tap(main, "16+");
        // a PIN that is not 4 digits long is refused with a message, not silently
        Host.type(((EditText) main.findViewById(R.id.et_parental_pw1)), "12345");
        Host.type(((EditText) main.findViewById(R.id.et_parental_pw2)), "12345");
        click(main, R.id.bn_parental);
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.toastviewcontainer),
                "The PIN must be at least 4 digits long.") != null, 4000));
        Host.type(((EditText) main.findViewById(R.id.et_parental_pw1)), "4321");
        Host.type(((EditText) main.findViewById(R.id.et_parental_pw2)), "4321");
        click(main, R.id.bn_parental);
        // The chosen 16+ must appear both in the age rating setting and in the stored customer's
        // parental control.
        assertEquals(16, SPManager.getInt("evnotra.core.setting.tempselected.agerating", 0));
        assertEquals(16, stored().getParentalControl().getRating());
    }
}
