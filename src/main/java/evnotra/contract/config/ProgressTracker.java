/*
 * Contract that returns an int progress for a String id and has a reset with no arguments.
 */
package evnotra.contract.config;

public abstract interface ProgressTracker
{
  public abstract int getProgress(String id);

  public abstract void reset();

}
