/*
 * Callback that receives a ResponseStatus together with a StreamInfo2 of streams.
 */
package evnotra.contract.listener;

import evnotra.common.enums.ResponseStatus;
import evnotra.contract.model.StreamInfo2;

public interface SelectionListener
{
    void onSelection(ResponseStatus status, StreamInfo2 streams);
}
