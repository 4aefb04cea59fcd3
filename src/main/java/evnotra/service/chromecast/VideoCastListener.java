package evnotra.service.chromecast;

/**
 * Forwards library callbacks to the manager: a(int) for failure, a() for stop, b() for media
 * loaded.
 */
final class VideoCastListener extends com.google.android.gms.cast.g {
	final VideoCastManager manager;

	VideoCastListener(VideoCastManager session) {
		this.manager = session;
	}

	@Override
	public final void a(int result) {
		manager.onFailed(result);
	}

	@Override
	public final void a() {
		manager.onMediaStopped();
	}

	@Override
	public final void b() {
		manager.onMediaLoaded();
	}
}
