/*
 * Callback that receives an OperationStatus together with a PurchaseResult for an item.
 */
package evnotra.contract.listener;

import evnotra.common.enums.OperationStatus;
import evnotra.contract.model.PurchaseResult;

public interface ItemDataListener
{
    void onItemData(OperationStatus status, PurchaseResult data);
}
