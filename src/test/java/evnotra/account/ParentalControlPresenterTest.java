/*
 * Robolectric tests of ParentalControlPresenter against the customer held by AuthManager. Setting
 * the control stores the rating and the PIN as a hex MD5 digest, and isPasswordMatching compares
 * the digests ignoring case. onIndexedText tells the view of a save only on UPDATE_SUCCESS.
 */
package evnotra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evnotra.common.enums.ResultCode;
import evnotra.contract.model.Disclaimer;
import evnotra.contract.view.ParentalControlView;
import evnotra.service.adobe.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class ParentalControlPresenterTest {

    /**
     * Builds a Disclaimer with a fixed name and the given rating; only the rating is checked.
     */
    static Disclaimer rating(final int value) {
        return new Disclaimer() {
            public String getName() { return "16+"; }
            public int getRating() { return value; }
            public String getDisclaimerUrl() { return ""; }
        };
    }

    @Test
    public void pinIsStoredAsMd5AndCheckedIgnoringCase() {
        ParentalControlPresenter presenter = new ParentalControlPresenter();
        presenter.setParentalControl(rating(16), "1234");

        String stored = AuthManager.getInstance().getCustomer().getParentalControl().getPassword();
        // The lowercase hex MD5 of "1234", as stored by setParentalControl.
        assertEquals("81dc9bdb52d04dc20036dbd8313ed055", stored);
        assertEquals(16, presenter.getRating());
        assertTrue(presenter.isPasswordMatching("1234"));
        assertFalse(presenter.isPasswordMatching("4321"));

        // Uppercasing the stored digest checks that the comparison ignores case.
        AuthManager.getInstance().getCustomer().getParentalControl().setPassword(stored.toUpperCase());
        assertTrue(presenter.isPasswordMatching("1234"));
    }

    @Test
    public void onlyASuccessfulUpdateReportsTheSaveToTheView() {
        final int[] saved = new int[1];
        ParentalControlPresenter presenter = new ParentalControlPresenter();
        // The view field is assigned directly, and the fake only counts saves.
        presenter.view = new ParentalControlView() {
            public void reset() { }
            public void onParentalControlSaved() { saved[0]++; }
        };
        // The error code must not count as a save.
        presenter.onIndexedText(ResultCode.UPDATE_ERROR, "failed");
        assertEquals(0, saved[0]);
        presenter.onIndexedText(ResultCode.UPDATE_SUCCESS, "");
        assertEquals(1, saved[0]);
    }
}
