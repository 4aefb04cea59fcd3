/*
 * Extends NetworkContract and redeclares both of its methods unchanged.
 */
package evnotra.contract.config;

import evnotra.contract.listener.CodeListener;

public interface NetworkMonitor extends NetworkContract {
    void setListener(CodeListener listener);
    void start();
}
