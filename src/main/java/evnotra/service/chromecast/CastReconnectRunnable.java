/*
 * Runnable for posting a reconnect: it reads the manager's context when it runs, not when it is
 * created.
 */
package evnotra.service.chromecast;

/**
 * Reconnects the manager using its own stored context.
 */
final class CastReconnectRunnable
  implements Runnable
{
  final BaseCastManager manager;

  CastReconnectRunnable(BaseCastManager manager) {
    this.manager = manager;
  }
  
  @Override
  public final void run() {
    manager.connect(manager.context);
  }
}
