package evnotra.contract.model;

/**
 * Single string lookup by key; the result for an unknown key is left to implementations.
 */
public interface Dictionary2 {
	String findInDictionary(String key);
}
