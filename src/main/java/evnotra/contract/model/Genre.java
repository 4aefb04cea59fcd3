/*
 * Exposes only the code string of a genre.
 */
package evnotra.contract.model;

public interface Genre {
    String getCode();
}
