/*
 * Callbacks for a download's errors, progress, redirects, completion and abort, plus an
 * isCancelled query.
 */
package com.ixvator.sdk.network;

public interface DownloadListener {
    void onError(int error);
    void onProgress(int progress, int len);
    void onFinished(String filename);
    boolean isCancelled();
    void onRedirect(String url);
    void onAborted();
}
