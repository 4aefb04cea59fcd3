/*
 * Robolectric test that SignUpPresenter hides the progress on a LOGIN_ERROR result and opens the
 * container on close, with the view faked by a proxy that logs method names.
 */
package evnotra.account;

import static org.junit.Assert.assertEquals;

import evnotra.common.enums.ResultCode;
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
public class SignUpPresenterTest {

    @Test
    public void errorsHideTheProgressAndCloseMovesTheWizardOn() {
        final List<String> calls = new ArrayList<String>();
        SignUpPresenter presenter = new SignUpPresenter();
        presenter.view = (ProviderFragmentView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ProviderFragmentView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });

        presenter.onIndexedText(ResultCode.LOGIN_ERROR, "");
        presenter.onClose();

        // Matching the exact list also shows that neither call makes any other view call.
        assertEquals("[hideProgress, openContainer]", calls.toString());
    }
}
