package evnotra.contract.config;

/**
 * Purchase flow of a live item: the item, container and content ids are set, then the purchase
 * is requested and the callback told the result.
 */
public abstract interface LivePurchaseService extends LivePurchase
{
}
