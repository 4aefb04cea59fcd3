/*
 * Takes a CodeListener to report to, then start begins the work.
 */
package evnotra.contract.config;

import evnotra.contract.listener.CodeListener;

public interface NetworkContract {
    void setListener(CodeListener listener);
    void start();
}
