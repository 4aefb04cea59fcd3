/*
 * Runs DownloadManager.enable() on the given manager, for use wherever a Runnable is expected.
 */
package evnotra.service.download;

public final class EnableRunnable implements Runnable
{
	final DownloadManager manager;

	public EnableRunnable(final DownloadManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		manager.enable();
	}
}
