/*
 * Drives the app through a first run as a user would, on top of Host. wizard() registers an
 * installed package and raises the network, then follows the launcher through two activity starts.
 * step(), click() and credentials() each wait up to 10 s for a view to appear, tap it, and give
 * the app 1.5 s of real time to answer. signIn() chains these steps and returns the activity that
 * the sign-in starts, or null. network() changes the shadow connectivity state and broadcasts it,
 * while find(), shown() and labelled() search a view tree depth-first.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import hu.hbo.evnotra.R;

/**
 * A user's first run from the launcher: the wizard's region, language and EULA steps, then a
 * sign-in with the direct subscription, which opens the main screen, on a device with Play
 * services (a phone, or a tablet: both wizards have these steps). Also the device's network as the app's connectivity receiver hears of it.
 */
public final class FirstRun {

    /**
     * Holds only static steps and is never instantiated.
     */
    private FirstRun() {
    }

    /** From the launcher through the wizard and a sign-in; the main screen that opens. */
    public static Activity signIn(String email, String password) {
        Activity wizard = wizard();
        // step returns the activity it was given, so the region choice, the language choice and
        // the EULA all happen within one wizard activity.
        wizard = step(wizard, R.id.rg_region, R.id.bn_region_selector);
        wizard = step(wizard, R.id.rg_language, R.id.bn_language_selector);
        click(wizard, R.id.bn_eula_accept);
        click(wizard, R.id.bn_login_button);
        credentials(wizard, email, password);
        // Waits up to 20 s for the activity that the wizard starts after the sign-in, and returns
        // null if none starts in time.
        return Host.next(wizard, 20000);
    }

    /** From the launcher of a device with Play services to the wizard that the first run opens. */
    public static Activity wizard() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Registers the package as installed in Robolectric's package manager, so the app's
        // lookups by that package name find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        // The network is up before the launcher runs; launch() also sends its own sticky
        // broadcast.
        network(true);
        // The launcher starts one activity (waited for up to 10 s), which then starts the wizard
        // (up to 15 s); each Host.next pauses and stops the activity below it.
        return Host.next(Host.next(Host.launch(), 10000), 15000);
    }

    /** On a sign-in page: picks the direct subscription, types the e-mail address and password and signs in. */
    public static void credentials(Activity page, String email, String password) {
        // The page may build its views after it opens, so this polls for up to 10 s. Without the
        // wait, findViewById would return null and the cast below would throw.
        Host.runUntil(() -> page.findViewById(R.id.rg_settings_provider) != null, 10000);
        // The first radio button of the provider group is the direct subscription; click then
        // waits 1.5 s so the app can answer before the fields are read.
        click(((ViewGroup) page.findViewById(R.id.rg_settings_provider)).getChildAt(0));
        ViewGroup account = (ViewGroup) page.findViewById(R.id.ll_account_container);
        // Child 0 of the account container holds the e-mail field and child 1 holds the password
        // field. Both fields use the same id, so each is looked up inside its own row rather than
        // on the page.
        Host.type((TextView) account.getChildAt(0).findViewById(R.id.et_registration_edittext), email);
        Host.type((TextView) account.getChildAt(1).findViewById(R.id.et_registration_edittext), password);
        click(page, R.id.bn_settings_signout);
    }

    /** Picks the first choice of a wizard step and goes on; the activity that then shows. */
    public static Activity step(Activity wizard, int choices, int next) {
        Host.runUntil(() -> wizard.findViewById(choices) != null, 10000);
        click(((RadioGroup) wizard.findViewById(choices)).getChildAt(0));
        click(wizard, next);
        return wizard;
    }

    /** Taps a view of the activity once it is there, then lets the app answer. */
    public static void click(Activity activity, int id) {
        // Polls for up to 10 s. If the view never appears, findViewById returns null and Host.tap
        // fails with "no such view".
        Host.runUntil(() -> activity.findViewById(id) != null, 10000);
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        Host.tap(view);
        // The condition is never true, so this always runs the looper and frames for the full 1.5
        // s, letting the app's threads and posted work finish after the tap.
        Host.runUntil(() -> false, 1500);
    }

    /** The device's mobile network goes up or down, and the system tells the registered receivers. */
    public static void network(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The mobile network's state is set whether it is up or down, but only an up network
        // becomes the active one; when down, there is no active network.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(manager).setActiveNetworkInfo(up ? info : null);
        // Unlike the broadcast in launch(), this one is not sticky, so only receivers registered
        // at this moment hear it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Runs the looper for 100 ms so that the receivers' onReceive, and anything they post, has
        // run before this returns.
        Host.runUntil(() -> false, 100);
    }

    /** The shown text view under root whose text is text, or null. */
    public static TextView shown(View root, String text) {
        // contentEquals compares characters, so styled text with the same characters matches too.
        // Hidden views are skipped, as find explains.
        return (TextView) find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first shown view under root (root included) that is what is wanted, or null. */
    public static View find(View root, Predicate<View> wanted) {
        // A null root, or one that is not VISIBLE, yields null and its subtree is never searched,
        // since a hidden parent hides its children; wanted is not called on such a root.
        if (root == null || root.getVisibility() != View.VISIBLE || wanted.test(root)) {
            return root == null || root.getVisibility() != View.VISIBLE ? null : root;
        }
        // Searches depth-first with children in order, so the first match in tree order wins. A
        // view that is not a ViewGroup skips the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tappable view (the text view or its nearest tappable parent) of the label text under root, shown or not; null if none. */
    public static View labelled(View root, String text) {
        // Unlike find, this does not check visibility, so a hidden label is found too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            // Climbs to the nearest clickable ancestor. If there is none, it stops at the topmost
            // View and returns that rather than null. Example: a non-clickable TextView inside a
            // clickable row yields the row.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = labelled(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
