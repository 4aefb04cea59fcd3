/*
 * Walks a signed-in session through the settings pages reached from the main screen's side menu.
 * Each page is checked by its effect on shared preferences, on the signed-in customer or on the
 * backend's records. open and withPin are the entry points, the latter for pages behind the PIN
 * dialog. Both first call menu so the side menu is shown, tap the entry whose tag is the
 * SettingsCategory, and wait for a fragment under the "evnotra.v4.tag.settings" tag. masked, blank
 * and pixel inspect what is drawn, and several helpers are public because other tests reuse them.
 */
package evnotra.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import evnotra.common.SPManager;
import evnotra.common.enums.SettingsCategory;
import evnotra.model.entity.ApplicationConfiguration;
import evnotra.service.adobe.AuthManager;
import evnotra.view.settings.wizard.ParentalFragment;
import evnotra.view.activity.SplashActivity;
import evnotra.view.activity.SystemScreensTest;

import host.FirstRun;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hu.hbo.evnotra.R;

/** Settings from the main screen's settings menu: about, preferences, device management (rename, remove), parental PIN, language, profile, TV pin. */
// Native graphics, as the start command: the screens saved are drawn, and these first runs get a
// sandbox (a process) of their own, apart from the tests that set the app's singletons up by hand.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    @Test
    public void settingsFromTheMenu() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        // The condition never holds, so this call only gives the settings screen a fixed second to
        // settle before the menu is used.
        Host.runUntil(() -> false, 1000);

        // about: the app and the device
        open(main, SettingsCategory.ABOUT);
        assertEquals("About", text(main, R.id.tv_about_head_text));
        // The device line must show the name the test runtime reports, "robolectric".
        assertEquals("robolectric", text(main, R.id.tv_about_devicename));

        // preferences: push notifications switched off and saved
        open(main, SettingsCategory.PREFERENCES);
        CompoundButton push = (CompoundButton) main.findViewById(R.id.tb_preferences_push_notification);
        // Push notifications start switched on, so the single tap turns them off.
        assertTrue(push.isChecked());
        Host.tap(push);
        Host.tap(main.findViewById(R.id.bn_preferences));
        Host.runUntil(() -> false, 1000);
        // The default passed is true, so this fails unless false was actually written under that
        // key.
        assertFalse(main.getSharedPreferences("eu.hbo.evnotra.spname", Context.MODE_PRIVATE).getBoolean("evnotra.core.preference.pushnotification", true));

        // device management: behind the PIN check (any PIN while no parental control is set)
        withPin(main, SettingsCategory.DEVICEMANAGEMENT, "0000");
        // Checking the fragment's type, not just its tag, shows the PIN dialog let the user
        // through to device management.
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.settings") instanceof DeviceManagementFragment, 5000));
        assertTrue(Host.runUntil(() -> "Device management".equals(text(main, R.id.tv_devicemanagement_head_text)), 5000));

        // parental PIN: set with a rating, then a wrong PIN is refused and the right one lets in
        withPin(main, SettingsCategory.PARENTAL, "0000");
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.settings") instanceof ParentalFragment, 5000));
        // The rating radio is found by its "16+" label anywhere under the parental page's root
        // view.
        Host.tap(FirstRun.labelled(main.findViewById(R.id.tv_parental_head_text).getRootView(), "16+"));
        Host.type(((TextView) main.findViewById(R.id.et_parental_pw1)), "1234");
        Host.type(((TextView) main.findViewById(R.id.et_parental_pw2)), "1234");
        // the chosen rating's mark is drawn apart from another's, and the PIN shows masked
        View chosen = FirstRun.labelled(main.findViewById(R.id.rg_parental), "16+");
        View other = FirstRun.labelled(main.findViewById(R.id.rg_parental), "18+");
        // Samples a point 4 pixels past each radio's left padding at half its height. Equal
        // colours there would mean the chosen radio is drawn like an unchosen one.
        assertFalse(pixel(chosen, chosen.getPaddingLeft() + 4, chosen.getHeight() / 2) == pixel(other, other.getPaddingLeft() + 4, other.getHeight() / 2));
        assertTrue(masked((TextView) main.findViewById(R.id.et_parental_pw2), "1234"));
        Host.save(main, "parental");
        Host.tap(main.findViewById(R.id.bn_parental));
        // The rating reaches the customer object only after the save round trip, hence the wait of
        // up to ten seconds.
        assertTrue(Host.runUntil(() -> AuthManager.getInstance().getCustomer().getParentalControl().getRating() == 16, 10000));
        // With a PIN now set, "9999" no longer matches, so the dialog must refuse instead of
        // opening the page.
        withPin(main, SettingsCategory.DEVICEMANAGEMENT, "9999");
        assertTrue(AccountJobTest.shows(main, "The parental control PIN is wrong."));
        Host.save(main, "toast");
        // the toast's close control shows beside its message
        assertTrue(Host.isSeen(((View) FirstRun.shown(main.getWindow().getDecorView(), "The parental control PIN is wrong.").getParent()).findViewById(R.id.toast_close_button)));
        // After the refusal, the settings slot must not hold device management.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.settings") instanceof DeviceManagementFragment);
        // The PIN just set, "1234", is the one that now lets the user in.
        withPin(main, SettingsCategory.DEVICEMANAGEMENT, "1234");
        assertTrue(Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.settings") instanceof DeviceManagementFragment, 5000));

        // this device renamed, through the backend
        Host.tap(main.findViewById(R.id.iv_renameimage));
        Host.runUntil(() -> main.findViewById(R.id.ev_dialog_devicename) != null, 5000);
        Host.type(((TextView) main.findViewById(R.id.ev_dialog_devicename)), "Anna's phone");
        Host.tap(main.findViewById(R.id.bn_dialog_first_button));
        // The new name shows only after the backend round trip, so up to ten seconds are allowed.
        assertTrue(Host.runUntil(() -> "Anna's phone".equals(text(main, R.id.tv_devicename)), 10000));

        // language: the region's languages; choosing another starts the app again in it
        open(main, SettingsCategory.LANGUAGE);
        assertTrue(FirstRun.shown(main.findViewById(R.id.rg_language), "Magyar") != null);
        Host.tap(FirstRun.labelled(main.findViewById(R.id.rg_language), "Magyar"));
        Host.tap(main.findViewById(R.id.bn_language_selector));
        // Choosing another language replaces the main screen: the next activity is the splash and
        // main is finishing.
        assertTrue(Host.next(main, 10000) instanceof SplashActivity);
        assertTrue(main.isFinishing());
        // The stored configuration holds the language as "HUN" after "Magyar" was chosen.
        assertEquals("HUN", SPManager.getObject("evnotra.core.applicationconfiguration", ApplicationConfiguration.class).getLanguage());
    }

    @Test
    public void profileDeviceRemovalAndTvPin() throws Exception {
        BackendServer.start();
        // The TV pin page is offered only while this backend setting is on. The finally block sets
        // it back to "false" even when a step fails, so other tests using the same backend see it
        // off.
        BackendServer.setSetting("AllowTVPin", "true");
        try {
            profileDevicesTvPin();
        } finally {
            BackendServer.setSetting("AllowTVPin", "false");
        }
    }

    /**
     * Kept apart from the test method so the setting's reset wraps every step.
     */
    private static void profileDevicesTvPin() throws Exception {
        FragmentActivity main = (FragmentActivity) FirstRun.signIn("anna@example.test", "river-stone-42");
        Host.tap(main.findViewById(R.id.main_header_button_menu));
        Host.tap(main.findViewById(R.id.ll_menu_settings_button));
        Host.runUntil(() -> false, 1000);

        // profile: the customer's data, and a changed birth year saved through the backend
        withPin(main, SettingsCategory.PROFILE, "0000");
        View form = main.findViewById(R.id.ll_account_container);
        // The form counts as loaded once some TextView in it reads the customer's e-mail.
        // contentEquals compares the CharSequence without converting it.
        assertTrue(Host.runUntil(() -> FirstRun.find(form, v -> v instanceof TextView && "anna@example.test".contentEquals(((TextView) v).getText())) != null, 5000));
        // The birth-year field is found by its current text "1986" and retyped to "1987".
        Host.type(((TextView) FirstRun.shown(form, "1986")), "1987");
        Host.tap(main.findViewById(R.id.bn_settings_account));
        assertTrue(Host.runUntil(() -> AuthManager.getInstance().getCustomer().getBirthYear() == 1987, 10000));
        // A fixed three-second pause lets the backend record the update before its record list is
        // read.
        Host.runUntil(() -> false, 3000);
        // The record is the word "updated" followed by the customer id held in
        // SystemScreensTest.ANNA.
        assertTrue(BackendServer.recorded("customer").contains("updated " + SystemScreensTest.ANNA));

        // device management: another device of the customer signed in; removed, it moves to the deleted devices
        SystemScreensTest.call("/v4/Device/json/ENG/MOBI/CE/Handle/" + SystemScreensTest.ANNA,
                "<Device><Individualization>tab-2</Individualization><Name>Kitchen tablet</Name></Device>", null);
        // The second device, registered directly on the backend under the same customer by the
        // call above, gives the list a row that can be removed without touching this device.
        withPin(main, SettingsCategory.DEVICEMANAGEMENT, "0000");
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.ll_devices), "Kitchen tablet") != null, 10000));
        View row = FirstRun.shown(main.findViewById(R.id.ll_devices), "Kitchen tablet");
        // Walks up from the name's text view to the first ancestor holding a delete image, which
        // is that device's row.
        while (row.findViewById(R.id.iv_deleteimage) == null) {
            row = (View) row.getParent();
        }
        Host.tap(row.findViewById(R.id.iv_deleteimage));
        Host.runUntil(() -> main.findViewById(R.id.bn_dialog_first_button) != null, 5000);
        // The confirmation dialog's first button confirms the removal.
        Host.tap(main.findViewById(R.id.bn_dialog_first_button));
        // Both lists are tested in one condition, so the wait passes only once the device has left
        // the active list and appears among the deleted ones.
        assertTrue(Host.runUntil(() -> FirstRun.shown(main.findViewById(R.id.ll_devices), "Kitchen tablet") == null
                && FirstRun.shown(main.findViewById(R.id.ll_deleteddevices), "Kitchen tablet") != null, 10000));

        // TV pin, offered when the settings allow it: the customer's pin one digit a box
        open(main, SettingsCategory.TVPIN);
        ViewGroup digits = (ViewGroup) main.findViewById(R.id.ll_tvpin_digits);
        // One box per digit, four in all; the second box must show "8".
        assertEquals(4, digits.getChildCount());
        assertEquals("8", ((TextView) digits.getChildAt(1)).getText().toString());
    }

    /**
     * Waits for the category's entry to exist, makes sure the menu is shown, then taps the entry.
     * It then waits for a fragment under the settings tag and pauses a further 1.5 seconds so the
     * page's content can load before callers read it.
     */
    public static void open(FragmentActivity main, SettingsCategory item) {
        Host.runUntil(() -> main.getWindow().getDecorView().findViewWithTag(item) != null, 5000);
        menu(main);
        Host.tap(main.getWindow().getDecorView().findViewWithTag(item));
        Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.settings") != null, 5000);
        Host.runUntil(() -> false, 1500);
    }

    /** Opens a menu item that asks for the PIN first, giving the PIN. */
    static void withPin(FragmentActivity main, SettingsCategory item, String pin) {
        menu(main);
        Host.tap(main.getWindow().getDecorView().findViewWithTag(item));
        // The PIN dialog is found by its own fragment tag, apart from the settings slot.
        Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog") != null, 5000);
        TextView field = (TextView) main.findViewById(R.id.et_dialog_edittext);
        Host.type(field, pin);
        Host.seen(main.findViewById(R.id.tv_dialog_subtitle));
        Host.save(main, "pin-dialog");
        // the typed PIN shows masked, and no empty box, field or button stands in the dialog
        assertTrue(masked(field, pin));
        // A null here means no button, box or field in the dialog is blank with no hint.
        assertEquals(null, blank(main));
        Host.tap(main.findViewById(R.id.bn_dialog_first_button));
        // Waiting for the dialog to close lets the page behind it be found by the caller's next
        // step.
        Host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("evnotra.v4.tag.dialog") == null, 5000);
        Host.runUntil(() -> false, 1500);
    }

    /** Whether the field that shows the typed PIN hides its digits. */
    static boolean masked(TextView field, String pin) {
        // Waits until the laid-out text has as many characters as the PIN, then requires it not to
        // contain the PIN. For example, "1234" must show as four other characters.
        return Host.runUntil(() -> field.getLayout() != null && field.getLayout().getText().length() == pin.length(), 3000)
                && !field.getLayout().getText().toString().contains(pin);
    }

    /** The colour that a user sees at the point x, y of a view that they see. */
    public static int pixel(View view, int x, int y) {
        // The bitmap takes the view's own size and the view draws itself onto it. x and y are
        // therefore in the view's coordinates and must lie within it.
        Bitmap drawn = Bitmap.createBitmap(Host.seen(view).getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    /** The first button, box or field of the open dialog that a user sees with no word and no hint on it; null if none. */
    public static View blank(Activity main) {
        // Button and EditText are both TextView subclasses, so the cast covers either. A view
        // counts only if it has no text and no hint and is seen.
        return FirstRun.find(main.findViewById(R.id.rl_dialog_main), v -> (v instanceof Button || v instanceof EditText)
                && ((TextView) v).length() == 0 && ((TextView) v).getHint() == null && Host.isSeen(v));
    }

    /** Each menu entry closes the side menu: where it is closed, the header's menu button opens it again. */
    public static void menu(FragmentActivity main) {
        // Seeing the settings entry within half a second means the menu is already open, so the
        // header button is tapped only otherwise.
        if (!Host.runUntil(() -> Host.isSeen(main.findViewById(R.id.ll_menu_settings_button)), 500)) {
            Host.tap(main.findViewById(R.id.main_header_button_menu));
        }
    }

    public static String text(Activity activity, int id) {
        // Reads the current text of the view with that id, which must be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
