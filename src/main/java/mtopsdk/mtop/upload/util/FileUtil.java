/*
 * Computes CRC32 checksums of upload content from a File, a path or an InputStream. The File and
 * path overloads open a FileInputStream, hand it to the private stream overload, and close it in
 * their own finally blocks. The stream-upload variant instead marks the stream and resets it, so
 * the content can still be read for the upload afterwards. Errors are logged rather than thrown,
 * and a failure while opening or reading gives 0, which looks the same as a real zero checksum.
 */
package mtopsdk.mtop.upload.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import mtopsdk.common.util.TBSdkLog;

public class FileUtil {
    private static final String TAG = "mtopsdk.FileUtil";

    /**
     * get file crc32
     */
    public static long getFileCRC32(File file){
        FileInputStream fis =null;
        long fileCRCValue = 0;
        try {
            fis = new FileInputStream(file);
            // The delegate closes its CheckedInputStream wrapper, which also closes fis, so the
            // close in finally acts on a stream that is already closed.
            fileCRCValue = getFileCRC32(fis);
        }catch (Throwable e){
            // Catching Throwable means a missing file, a directory or a read error all end here,
            // and the result stays 0.
            TBSdkLog.e(TAG,"file is invald,getFileCRC32 error");
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                }catch (IOException e){
                    TBSdkLog.e(TAG,"close fis error");
                }
            }
        }
        return fileCRCValue;
    }


    /**
     * Reads the given stream to its end through a CRC32-checked wrapper and returns the checksum;
     * a null stream gives 0 without logging. It closes the stream it is given.
     */
    private static long getFileCRC32(InputStream inputStream){
        long fileCRCValue = 0;
        if(inputStream != null) {
            CheckedInputStream checksumStream = null;
            try {
                checksumStream = new CheckedInputStream(inputStream, new CRC32());
                // The buffer size only sets how many bytes each read pulls in; every byte read
                // updates the checksum, so the size doesn't change the result.
                byte[] buffer = new byte[128];

                while (checksumStream.read(buffer) >= 0);
                // read returns -1 only at end of stream, so by this point every byte has passed
                // through the checksum.
                fileCRCValue = checksumStream.getChecksum().getValue();
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "inputStream is invald,getFileCRC32 error");
            } finally{
                if(checksumStream!=null){
                    try {
                        checksumStream.close();
                    }catch (IOException e){
                        TBSdkLog.e(TAG,"close cis error");
                    }
                }
            }
        }
        return fileCRCValue;
    }

    /**
     * get file crc32
     */
    public static long getFileCRC32(String filePath){
        long fileCRCValue = 0;
        FileInputStream fis =null;
        try {
            fis = new FileInputStream(filePath);
            fileCRCValue = getFileCRC32(fis);
        }catch (Throwable e){
            TBSdkLog.e(TAG,"filePath="+filePath+ " invalid,getFileCRC32 error");
        }finally {
            if(fis!=null){
                try {
                    fis.close();
                }catch (IOException e){
                    TBSdkLog.e(TAG,"close fis error");
                }
            }

        }
        return fileCRCValue;
    }


    /**
     * Unlike the private overload, this never closes the checked wrapper, so the stream is left
     * open for the upload.
     */
    public static long getFileCRC32ForStreamUpload(InputStream inputStream){
        long fileCRCValue = 0;
        if(inputStream != null) {
            CheckedInputStream checksumStream = null;
            try {
                BufferedInputStream bis = null;
                // Streams without mark support are wrapped in a BufferedInputStream, which does
                // support mark and reset.
                if(!inputStream.markSupported()){
                    bis = new BufferedInputStream(inputStream);
                    inputStream = bis;
                }

                // mark so the stream can be rewound for the upload after computing the checksum
                inputStream.mark(Integer.MAX_VALUE);
                checksumStream = new CheckedInputStream(inputStream, new CRC32());
                byte[] buffer = new byte[128];

                while (checksumStream.read(buffer) >= 0);
                fileCRCValue = checksumStream.getChecksum().getValue();
                // This rewinds to the mark set before reading. With a BufferedInputStream, the
                // Integer.MAX_VALUE limit keeps the mark valid however many bytes were read.
                inputStream.reset();
            } catch (Throwable e) {
                // A failure before the checksum is taken leaves 0, but if only reset fails, the
                // checksum already computed is still returned.
                TBSdkLog.e(TAG, "inputStream is invald,getFileCRC32 error");
            }
        }
        return fileCRCValue;
    }

}
