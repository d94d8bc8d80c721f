/*
 * Writes a zip whose top-level entries are the given files and folders, walking folders
 * recursively and copying file bytes in 8 KB blocks.
 */
package com.ixvotec.tile2.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders (with everything under them) into one zip file.
 */
public class CompressedFileUtil {

    /**
     * Zips every path of the list that exists; absent ones are skipped. Each path is stored under
     * its own name. False when nothing could be written.
     */
    public boolean compressedFile(ArrayList<String> paths, String zipPath) {
        File zipFile = new File(zipPath);
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (String path : paths) {
                File file = new File(path);
                // The zip itself is skipped, here and inside folders, so it never gets packed into
                // its own output.
                if (file.exists() && !file.equals(zipFile)) {
                    // Top-level names drop the parent path: /data/logs holding a.txt gives the
                    // entries logs/ and logs/a.txt.
                    add(out, file, file.getName(), zipFile);
                }
            }
            out.close();
            return true;
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // Any IOException, including a duplicate entry name when two paths share a name,
            // deletes the partial zip and returns false.
            zipFile.delete();
            return false;
        }
    }

    private void add(ZipOutputStream out, File file, String name, File zipFile) throws IOException {
        if (file.isDirectory()) {
            // listFiles returns null when the folder can't be listed; the folder's own entry is
            // still written.
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    if (!child.equals(zipFile)) {
                        add(out, child, name + "/" + child.getName(), zipFile);
                    }
                }
            }
            return;
        }
        // An unreadable file is left out with no entry and no error.
        if (!file.canRead()) {
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
