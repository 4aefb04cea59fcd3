/*
 * Single-method mapping from a key to its text, usable as a lambda.
 */
package evnotra.contract.service;

/**
 * Looks up the text of a dictionary key.
 */
public interface Translator {
    String translate(String key);
}
