package evnotra.contract.model;

/**
 * A customer as the content loader hands it out; nothing calls a member on it.
 */
public interface Customer {
}
