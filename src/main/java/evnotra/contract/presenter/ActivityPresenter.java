/*
 * Adds no members; implementers supply only ActivityListener's two forwarding methods.
 */
package evnotra.contract.presenter;

public interface ActivityPresenter extends ActivityListener {
}
