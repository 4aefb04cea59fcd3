/*
 * Callback that receives a message string, plus a notice that the message was cleared.
 */
package evnotra.contract.listener;

public interface MessageListener
{
    void onMessageCleared();
    void onMessage(String message);
}
