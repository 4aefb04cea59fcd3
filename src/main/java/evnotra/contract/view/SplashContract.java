/*
 * Empty interface without methods; it serves only as a type.
 */
package evnotra.contract.view;

public abstract interface SplashContract
{
}
