package com.alibaba.hermes.im.ui.filechooser.data.source;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.ui.filechooser.data.FileChooserResult;
import android.alibaba.im.common.model.media.FileChooserItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the directories and files of the device's storage for the file chooser.
 */
public class FileChooserDataSource {

    private final Context mContext;

    private FileChooserDataSource(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
    }

    public static FileChooserDataSource newFileChooserDataSource(Context context) {
        return new FileChooserDataSource(context);
    }

    /**
     * The root of the shared storage, or with switchToSDCard the root of a removable card. Without
     * a card the shared storage's root is given.
     */
    public String getRootDirPath(boolean switchToSDCard) {
        if (switchToSDCard && mContext != null) {
            File[] dirs = ContextCompat.getExternalFilesDirs(mContext, null);
            // The first entry is the primary storage; later ones are removable volumes.
            for (int i = 1; i < dirs.length; i++) {
                File dir = dirs[i];
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf(File.separator + "Android" + File.separator);
                if (index > 0) {
                    return path.substring(0, index);
                }
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The visible directories and files of path, each list sorted by name. A path that is no
     * readable directory gives an empty result.
     */
    public FileChooserResult loadTargetDirPath(String path) {
        List<FileChooserItem> dirItems = new ArrayList<>();
        List<FileChooserItem> fileItems = new ArrayList<>();
        File[] files = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (files != null) {
            List<File> sorted = new ArrayList<>();
            Collections.addAll(sorted, files);
            Collections.sort(sorted, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            for (File file : sorted) {
                if (file.isHidden() || file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isDirectory()) {
                    dirItems.add(new FileChooserItem(file, false));
                } else if (file.isFile()) {
                    fileItems.add(new FileChooserItem(file, true));
                }
            }
        }
        return new FileChooserResult(path, dirItems, fileItems);
    }
}
