package evnotra.account;

import evnotra.contract.view.WizardView;
import evnotra.contract.presenter.WizardStateView;

/**
 * Controller for the wizard dialog.
 */
 public final class PageNavigator implements WizardStateView {
    WizardView view;
    public boolean isDisabled = false;
    int minPage = 0;
    public boolean isLastPageHidden;
    public int maxPage;
    public int pageCount;
    /**
     * Pages count from 1 until reset, after which minPage is 1 too.
     */
    public int currentPage = 1; //the currently active step

    /**
     * The get currentpage method.
     *
     * @return The current page value
     */
    @Override
    public final int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * The set currentpage method.
     *
     * @param value new currentPage value
     */
    @Override
    public final void setCurrentPage(int value) {
        this.currentPage = value;
    }

    /**
     * The set MaxPage method.
     *
     * @param value value of new maxPage
     */
    @Override
    public final void setMaxPage(int value) {
        this.maxPage = value;
    }

    /**
     * Resets the current and the minimal page to the first page.
     */
    @Override
    public final void reset() {
        this.currentPage = 1;
        minPage = 1;
    }

    /**
     * The setPageCount method.
     *
     * @param totalPageCount amount of pages without the first and last page
     */
    @Override
    public final void setPageCount(int totalPageCount) {
        // Adds the first and last page, e.g. 3 pages give a count of 5.
        pageCount = totalPageCount + 2;
    }

    @Override
    public final void setLastPageHidden(boolean isHidden) {
        isLastPageHidden = isHidden;
    }

    /**
     * The isOnLastPage method.
     *
     * @return true if it is on the last page of the wizard, otherwise false.
     */
    public final boolean isOnLastPage() {
        // With a count of 5, the last page is 4, or 3 when the last page is hidden.
        return isLastPageHidden ? ((pageCount - 2) == currentPage) : (pageCount - 1) == currentPage;
    }

    /**
     * The previousPage method.
     */
    @Override
    public final void previousPage() {
        // Before any reset minPage is 0, so going back can reach page 0.
        if (this.currentPage > minPage) {
            this.currentPage--;
        }
        // The view refreshes even when the page did not change; a view must be set.
        view.refresh();
    }

    /**
     * The nextPage method.
     */
    @Override
    public final void nextPage() {
        // Stops at pageCount - 1 even when the last page is hidden.
        if (this.currentPage < this.pageCount - 1) {
            this.currentPage++;
        }
        view.refresh();
    }

    /**
     * Sets the view and initializes it.
     *
     * @param view      the dialog view which delegates the actions.
     */
    public final void setView(WizardView view){
        this.view = view;
        // The view is initialized as soon as it is set.
        this.view.initialize();
    }

    /**
     * Sets the disabled flag.
     */
    @Override
    public final void disable() {
        this.isDisabled = true;
    }
}
