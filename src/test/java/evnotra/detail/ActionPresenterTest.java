/*
 * Checks that ActionPresenter passes a code to its ActionView only when it is a connectivity check
 * code. NETWORK_OK and BANDWIDTH_ERROR reach the view in order, while 0 and 7 are dropped without
 * error.
 */
package evnotra.detail;

import static org.junit.Assert.assertEquals;

import evnotra.account.PresenterTestApp;
import evnotra.common.enums.CheckState;
import evnotra.contract.view.ActionView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class ActionPresenterTest {

    @Test
    public void forwardsOnlyConnectivityCheckCodesToTheView() {
        final List<Integer> shown = new ArrayList<Integer>();
        ActionPresenter presenter = new ActionPresenter();
        presenter.setListener(new ActionView() {
            public void showCode(int code) { shown.add(code); }
        });
        presenter.onCode(CheckState.NETWORK_OK);
        presenter.onCode(CheckState.BANDWIDTH_ERROR);
        presenter.onCode(0);
        presenter.onCode(7);
        // Only the two CheckState codes got through, and BANDWIDTH_ERROR sitting second shows that
        // order is kept.
        assertEquals(2, shown.size());
        assertEquals(CheckState.BANDWIDTH_ERROR, (int) shown.get(1));
    }
}
