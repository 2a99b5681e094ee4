/*
 * Converts audio between PCM, WAV and AMR files through static helpers. For AMR encoding, raw
 * input is read through an AmrInputStream and its encoded bytes are copied to a file in
 * buffer-sized chunks. CreateAmrFile writes the header and pcm2Amr then appends frames, while
 * wav2amr writes header and frames in one pass. WAV conversion is handed to Pcm2Wav. Most helpers
 * print or log failures, but wav2amr passes IOException to its caller.
 */
package android.media;

import android.media.resample.Pcm2Wav;
import android.nirvana.core.cache.utils.IOUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AmrEncoder {

    /**
     * Encodes a PCM file to AMR, appending the frames to the target file.
     */
    public static void pcm2Amr(String fromPcmPath, String toAmrFilePath) {
        try {
            final InputStream fin = new FileInputStream(fromPcmPath);
            // If the source file is missing, the error is printed and nothing is written.
            pcm2Amr(fin, toAmrFilePath);
            fin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies encoded bytes until read returns 0 or -1. No header is written here, so the target
     * should already start with one from CreateAmrFile.
     */
    public static void pcm2Amr(InputStream fin, String toAmrFilePath) {

        AmrInputStream encoderStream = null;
        OutputStream mOutputStream = null;
        try {
            encoderStream = new AmrInputStream(fin);
            // Append mode keeps the header and the frames from earlier calls.
            mOutputStream = new FileOutputStream(toAmrFilePath, true);
            int len = 0;
            byte[] buffer = new byte[4096];
            while ((len = encoderStream.read(buffer))>0){
                mOutputStream.write(buffer, 0, len);
            }
            mOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(mOutputStream, encoderStream);
        }
    }

    /**
     * Writes the AMR file header; call this before appending encoded frames.
     */
    public static void CreateAmrFile(String path){
        OutputStream out = null;
        try {
            // Opening without append truncates any existing file, leaving only the 6-byte header.
            // An I/O error is silently ignored.
            out = new FileOutputStream(path);
            out.write(0x23); //#
            out.write(0x21); //!
            out.write(0x41); //A
            out.write(0x4D); //M
            out.write(0x52); //R
            out.write(0x0A); //\n

            out.close();
        } catch (IOException e) {
        } finally {
            IOUtils.closeStream(out);
        }

    }

    /**
     * Both pcm2wav overloads log failures under the "asr" tag instead of throwing.
     */
    public static void pcm2wav(byte[] pcm, String toWavPath) {
        Pcm2Wav mPcm2Wav = new Pcm2Wav();
        try {
            mPcm2Wav.pcm2Wav(pcm, toWavPath);
        } catch (Exception e) {
            Log.e("asr", "pcm failed to convert into wav File:" + e.getMessage());
        }

    }

    public static void pcm2wav(final String inFileName, final String outFileName) {
        Pcm2Wav mPcm2Wav = new Pcm2Wav();
        try {
            mPcm2Wav.convertAudioFiles(inFileName, outFileName);
        } catch (Exception e) {
            Log.e("asr", "pcm failed to convert into wav File:" + e.getMessage());
        }

    }

    /**
     * Unlike pcm2Amr, this overwrites the output and writes the header itself.
     */
    public static void wav2amr(String inFileName, String outFileName) throws IOException {
        InputStream fin = null;
        AmrInputStream encoderStream = null;
        OutputStream mOutputStream = null;
        // open the .wav file
        try {
        fin = new FileInputStream(inFileName);
        encoderStream = new AmrInputStream(fin);
        File outputfile = new File(outFileName);
        // The boolean result is ignored, since the stream below opens the file either way.
        outputfile.createNewFile();
        mOutputStream = new FileOutputStream(outputfile);

        byte[] buffer = new byte[1024];

        //fill head
        mOutputStream.write(0x23); //#
        mOutputStream.write(0x21); //!
        mOutputStream.write(0x41); //A
        mOutputStream.write(0x4D); //M
        mOutputStream.write(0x52); //R
        mOutputStream.write(0x0A); //\n

        int len = 0;
        while ((len = encoderStream.read(buffer)) > 0){
            mOutputStream.write(buffer, 0, len);
        }
        mOutputStream.close();
        } finally {
            // Closes the encoder stream when it was built and otherwise the raw input, so fin is
            // still closed if the AmrInputStream constructor failed.
            IOUtils.closeStream(mOutputStream, encoderStream != null ? encoderStream : fin);
        }


    }
}
