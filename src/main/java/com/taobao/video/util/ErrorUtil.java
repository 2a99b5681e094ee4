/*
 * Holds three static lookup tables that translate between error names, numeric error codes,
 * HTTP-style status codes and readable messages. The static initializer fills them once, and the
 * public methods only read them. parseErrorCode turns a name into a code. toHttpCode and
 * getErrorMessage then turn that code into a status or a text.
 */
package com.taobao.video.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ErrorUtil {

    /**
     * parseErrorCode looks names up after upper-casing them, so a key containing lower-case
     * letters could never match. Two names share code 4.
     */
    public static Map<String, Integer> errorNameToCode = new HashMap<String, Integer>();
    public static Map<Integer, String> codeToMessage = new HashMap<Integer, String>();
    /**
     * Only codes 0 through 13 have entries here. toHttpCode returns 403 for every other code,
     * including 200 and the module codes in the hundreds.
     */
    public static Map<Integer, Integer> codeToHttpCode = new HashMap<Integer, Integer>();

    static {
        ReportUtil.by(409825028);

        // Code 0 maps to status 0 rather than to a real HTTP status.
        codeToHttpCode.put(0, 0);
        codeToHttpCode.put(1, HttpURLConnection.HTTP_NOT_ACCEPTABLE);
        codeToHttpCode.put(2, HttpURLConnection.HTTP_PAYMENT_REQUIRED);
        codeToHttpCode.put(3, 417);
        codeToHttpCode.put(4, 418);

        codeToHttpCode.put(5, 419);
        codeToHttpCode.put(6, 420);
        codeToHttpCode.put(7, 407);
        codeToHttpCode.put(8, 421);

        codeToHttpCode.put(9, 422);
        codeToHttpCode.put(10, 423);
        codeToHttpCode.put(11, 424);
        codeToHttpCode.put(12, 425);

        codeToHttpCode.put(13, 426);

        errorNameToCode.put("SUCCESS",0);

        errorNameToCode.put("FAIL_BIZ_VIDEOAPI_SID", 1);

        errorNameToCode.put("FAIL_BIZ_VIDEOAPI_APPKEY", 2);

        errorNameToCode.put("FAIL_BIZ_VIDEOAPI_INVALID_OWNER", 3);

        errorNameToCode.put("FAIL_BIZ_VIDEOAPI_INVALID_PARAM", 4);
        errorNameToCode.put("FAIL", 4);

        // The system failure name maps to 200, the same value parseErrorCode returns for any name
        // it cannot find.
        errorNameToCode.put("FAIL_BIZ_VIDEOAPI_SYSTEM", 200);
        errorNameToCode.put("ERROR_PASSWORD_NOT_MATCH", 6);
        errorNameToCode.put("ERROR_NEED_CHECK_CODE", 7);
        errorNameToCode.put("ERROR_CHECK_CODE_WRONG", 8);
        errorNameToCode.put("ERRCODE_AUTH_REJECT", 9);
        errorNameToCode.put("USER_NOT_FOUND", 10);

        codeToMessage.put(0, "No error.");
        codeToMessage.put(1, "Invalid session id.");
        codeToMessage.put(2, "Invalid App Key.");
        codeToMessage.put(3, "Invalid Owner.");
        codeToMessage.put(4, "Invalid Parameters.");

        codeToMessage.put(200, "");
        codeToMessage.put(6, "Login Password Not Match.");
        codeToMessage.put(7, "Login Need Check Code.");
        codeToMessage.put(8, "Login Check Code Wrong.");
        codeToMessage.put(9, "Login Sign is not correct.");
        codeToMessage.put(10, "Login user not exists.");

        // Codes 100 to 104, 201 to 214 and 401 to 426 exist only in this message table, so
        // toHttpCode answers 403 for all of them. Code 413 has no message.
        codeToMessage.put(100, "Snapshot Client Invalid Handle.");
        codeToMessage.put(101, "Snapshot Client Out Of Memory.");
        codeToMessage.put(102, "Snapshot Client Cannot Connect Server.");
        codeToMessage.put(103, "Snapshot Client Operation Timeout.");
        codeToMessage.put(104, "Snapshot Client Response Failed.");

        codeToMessage.put(201, "upload module been initialized before.");
        codeToMessage.put(202, "invalid input parameter.");
        codeToMessage.put(203, "invalid call for it.");
        codeToMessage.put(204, "socket error for network initialize.");
        codeToMessage.put(205, "out of memory.");
        codeToMessage.put(206, "system error.");
        codeToMessage.put(207, "module not been initialized.");
        codeToMessage.put(208, "call upload action before.");
        codeToMessage.put(209, "network io error.");
        codeToMessage.put(210, "error to load the config for task resuming.");
        codeToMessage.put(211, "permission denied for writing.");
        codeToMessage.put(212, "data source is corruptted.");
        codeToMessage.put(213, "file not exists.");
        codeToMessage.put(214, "network is disconnected.");

        codeToMessage.put(401, "encInitialize called more than once.");
        codeToMessage.put(402, "init encoder failed.");
        codeToMessage.put(403, "system error.");
        codeToMessage.put(404, "encInitialize failed.");
        codeToMessage.put(405, "file has existed.");
        codeToMessage.put(406, "disk is full.");
        codeToMessage.put(407, "params are unsupported.");
        codeToMessage.put(408, "encStartVodCapture can't be called, or called failed.");
        codeToMessage.put(409, "params are illegal.");
        codeToMessage.put(410, "encStartVodCapture called more than once.");
        codeToMessage.put(411, "file is not writable.");
        codeToMessage.put(412, "can not setup camera for recording.");
        codeToMessage.put(416, "encPrepare is not called.");
        codeToMessage.put(414, "encSetOutputFormat is not called.");
        codeToMessage.put(415, "encSetAudioParam and encSetVideoParam are not called.");

        codeToMessage.put(417, "fail to alloc mem.");
        codeToMessage.put(418, "fail to start a thread.");
        codeToMessage.put(419, "unsupported input video format.");
        codeToMessage.put(420, "unsupported input audio format.");
        codeToMessage.put(421, "fail to restart a ringbuffer.");
        codeToMessage.put(422, "fail to init x264 encoder.");
        codeToMessage.put(423, "unsupported video compressed format, only h264 is supported now.");
        codeToMessage.put(424, "unsupported audio compressed format, only arm-wb and aac supported.");
        codeToMessage.put(425, "fail to open the file.");
        codeToMessage.put(426, "invalid amr stream, only used in android system.");

        // -1 is the code parseErrorCode returns for a null name.
        codeToMessage.put(-1, "mobile network error.");
    }

    public static int parseErrorCode(String erroName) {
        // Starts at -1 for a null name and at 200 otherwise. The 200 stays the result whenever the
        // lookup below fails.
        int code = (erroName == null) ? -1 : 200;
        try {
            if (erroName != null) {
                // For an unknown name, get returns null, and unboxing it into int throws. The
                // catch then leaves code at 200. Example: "fail" upper-cases to "FAIL" and gives
                // 4, while "xyz" gives 200.
                code = errorNameToCode.get(erroName.toUpperCase());
            }
        } catch (Throwable e) {

        }
        // Code 0 is returned only when the trimmed name equals SUCCESS ignoring case; any other
        // path that reaches 0 is reported as 200.
        if(code == 0 ){//SUCCESS
            if(erroName.trim().equalsIgnoreCase("SUCCESS")){
                return 0;
            }else{
                return 200;
            }
        }
        return code;
    }

    /**
     * Maps an internal error code to an HTTP-style status code.
     */
    public static int toHttpCode(int errorCode) {
        // Example: code 2 gives 402, code 7 gives 407, and code 200 has no entry, so it gives 403.
        if(codeToHttpCode.containsKey(errorCode)) {
            return codeToHttpCode.get(errorCode);
        }
        return HttpURLConnection.HTTP_FORBIDDEN ; // default 403
    }

    public static String getErrorMessage(int code) {

        // Returns null for a code with no entry, such as 5 or 413.
        return codeToMessage.get(code);
    }
}
