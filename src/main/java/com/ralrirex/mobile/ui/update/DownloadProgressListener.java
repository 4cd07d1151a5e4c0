package com.ralrirex.mobile.ui.update;

public interface DownloadProgressListener {
    void IPublishProgress(int progress);

    void getMax(long max);
}
