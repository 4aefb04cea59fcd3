/*
 * Single-method contract: reset, with no arguments and no result.
 */
package evnotra.contract.config;

public abstract interface Resettable
{
  public abstract void reset();
}
