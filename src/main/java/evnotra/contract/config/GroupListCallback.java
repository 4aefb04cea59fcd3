/*
 * Empty interface with no methods; it is usable only as a marker type.
 */
package evnotra.contract.config;

public interface GroupListCallback {
}
