/*
 * Launches the system document picker for multiple files of any type and turns the returned
 * content URIs into FileChooserItem entries. query resolves each URI through
 * FileChooserItemDataSource, logs each failure and still returns the items that resolved.
 */
package com.alibaba.hermes.im.ui.filechooser.data.source;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.im.common.datasource.FileChooserItemDataSource;
import android.alibaba.im.common.model.media.FileChooserItem;
import com.alibaba.openatm.util.ImUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class SystemFileExplorerDataSource {
    private SystemFileExplorerDataSource() {
    }

    public static SystemFileExplorerDataSource buildInstance() {
        return new SystemFileExplorerDataSource();
    }

    /**
     * Caps the logged URI at 200 characters, e.g. a 350-character URI is logged as its first 200,
     * and logs the text null for a null URI.
     */
    private static String truncateForTrack(Uri uri) {
        if (uri == null) {
            return "null";
        }
        String uriStr = uri.toString();
        return uriStr.length() > 200 ? uriStr.substring(0, 200) : uriStr;
    }

    public ArrayList<FileChooserItem> query(List<Uri> uriList) throws IOException {
        //具体实现逻辑在FileChooserItemDataSource中已写好

        ArrayList<FileChooserItem> result = new ArrayList<>();
        // Only the first failure is kept, and a RuntimeException is wrapped so it can be rethrown
        // as the declared IOException.
        IOException firstException = null;
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            try {
                FileChooserItem item = FileChooserItemDataSource.queryFileChooserItemByUri(uri);
                result.add(item);
            } catch (IOException | RuntimeException e) {
                if (firstException == null) {
                    if (e instanceof IOException) {
                        firstException = (IOException) e;
                    } else {
                        firstException = new IOException(e);
                    }
                }
                // Each failure is reported with its index and shortened URI, and the loop moves on
                // to the next URI.
                ImUtils.monitorUT("FileChooserQueryItemFailed", new TrackMap(
                        "error", String.valueOf(e.getMessage()))
                        .addMap("exception", e.getClass().getSimpleName())
                        .addMap("index", i)
                        .addMap("uri", truncateForTrack(uri)));
            }
        }
        // Throws only when every URI failed; an empty input list returns an empty list, and a
        // partial success returns only the items that resolved.
        if (result.isEmpty() && (firstException != null)) {
            throw firstException;
        }
        return result;
    }

    public boolean startSystemDocumentExplorerForResult(Activity activity, int requestCode) {
        // Returns false below Android 10 and when no app handles the open-document intent; the
        // picked URIs come back to the activity's onActivityResult under requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (ActivityNotFoundException e) {
                ImUtils.monitorUT("OpenSystemFileExplorerFailed", new TrackMap("error", e.getMessage()));
                return false;
            }
        } else {
            return false;
        }
    }
}
