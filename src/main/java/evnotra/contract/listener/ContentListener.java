/*
 * Single-method callback that receives a NotificationType for some content.
 */
package evnotra.contract.listener;

import evnotra.common.enums.NotificationType;

public interface ContentListener
{
    void onContent(NotificationType contentType);
}
