package com.alibaba.android.intl.teldrassil.update;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;

/**
 * Where the Flutter hot update keeps its files: the engine's runtime folder (the snapshots it
 * loads and its "res_timestamp-" marks) and the update's own folder (the origin copies, the
 * downloaded diffs and the patched snapshots), and the diff URLs under the configured prefix.
 */
public class FlutterUpdateUtils {

    private static final String FLUTTER_RUNTIME_DIR = "flutter";

    private static final String HOT_UPDATE_DIR = "flutter_update";

    public static File getFlutterRuntimeFilePath(Context context) {
        return context.getDir(FLUTTER_RUNTIME_DIR, Context.MODE_PRIVATE);
    }

    public static File getFlutterRuntimeFilePath(Context context, String fileName) {
        return new File(getFlutterRuntimeFilePath(context), fileName);
    }

    public static File getHotUpdateFilePath(Context context) {
        return context.getDir(HOT_UPDATE_DIR, Context.MODE_PRIVATE);
    }

    public static File getHotUpdateFilePath(Context context, String fileName) {
        return new File(getHotUpdateFilePath(context), fileName);
    }

    /** The diffs of a version are named like its config keys: versionCode_isolate_snapshot_data_diff. */
    public static String getDiffPatchIsolateDataUrl(String urlPrefix) {
        return getDiffPatchUrl(urlPrefix, "isolate_snapshot_data_diff");
    }

    public static String getDiffPatchIsolateInstrUrl(String urlPrefix) {
        return getDiffPatchUrl(urlPrefix, "isolate_snapshot_instr_diff");
    }

    private static String getDiffPatchUrl(String urlPrefix, String fileName) {
        String prefix = urlPrefix == null ? "" : urlPrefix;
        if (!prefix.isEmpty() && !prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        return prefix + SourcingBase.getInstance().getRuntimeContext().getVersionCode() + "_" + fileName;
    }
}
