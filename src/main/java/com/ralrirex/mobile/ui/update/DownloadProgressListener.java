/*
 * Reports download progress: setMax gives the upper bound and onProgress the current value.
 */
package com.ralrirex.mobile.ui.update;

public interface DownloadProgressListener {
    void onProgress(int progress);

    void setMax(long max);
}
