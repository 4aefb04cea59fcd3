/*
 * A single callback asking the implementer to build its results.
 */
package evnotra.contract.view;

public interface ContractCallback {
    void buildResults();
}
