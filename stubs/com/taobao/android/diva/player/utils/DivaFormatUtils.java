// Stand-in for the diva player's format reader (com.taobao.android.diva.player.utils, not served by a registry).
// Reads the frame index that goes with a frame data file. The layout this stand-in reads is its own:
// big-endian ints width, height, frame count, then one frame size per frame (frames lie back to back).
package com.taobao.android.diva.player.utils;

import android.util.Log;

import com.taobao.android.diva.player.model.DivaFormat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class DivaFormatUtils {

    /** Returns null when the file is missing or can't be read whole. */
    public static DivaFormat loadDivaFormat(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            DivaFormat format = new DivaFormat();
            format.setImageSize(in.readInt(), in.readInt());
            int count = in.readInt();
            if (count < 0) {
                return null;
            }
            for (int i = 0; i < count; i++) {
                format.appendFrameEntry(in.readInt());
            }
            return format;
        } catch (Exception e) {
            Log.w("DIVA_PLAYER", "[DivaFormatUtils] can't read " + path + ": " + e);
            return null;
        }
    }
}
