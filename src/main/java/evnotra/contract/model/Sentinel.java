/*
 * Declares no members, so any class can implement it as a marker.
 */
package evnotra.contract.model;

public interface Sentinel {
}
