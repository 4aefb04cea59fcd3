/*
 * Forwards each scroll state received in a(int) to the DownloadsFragment's DelayedFlagController
 * and ignores b(int).
 */
package evnotra.view.fragment;

final class DownloadsScrollListener implements
		it.sephiroth.android.library.widget.g {
	final DownloadsFragment fragment;

	DownloadsScrollListener(DownloadsFragment downloadsFragment) {
		fragment = downloadsFragment;
	}

	@Override
	public void a(int state) {
		fragment.downloadsHelper.setState(state);
	}

	@Override
	public void b(int firstVisibleItem) {
	}
}
