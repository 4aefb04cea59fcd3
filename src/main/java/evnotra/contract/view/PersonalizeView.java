/*
 * Told when scrolling reaches the end, and asked to navigate on.
 */
package evnotra.contract.view;

public interface PersonalizeView {
    void onScrolledEnd();
    void navigateNext();
}
