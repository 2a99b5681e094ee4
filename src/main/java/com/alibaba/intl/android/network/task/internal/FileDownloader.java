package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Resource of a local file: its name, path, length and content.
 */
public class FileDownloader implements Downloader<File> {

    @Override
    public Resource createResource(final File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "no file" : file.getPath());
        }
        return new Resource(file.getName(), file.getAbsolutePath(), file.length(), new Resource.StreamOpener() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        });
    }
}
