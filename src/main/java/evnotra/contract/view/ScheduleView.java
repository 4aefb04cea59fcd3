package evnotra.contract.view;

/**
 * View attached to a SchedulePresenter; nothing in the tree calls a member on it.
 */
public interface ScheduleView {
}
