package archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.presets.PresetDownloader;
import util.log.Logger2;

/**
 * Unpacks a downloaded preset archive into its folder, reporting the count of files unpacked so far to the
 * listener's onResult; cancel() stops it between files. The archive is deleted once unpacked.
 */
public class Unzipper {
    private static final String TAG = "Unzipper";
    private final PresetDownloader.DownloadListener listener;
    private volatile boolean cancelled;

    public Unzipper(PresetDownloader.DownloadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Unpacks dir + name into dir; true when every entry was written and nothing cancelled it. */
    public boolean unzip(String dir, String name) {
        File target = new File(dir);
        File archive = new File(dir + name);
        int count = 0;
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(archive))) {
            String root = target.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (cancelled) return false;
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("Entry outside the folder: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os, buffer);
                }
                if (listener != null) listener.onResult(++count);
            }
        } catch (IOException e) {
            Logger2.INSTANCE.error(TAG, "Can't unzip " + archive + ": " + e.getMessage());
            return false;
        }
        archive.delete();
        return !cancelled;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
    }
}
