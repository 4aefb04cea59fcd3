/*
 * Tracks a current page with setters for the maximum and the count, back and forward steps, a
 * hidden last page, reset and disable.
 */
package evnotra.contract.presenter;

/**
 * Page-based wizard state; pages are plain ints.
 */
public interface WizardStateView {
    int getCurrentPage();
    void setCurrentPage(int page);
    void setMaxPage(int maxPage);
    void reset();
    void setPageCount(int pageCount);
    void setLastPageHidden(boolean hidden);
    void previousPage();
    void nextPage();
    void disable();
}
