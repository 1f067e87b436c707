package com.google.android.vending.expansion.downloader;

/**
 * A stand-in for the APK expansion downloader library (not the real library), written from this
 * project's calls.
 *
 * How far a download has come. The stand-in's service downloads nothing, so only a caller that
 * builds one itself hands it to {@link IDownloaderClient#onDownloadProgress}.
 */
public class DownloadProgressInfo {
    /** Bytes to download in all. */
    public long mOverallTotal;
    /** Bytes downloaded so far. */
    public long mOverallProgress;
    /** Time left, in milliseconds. */
    public long mTimeRemaining;
    /** Speed, in bytes per millisecond. */
    public float mCurrentSpeed;
}
