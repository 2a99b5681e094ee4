package android.alibaba.support.fs2.download;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.internal.Downloader;

import java.io.File;

/**
 * Downloads one url into a file of the given type's cache folder; the callback gets the file.
 */
public interface Fs2DownloadTask extends FileTask<String, File> {

    /**
     * Names the downloaded file after its url.
     */
    interface FsFileNameGenerator {
        String generate(String url);
    }

    /**
     * A name generator written as onFileNameGenerate; the same as {@link FsFileNameGenerator}.
     */
    interface FileNameGenerator extends FsFileNameGenerator {
        String onFileNameGenerate(String url);

        @Override
        default String generate(String url) {
            return onFileNameGenerate(url);
        }
    }

    void setDownloadUrl(String url);

    void setFileType(String fileType);

    void setFileNameGenerator(FsFileNameGenerator fileNameGenerator);

    void setDownloader(Downloader<String> downloader);
}
