/*
 * Plain JUnit tests of PageNavigator's page index. setView initializes the view once, and
 * setPageCount adds a first and a last page around the given count. nextPage and previousPage move
 * within bounds and refresh the view, and hiding the last page makes the page before it count as
 * last.
 */
package evnotra.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evnotra.contract.presenter.WizardStateView;
import evnotra.contract.view.WizardCallback;
import evnotra.contract.view.WizardView;

import org.junit.Test;

public class PageNavigatorTest {

    /**
     * Counts initialize and refresh calls; the other WizardView methods do nothing.
     */
    static final class RecordingView implements WizardView {
        int initialized;
        int refreshed;
        public WizardStateView getState() { return null; }
        public void setListener(WizardCallback callback) { }
        public void setCallback(WizardCallback callback) { }
        public void start() { }
        public void finish() { }
        public void reset() { }
        public void initialize() { initialized++; }
        public void refresh() { refreshed++; }
    }

    @Test
    public void stepsThroughPagesWithinBoundsAndRefreshesTheView() {
        PageNavigator navigator = new PageNavigator();
        RecordingView view = new RecordingView();
        navigator.setView(view);
        assertEquals(1, view.initialized);

        navigator.setPageCount(2); // first and last page are added: 4 pages, 0..3
        navigator.nextPage();
        navigator.nextPage();
        // Three steps from page 0 reach page 3, the last of four pages, with one refresh per step.
        navigator.nextPage();
        assertEquals(3, navigator.getCurrentPage());
        assertTrue(navigator.isOnLastPage());
        assertEquals(3, view.refreshed);

        navigator.reset();
        // After reset, one previousPage lands on page 1, and reset and previousPage together add
        // only one refresh.
        navigator.previousPage();
        assertEquals(1, navigator.getCurrentPage());
        assertEquals(4, view.refreshed);
    }

    @Test
    public void hiddenLastPageMovesTheLastStepForward() {
        PageNavigator navigator = new PageNavigator();
        navigator.setPageCount(3);
        navigator.setCurrentPage(3);
        // A count of 3 gives five pages, 0 to 4, so page 3 counts as last only once the last page
        // is hidden.
        assertFalse(navigator.isOnLastPage());
        navigator.setLastPageHidden(true);
        assertTrue(navigator.isOnLastPage());
    }
}
