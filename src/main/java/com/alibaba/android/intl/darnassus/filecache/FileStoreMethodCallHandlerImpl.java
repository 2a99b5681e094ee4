/*
 * Stores and reads large string values for Flutter method-channel calls as files on disk, away
 * from shared preferences. onMethodCall checks and trims the key, defaults the directory name, and
 * dispatches by method name. The set and get paths run as background Async jobs. These jobs name
 * the file after the MD5 of the key, inside a DiskManager file type registered with a 30 MB limit,
 * and reply through the MethodChannel.Result from the success or error callback.
 * isHandleByFileStore names the three methods handled here, and validBigString, in debug-like runs
 * only, throws for setString values longer than MAX_STRING_SIZE.
 */
package com.alibaba.android.intl.darnassus.filecache;

import android.alibaba.support.util.MD5Utils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.sharedpreferences.FileStoreMethodCallHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileStoreMethodCallHandlerImpl implements FileStoreMethodCallHandler {

    /**
     * Character count above which validBigString rejects a setString value; with 50, a
     * 51-character value throws. It is public and not final, so other code can change the limit at
     * runtime.
     */
    public static int MAX_STRING_SIZE = 50;
    public static final String BIG_STRING_GET = "getBigString";
    public static final String BIG_STRING_REMOVE = "removeBigString";
    public static final String BIG_STRING_SET = "setBigString";
    private static final String TAG = "FlutterSPFileStore";
    private static final String FLUTTER_SP_FILE = "flutter_sp_file";
    /**
     * Created eagerly at class initialization, so the constructor's read of the SourcingBase
     * runtime context happens the first time this class is touched; that context must already be
     * available then.
     */
    private static final FileStoreMethodCallHandler sInstance = new FileStoreMethodCallHandlerImpl();

    /**
     * True when any of the three runtime flags is set; it gates validBigString entirely and the
     * building of the diagnostic strings.
     */
    private final boolean debug;
    /**
     * Directory names checked before each registerFileType call; a name found here skips
     * registration.
     */
    private final List<String> mDirLists = new ArrayList<>();

    private FileStoreMethodCallHandlerImpl() {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        debug = runtimeContext.isDebug() || runtimeContext.isMonkeyEnable() || runtimeContext.isHttpsHook();
    }

    private void doFileBefore() {
    }


    /**
     * An empty key replies "" at once without starting a job. A missing file, a caught
     * RuntimeException and a failed job all reply "" as well, so the Dart side cannot tell an
     * absent value from a failed read.
     */
    private void getBigStringFromFile(String dirName, String fileKey, MethodChannel.Result result) {
        if (TextUtils.isEmpty(fileKey)) {
            result.success("");
            return;
        }
        Async.on(new Job<String>() {
            @Override
            public String doJob() throws Exception {
                String fileResult = "";
                try {
                    // Using the MD5 of the key as the file name gives any key, whatever its
                    // characters or length, a fixed-form name.
                    String fileMd5key = MD5Utils.md5(fileKey);
                    if (!mDirLists.contains(dirName)) {
                        try {
                            // The limit is 30 * 1024 * 1024 = 31,457,280 bytes. A registration
                            // IOException is printed and the lookup still goes ahead.
                            DiskManager.getInstance().registerFileType(dirName, 30 * 1024 * 1024);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    File cacheFile = DiskManager.getInstance().getFile(dirName, fileMd5key);
                    // A missing file is not treated as an error: the job returns the initial ""
                    // and the success callback replies with it.
                    if (cacheFile == null || !cacheFile.exists()) {
                        if (debug) {
                            "getBigStringFromFile---------->>fileKey: ".concat(fileKey).concat(", fileMd5key: ")
                                .concat(fileMd5key).concat(", cacheFile: ").concat(String.valueOf(cacheFile));
                        }
                        return fileResult;
                    }
                    FileInputStream fileInputStream = new FileInputStream(cacheFile);
                    try {
                        // The buffer is sized from available() and decoded with the platform
                        // default charset, the same charset getBytes() uses on the set path.
                        byte[] buffer = new byte[fileInputStream.available()];
                        fileInputStream.read(buffer);
                        fileResult = new String(buffer);
                    } finally {
                        fileInputStream.close();
                    }
                } catch (RuntimeException e) {
                    if (debug) {
                        "getBigStringFromFile---------->>fileKey: ".concat(fileKey);
                    }
                }
                return fileResult;
            }
        }).success(new Success<String>() {
            @Override
            public void result(String content) {
                result.success(content);
                if (debug) {
                    "getBigStringFromFile---------->>Success, spKey: ".concat(fileKey).concat(", content: ").concat(String.valueOf(content));
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                result.success("");
                if (debug) {
                    "getBigStringFromFile---------->>Error, spKey: ".concat(fileKey);
                }
            }
        }).fireAsync();
    }

    private void removeBigStringFile(String dirName, String fileKey, MethodChannel.Result result) {
        if (debug) {
            "removeBigStringFile---------->>fileKey: ".concat(fileKey);
        }
        result.success(true);
    }

    /**
     * An empty key replies true without writing anything. Otherwise the job writes the value and
     * returns true, or returns false on any Throwable.
     */
    private void setBigStringIntoFile(String dirName, String fileKey, Object valueObj, MethodChannel.Result result) {
        if (TextUtils.isEmpty(fileKey)) {
            result.success(true);
            return;
        }
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                InputStream inputStream = null;
                try {
                    String fileMd5key = MD5Utils.md5(fileKey);
                    if (!mDirLists.contains(dirName)) {
                        try {
                            DiskManager.getInstance().registerFileType(dirName, 30 * 1024 * 1024);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any argument is stored as its toString(): an Integer 42 becomes the text
                    // "42", and null becomes an empty file.
                    String value = (valueObj == null) ? "" : valueObj.toString();
                    inputStream = new ByteArrayInputStream(value.getBytes());
                    // The stream is closed in the finally block whether or not createFile
                    // succeeds.
                    DiskManager.getInstance().createFile(dirName, fileMd5key, inputStream);
                } catch (Throwable t) {
                    if (debug) {
                        "setBigStringIntoFile---------->>doJob spKey: ".concat(fileKey).concat(" doJobError");
                    }
                    return false;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable t2) {
                            t2.printStackTrace();
                        }
                    }
                }
                return true;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean jobResult) {
                result.success(jobResult);
                if (debug) {
                    "getBigStringFromFile---------->>Success, spKey: ".concat(fileKey).concat(", jobResult: ").concat(String.valueOf(jobResult));
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // A failure of the Async job itself also answers false.
                result.success(false);
                if (debug) {
                    "setBigStringIntoFile---------->>Error, spKey: ".concat(fileKey);
                }
            }
        }).fireAsync();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A missing or empty key replies "" before dispatch for every method name. That includes
        // set and remove, which otherwise reply booleans, and unknown methods, which then never
        // reach notImplemented.
        String fileKey = call.argument("key");
        if (TextUtils.isEmpty(fileKey)) {
            result.success("");
            return;
        }
        // Trimming happens after the empty check. "  a  " and "a" therefore share one file, while
        // "   " passes the check, becomes "", and is answered by each handler's own empty check
        // ("" for get, true for set).
        fileKey = fileKey.trim();
        String dirName = call.argument("dirName");
        if (TextUtils.isEmpty(dirName)) {
            dirName = FLUTTER_SP_FILE;
        }
        switch (call.method) {
            case BIG_STRING_SET:
                Object valueObj = call.argument("value");
                setBigStringIntoFile(dirName, fileKey, valueObj, result);
                break;
            case BIG_STRING_REMOVE:
                removeBigStringFile(dirName, fileKey, result);
                break;
            case BIG_STRING_GET:
                getBigStringFromFile(dirName, fileKey, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void validBigString(MethodCall call, MethodChannel.Result result) {
        // In release runs this returns before looking at the call, so no size check is made.
        if (!debug) {
            return;
        }
        // 统计指定字符大小 超过限制直接报错提醒
        if ("setString".equals(call.method)) {
            String spKey = call.argument("key");
            String valueString = call.argument("value");
            // The length is counted in UTF-16 chars, not bytes.
            int valueSize = valueString == null ? 0 : valueString.length();
            "validBigString---------->>setString , valueSize: ".concat(String.valueOf(valueSize))
                .concat(", key: ").concat(String.valueOf(spKey)).concat(", value: ").concat(String.valueOf(valueString));
            if (valueString != null && valueSize > MAX_STRING_SIZE) {
                // This single key is exempt: an oversize value for it only builds the message
                // string instead of throwing.
                if (!"search_list_templates_key".equals(spKey)) {
                    throw new FlutterBigStringLimitError("超大字符！为了保障AndroidAPP整体运行时的稳定性请使用setBigString存储【" + spKey + "】的值【" + valueString + "】");
                } else {
                    "超大字符！为了保障AndroidAPP整体运行时的稳定性请使用setBigString存储【".concat(String.valueOf(spKey)).concat("】的值【").concat(valueString).concat("】");
                }
            }
        }
    }

    public static FileStoreMethodCallHandler getInstance() {
        return sInstance;
    }

    @Override
    public boolean isHandleByFileStore(MethodCall call) {
        switch (call.method) {
            case BIG_STRING_SET:
            case BIG_STRING_REMOVE:
            case BIG_STRING_GET:
                return true;
            default:
                break;
        }
        return false;

    }
}
