/*
 * Enables downloads, then, if the view model has a view attached, reloads downloads, releases the
 * player and shows the download state returned by the notification update.
 */
package evnotra.playback.viewmodel;

import evnotra.common.enums.DownloadState;
import evnotra.contract.view.PlayerView;
import evnotra.service.download.DownloadManager;

public final class ReloadTask implements Runnable {

  final MainViewModel viewModel;

  public ReloadTask(MainViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public final void run() {
    DownloadManager.getInstance().enable();
    final PlayerView playerView = viewModel.view;
    if (playerView != null) {
      DownloadManager.getInstance().reload();
      playerView.releasePlayer();
      final int ordinal = viewModel.downloadManager.updateNotification();
      playerView.showError(DownloadState.fromIndex(ordinal));
    }
  }
}
