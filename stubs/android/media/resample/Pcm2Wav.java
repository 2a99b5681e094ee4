/*
 * Stand-in for the audio resample library's PCM-to-WAV helper (android.media.resample): wraps raw
 * 16-bit little-endian mono PCM at 16 kHz (the speech-input format) in a RIFF/WAVE header; no resampling.
 */
package android.media.resample;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Pcm2Wav {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /** Writes the PCM bytes to a new WAV file. */
    public void pcm2Wav(byte[] pcm, String toWavPath) throws IOException {
        try (OutputStream out = new FileOutputStream(toWavPath)) {
            writeHeader(out, pcm.length);
            out.write(pcm);
        }
    }

    /** Reads a raw PCM file and writes it as a WAV file. */
    public void convertAudioFiles(String inFileName, String outFileName) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(inFileName)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                pcm.write(buffer, 0, len);
            }
        }
        pcm2Wav(pcm.toByteArray(), outFileName);
    }

    private static void writeHeader(OutputStream out, int dataLength) throws IOException {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, 36 + dataLength);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, CHANNELS);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, byteRate);
        writeShort(out, CHANNELS * BITS_PER_SAMPLE / 8);
        writeShort(out, BITS_PER_SAMPLE);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, dataLength);
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
