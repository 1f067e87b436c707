/*
 * Both public jobs turn the file name into its full path with Helpers.generateSaveFileName and
 * then share readEntries. readEntries walks every zip entry once, checks its CRC-32 and, only when
 * unzipping, writes the bytes out. Any failure reaches the listener's exception method. The
 * success method runs only if readEntries returned normally, so after any progress calls a
 * listener gets exactly one of the two. Validation also checks the file size before any reading.
 */
package com.brirator.sdk.obblib;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Checks and unpacks an OBB file, which is a zip archive. Both jobs run synchronously on the
 * calling thread (ObbHandler calls them from its AsyncTask's worker thread) and call their
 * listener on that thread.
 */
public class ObbFileUtil {

    /** Told how the check of an OBB file goes. */
    public interface ValidateListener {
        void onValidateSuccess();

        /**
         * Receives the size-mismatch IOException, a ZipException for a bad CRC, or any read
         * failure; onValidateSuccess is then not called.
         */
        void onValidateException(Exception e);

        /** @param percent 0 to 100, by the bytes read */
        void onValidateProgress(int percent);
    }

    /** Told how the unpacking of an OBB file goes. */
    public interface UnzipListener {
        /** @param percent 0 to 100, by the bytes written */
        void onUnzipProgress(int percent);

        /**
         * Called once, after progress has reached 100.
         */
        void onUnzipSuccess();

        void onUnzipException(Exception e);
    }

    /**
     * Lets readEntries report progress without knowing which listener it serves.
     */
    private interface ProgressCallback {
        void onProgress(int percent);
    }

    /**
     * Only static methods; instances are never made.
     */
    private ObbFileUtil() {
    }

    /**
     * Checks that the OBB file has fileSize bytes and that every entry reads to its end with the
     * CRC-32 that the zip records for it.
     * @param filePath the OBB file's name in the expansion folder (Helpers.getExpansionAPKFileName)
     */
    public static void validateObbSync(Context context, String filePath, long fileSize, final ValidateListener listener) {
        try {
            File file = new File(Helpers.generateSaveFileName(context, filePath));
            // A mismatch fails before the zip is opened. A missing file has length 0, so it fails
            // here unless fileSize is 0.
            if (file.length() != fileSize) {
                throw new IOException(file + " has " + file.length() + " bytes, not " + fileSize);
            }
            readEntries(file, null, new ProgressCallback() {
                @Override
                public void onProgress(int percent) {
                    listener.onValidateProgress(percent);
                }
            });
        } catch (Exception e) {
            // Runtime exceptions also land here, not only IOExceptions.
            listener.onValidateException(e);
            return;
        }
        listener.onValidateSuccess();
    }

    /**
     * Extracts every entry of the OBB file into output, keeping the entries' folders.
     * @param filePath the OBB file's name in the expansion folder (Helpers.getExpansionAPKFileName)
     */
    public static void unzipSync(Context context, String filePath, File output, final UnzipListener listener) {
        try {
            // No size check is made, but CRC checks still run. A bad entry throws after its bytes
            // are already written, and files extracted before it stay on disk.
            readEntries(new File(Helpers.generateSaveFileName(context, filePath)), output, new ProgressCallback() {
                @Override
                public void onProgress(int percent) {
                    listener.onUnzipProgress(percent);
                }
            });
        } catch (Exception e) {
            listener.onUnzipException(e);
            return;
        }
        listener.onUnzipSuccess();
    }

    /**
     * Reads every entry of the zip file to its end, checks its CRC-32 and, when output is not
     * null, writes it below output. The percentage of the uncompressed bytes done is reported
     * each time it changes, and 100 at the end.
     */
    private static void readEntries(File file, File output, ProgressCallback callback) throws IOException {
        // Closed in the outer finally even when an entry fails.
        ZipFile zip = new ZipFile(file);
        try {
            long total = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                // This first pass sums the uncompressed sizes, with an unknown size (-1) counted
                // as 0.
                total += Math.max(0, entries.nextElement().getSize());
            }
            long done = 0;
            // Starts at -1 so that the first computed percent, even 0, is always reported.
            int reported = -1;
            byte[] buffer = new byte[64 * 1024];
            CRC32 crc = new CRC32();
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined onto output as they stand, so nested names create nested
                // folders.
                File target = output == null ? null : new File(output, entry.getName());
                if (entry.isDirectory()) {
                    if (target != null) {
                        target.mkdirs();
                    }
                    continue;
                }
                if (target != null) {
                    // A folder that cannot be made makes the FileOutputStream below throw.
                    target.getParentFile().mkdirs();
                }
                // One CRC32 object serves every entry, so it must be reset for each one.
                crc.reset();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = null;
                try {
                    out = target == null ? null : new FileOutputStream(target);
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        crc.update(buffer, 0, count);
                        if (out != null) {
                            out.write(buffer, 0, count);
                        }
                        done += count;
                        // For example, total 200 MB and done 50 MB give 25. With total 0, every
                        // chunk gives 100. A callback is made only when the integer changes.
                        int percent = total > 0 ? (int) (done * 100 / total) : 100;
                        if (percent != reported) {
                            reported = percent;
                            callback.onProgress(percent);
                        }
                    }
                } finally {
                    // The output is closed before the input, and both are closed even when a read
                    // or write throws.
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                }
                // Checked only after the whole entry is read, so when unzipping the file is
                // already written by this point.
                if (crc.getValue() != entry.getCrc()) {
                    throw new ZipException("CRC-32 of " + entry.getName() + " does not match");
                }
            }
            // Covers archives where no chunk reached 100; for example, an archive with only
            // folders reports just this single 100.
            if (reported != 100) {
                callback.onProgress(100);
            }
        } finally {
            zip.close();
        }
    }
}
