/*
 * Told when a share has finished; DialogContract answers by dismissing.
 */
package evnotra.contract.view;

public interface ShareView {
    void onShareComplete();
}
