/*
 * Live item view identified by its container item id, which takes elapsed time as a long.
 */
package evnotra.contract.view;

public interface LiveItemView extends ListenerRegistry {
    void reset();

    String getContainerItemId();

    void setElapsedTimeForLiveItem(long elapsedTime);
}
