package evnotra.contract.listener;

import evnotra.common.enums.ContentBlock;

public interface ContentListener
{
    void onContent(ContentBlock contentType);
}
