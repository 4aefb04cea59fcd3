/*
 * Receives the outcome of a connectivity check as one integer code.
 */
package evnotra.contract.view;

public interface ConnectivityCheckView {
    void onCheckResult(int n);
}
