/*
 * Lists the non-hidden entries of a directory, sorted for display, with a leading entry that
 * points back to the parent folder. getSubFiles does the listing and sorting, and isExStorageRoot
 * lets the adapter label the external storage root.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExplorerModel {

    private final File              mExStorageRoot = Environment.getExternalStorageDirectory();

    /**
     * Puts the back-to-parent entry first, then folders, then files, each group ordered by
     * String.compareTo on the name, which is case-sensitive, so "Zeta" sorts before "alpha".
     */
    private final Comparator<FileItem> mFileComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem item1, FileItem item2) {
            if (item1.isReturnParent != item2.isReturnParent) {
                return item1.isReturnParent ? -1 : 1;
            }

            boolean dir1 = item1.file.isDirectory();
            boolean dir2 = item2.file.isDirectory();
            if (dir1 != dir2) {
                return (dir1 ? -1 : 1);
            }

            return item1.file.getName().compareTo(item2.file.getName());
        }
    };

    /**
     * One row; isReturnParent marks the entry whose file is the parent of the listed folder.
     */
    public static class FileItem {
        final File    file;
        final boolean isReturnParent;

        FileItem(File file, boolean flag) {
            this.file = file;
            this.isReturnParent = flag;
        }
    }

    FileExplorerModel() {
    }

    /**
     * A null argument lists the external storage root, and a non-directory gives an empty list.
     * The parent entry is added for every folder except the root, so upward navigation stops
     * there. When listFiles returns null, the result holds only that parent entry.
     */
    public List<FileItem> getSubFiles(File file) {
        List<FileItem> items = new ArrayList<FileItem>();
        if (file == null) {
            file = mExStorageRoot;
        } else {
            if (!file.isDirectory()) {
                return items;
            }

            if (!file.equals(mExStorageRoot)) {
                items.add(new FileItem(file.getParentFile(), true));
            }
        }

        File[] subFiles = file.listFiles();
        if (subFiles != null) {
            for (File subFile : subFiles) {
                if (!subFile.isHidden()) {
                    items.add(new FileItem(subFile, false));
                }
            }
        }

        Collections.sort(items, mFileComparator);
        return items;
    }

    public boolean isExStorageRoot(File object) {
        return mExStorageRoot.equals(object);
    }

}
