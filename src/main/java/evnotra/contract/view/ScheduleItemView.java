package evnotra.contract.view;

/**
 * View attached to a ScheduleItemPresenter; nothing in the tree calls a member on it.
 */
public interface ScheduleItemView {
}
