/*
 * Page view state: boolean getters and setters for selection, checking, locking, expansion,
 * visibility, busy and highlight, plus title text and refresh.
 */
package evnotra.contract.view;

public interface PageView {

    boolean isVisibleToUser();

    String getTitle();

    /**
     * Sets both texts in one call; getTitle reads the title back, but no subtitle getter is
     * declared.
     */
    void setTitleAndSubtitle(String title, String s);

    void setEnabled(boolean b);

    void refresh();

    void setSelected(boolean b);

    boolean isActive();

    void setVisible(boolean b);

    void setBusy(boolean b);

    boolean isSelected();

    void setHighlighted(boolean b);

    boolean isEmpty();

    boolean isFocused();

    void setExpanded(boolean b);

    void setCollapsed(boolean b);

    boolean isLocked();

    void setLocked(boolean b);

    boolean isChecked();

    void setChecked(boolean b);

    boolean isLoaded();

    boolean isReady();
}
