/*
 * Callback that receives an OperationStatus together with a PurchaseResponse2 describing an item.
 */
package evnotra.contract.listener;

import evnotra.common.enums.OperationStatus;
import evnotra.contract.model.PurchaseResponse2;

public interface ItemInfoListener
{
    void onItemInfo(OperationStatus status, PurchaseResponse2 data);
}
