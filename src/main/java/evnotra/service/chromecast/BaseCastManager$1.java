package evnotra.service.chromecast;

/**
 * Reconnects the manager using its own stored context.
 */
final class BaseCastManager$1
  implements Runnable
{
  final BaseCastManager manager;

  BaseCastManager$1(BaseCastManager manager) {
    this.manager = manager;
  }
  
  @Override
  public final void run() {
    manager.connect(manager.context);
  }
}
