package evnotra.service.download;

/**
 * Callbacks a download task uses to report completion, state changes and failure.
 */
public interface DownloadListener {

    ////
    //  Executes when download is complete
    ////

    abstract void onDownloadComplete(DownloadTask task);

    ////
    //  Execute when state has changed
    ////

    abstract void onDownloadStateChanged(DownloadTask task, boolean isComplete);

    ////
    //  Execute when download fail
    ////

    abstract void onDownloadFailed(DownloadTask task);

}
