package com.alibaba.intl.stream;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens files for reading whether they are named by a path, a file:// URI or a content:// URI
 * (which scoped storage hands out), and copies streams.
 */
public class InputStreamUtil {

    public static InputStream openStream(File file) throws FileNotFoundException {
        if (file == null) {
            throw new FileNotFoundException("no file");
        }
        return new FileInputStream(file);
    }

    public static InputStream openStream(String pathOrUri) throws FileNotFoundException {
        if (pathOrUri == null) {
            throw new FileNotFoundException("no path");
        }
        if (pathOrUri.startsWith("content://")) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            if (context == null) {
                throw new FileNotFoundException(pathOrUri);
            }
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(pathOrUri));
            if (in == null) {
                throw new FileNotFoundException(pathOrUri);
            }
            return in;
        }
        if (pathOrUri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(pathOrUri).getPath());
        }
        return new FileInputStream(pathOrUri);
    }

    /**
     * Copies everything from in to out and returns the byte count; neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }
}
