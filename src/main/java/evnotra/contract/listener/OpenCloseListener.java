/*
 * Callback for open, open with a given SocialNetwork, and close events.
 */
package evnotra.contract.listener;

import evnotra.common.enums.SocialNetwork;

public interface OpenCloseListener
{
    void onOpen();
    void onOpenWith(SocialNetwork network);
    void onClose();
}
