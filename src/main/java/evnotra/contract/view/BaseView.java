/*
 * Three no-argument callbacks: one for an error, one for a favourite added and one for a favourite
 * removed.
 */
package evnotra.contract.view;

/**
 * Error and favourite feedback shared by the detail views.
 */
public interface BaseView {
    void showError();
    void onFavoriteAdded();
    void onFavoriteRemoved();
}
