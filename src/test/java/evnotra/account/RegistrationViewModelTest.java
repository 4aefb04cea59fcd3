/*
 * Robolectric test of how RegistrationViewModel.onIndexedText routes a result. With inProgress
 * false, the result goes to the navigation's parent callback; with it true, it goes to the
 * router's presenter. Fakes built from dynamic proxies log every call into one shared list, so the
 * test checks the order of calls across all of them.
 */
package evnotra.account;

import static org.junit.Assert.assertEquals;

import evnotra.common.enums.RegistrationCode;
import evnotra.contract.listener.IndexedTextListener;
import evnotra.contract.presenter.ProviderPresenter;
import evnotra.contract.view.AccountFragmentView;
import evnotra.contract.view.ParentCallback;
import evnotra.contract.view.ProviderFragmentView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class RegistrationViewModelTest {

    final List<String> calls = new ArrayList<String>();

    /** A fake of the given interfaces that records each call and answers with the given value. */
    Object fake(final Object answer, Class<?>... types) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            // Each entry is the method name followed by its first argument, if there is one.
            calls.add(method.getName() + (args == null || args.length == 0 ? "" : "" + args[0]));
            return answer;
        });
    }

    @Test
    public void resultsGoToTheParentOrWhileInProgressToTheProviderPresenter() {
        RegistrationViewModel model = new RegistrationViewModel();
        // Nested fakes: getParentCallback returns a ParentCallback fake, whose calls are logged
        // too.
        model.navigation = (AccountFragmentView) fake(fake(null, ParentCallback.class), AccountFragmentView.class);
        model.router = (ProviderFragmentView) fake(fake(null, ProviderPresenter.class, IndexedTextListener.class), ProviderFragmentView.class);

        model.onIndexedText(RegistrationCode.REGISTER_FAILED, "");
        model.inProgress = true;
        model.onIndexedText(RegistrationCode.REGISTER_FAILED, "");

        // onRegistrationFailure is logged with no suffix, so it gets no arguments, while the
        // onIndexedText entry ends with the code it was given.
        assertEquals("[getParentCallback, onRegistrationFailure, getPresenter, onIndexedText"
                + RegistrationCode.REGISTER_FAILED + "]", calls.toString());
    }
}
