package evnotra.service.chromecast;

/**
 * Forwards the cast device's callbacks to the manager: a(int) when the application disconnected
 * (with its status code), a() when the application status changed, b() when the volume changed.
 */
final class VideoCastListener extends com.google.android.gms.cast.g {
	final VideoCastManager manager;

	VideoCastListener(VideoCastManager session) {
		this.manager = session;
	}

	@Override
	public final void a(int result) {
		manager.onDisconnected(result);
	}

	@Override
	public final void a() {
		manager.onApplicationStatusChanged();
	}

	@Override
	public final void b() {
		manager.onVolumeChanged();
	}
}
