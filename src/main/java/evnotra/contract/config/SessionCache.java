/*
 * Declares a single clear call that takes no arguments and returns nothing.
 */
package evnotra.contract.config;

public interface SessionCache {
    void clear();
}
