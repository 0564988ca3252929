package com.talvetra.basemodel.apublic.listener;

/**
 * Download progress, reported on the download thread.
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
