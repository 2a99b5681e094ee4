/*
 * Does nothing if the target directory already exists. Otherwise it empties the temporary
 * directory, copies the asset tree under assetPath into it, creates the target's parent and
 * renames the temporary directory onto the target. An IOException during the copy is logged, and
 * the partial temporary tree is deleted. A failed rename is only logged, and the copy stays in the
 * temporary directory.
 */
package com.taobao.android.alimedia.processor;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the face model assets into a temporary directory, then renames it to the target, so
 * the target appears only once it is complete.
 */
public class InitializeFaceModelDir implements Runnable {
    private static final String TAG = "InitializeFaceModelDir";

    private final AssetManager assetManager;
    private final String assetPath;
    private final File targetDir;
    private final File temporaryDir;

    public InitializeFaceModelDir(AssetManager assetManager, String assetPath, File targetDir, File temporaryDir) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
        this.targetDir = targetDir;
        this.temporaryDir = temporaryDir;
    }

    @Override
    public void run() {
        // An existing target is taken as a finished copy, so the assets are not copied again.
        if (targetDir.exists()) {
            return;
        }
        try {
            // Removes leftovers from an earlier interrupted run, so stale files cannot reach the
            // target.
            deleteRecursively(temporaryDir);
            copyAssets(assetPath, temporaryDir);
            File parent = targetDir.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (!temporaryDir.renameTo(targetDir)) {
                Log.w(TAG, "could not move " + temporaryDir + " to " + targetDir);
            }
        } catch (IOException e) {
            Log.w(TAG, "face model copy failed", e);
            deleteRecursively(temporaryDir);
        }
    }

    private void copyAssets(String path, File dest) throws IOException {
        String[] children = assetManager.list(path);
        // An asset path that lists no children is treated as a file and copied byte for byte
        // through an 8 KB buffer.
        if (children == null || children.length == 0) {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = assetManager.open(path); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        // For a directory, create it and recurse for each child, joining the asset path with "/"
        // and building the matching File under dest.
        dest.mkdirs();
        for (String child : children) {
            copyAssets(path + "/" + child, new File(dest, child));
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so a file goes straight to delete; a directory is
        // emptied first because File.delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
