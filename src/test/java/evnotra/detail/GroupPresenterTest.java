/*
 * Checks that attaching a view to GroupPresenter makes the view populate its categories. The stub
 * counts those calls, and its other methods do nothing.
 */
package evnotra.detail;

import static org.junit.Assert.assertEquals;

import evnotra.account.PresenterTestApp;
import evnotra.contract.model.CustomerItem;
import evnotra.contract.view.CategoryFragmentContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = PresenterTestApp.class)
public class GroupPresenterTest {

    @Test
    public void attachingAViewMakesItLoadTheCategories() {
        final int[] populated = new int[1];
        GroupPresenter presenter = new GroupPresenter();
        presenter.attachView(new CategoryFragmentContract() {
            public void onUpdate() { }
            public void reset() { }
            public void setItem(CustomerItem customerItem, int position, int page) { }
            public void populateCategories() { populated[0]++; }
        });
        // Exactly one populate per attach, so an extra call during attachView would fail here.
        assertEquals(1, populated[0]);
    }
}
