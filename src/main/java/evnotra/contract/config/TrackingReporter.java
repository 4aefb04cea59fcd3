/*
 * Single-method contract that flushes tracking data held as pending.
 */
package evnotra.contract.config;

public abstract interface TrackingReporter
{
  public abstract void flushPendingTracking();
}
