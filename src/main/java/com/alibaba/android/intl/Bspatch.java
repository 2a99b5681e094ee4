/*
 * Applies a bsdiff patch entirely in memory: patch reads the header, bounds its lengths, opens the
 * three blocks as bzip2 streams, then replays control triples until the new file is full. Each
 * triple adds diff bytes to old bytes, copies extra bytes and moves the old-file cursor; the
 * output file is written only after every triple succeeded.
 */
package com.alibaba.android.intl;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Builds a new file from an old one and a bsdiff patch (the "BSDIFF40" format: a 32-byte header,
 * then the bzip2-packed control, diff and extra blocks).
 */
public final class Bspatch {

    private static final byte[] MAGIC = "BSDIFF40".getBytes();

    private Bspatch() {
    }

    /**
     * Writes the patched file to newPath; nothing is written when the patch is not a bsdiff patch
     * of this old file.
     */
    public static void patch(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
        // Fewer than 32 bytes cannot hold the magic and the three header numbers.
        if (patch.length < 32 || !Arrays.equals(Arrays.copyOf(patch, 8), MAGIC)) {
            throw new IOException("Corrupt patch");
        }
        long ctrlLength = readOfft(patch, 8);
        long diffLength = readOfft(patch, 16);
        long newSize = readOfft(patch, 24);
        // The lengths come from the patch itself, so they are bounded before anything is
        // allocated; the new size must fit in a Java array.
        if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || 32 + ctrlLength + diffLength > patch.length) {
            throw new IOException("Corrupt patch");
        }
        byte[] old = Files.readAllBytes(new File(oldPath).toPath());
        byte[] result = new byte[(int) newSize];
        // The extra block takes every byte after the control and diff blocks, so its length needs
        // no header field; a block that ends early makes readFully throw, and nothing is written.
        try (DataInputStream ctrl = block(patch, 32, ctrlLength);
             DataInputStream diff = block(patch, 32 + ctrlLength, diffLength);
             DataInputStream extra = block(patch, 32 + ctrlLength + diffLength,
                     patch.length - 32 - ctrlLength - diffLength)) {
            byte[] offt = new byte[8];
            int newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                // A triple is: bytes to add from diff, bytes to copy from extra, and a signed jump
                // of the old cursor.
                long[] control = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(offt);
                    control[i] = readOfft(offt, 0);
                }
                if (control[0] < 0 || control[1] < 0 || newPos + control[0] > newSize) {
                    throw new IOException("Corrupt patch");
                }
                // Diff bytes are written into place first, then the matching old byte is added
                // with byte wrap-around, e.g. diff 0x05 plus old 0xFE gives 0x03.
                diff.readFully(result, newPos, (int) control[0]);
                for (int i = 0; i < control[0]; i++) {
                    long at = oldPos + i;
                    // Old positions outside the old file add nothing, so those bytes stay the raw
                    // diff bytes.
                    if (at >= 0 && at < old.length) {
                        result[newPos + i] += old[(int) at];
                    }
                }
                newPos += (int) control[0];
                oldPos += control[0];
                if (newPos + control[1] > newSize) {
                    throw new IOException("Corrupt patch");
                }
                extra.readFully(result, newPos, (int) control[1]);
                newPos += (int) control[1];
                // control[2] may be negative, which moves the old cursor back for the next triple.
                oldPos += control[2];
            }
        }
        try (OutputStream out = new FileOutputStream(newPath)) {
            out.write(result);
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        InputStream raw = new ByteArrayInputStream(patch, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(raw));
    }

    /** A bsdiff number: eight bytes, least significant first, the top bit of the last one the sign. */
    private static long readOfft(byte[] buf, int offset) {
        // Sign-magnitude, not two's complement: bytes 05 00 00 00 00 00 00 80 read as -5.
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }
}
