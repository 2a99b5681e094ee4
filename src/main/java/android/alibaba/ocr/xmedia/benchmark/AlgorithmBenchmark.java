/*
 * Holds the key names used for algorithm timing, size, count and error figures, plus one
 * process-wide map from a string key to a Bundle. Callers fetch a Bundle through getBundle, which
 * makes it on first use, and then fill it themselves. Later calls with the same key return that
 * same Bundle, so values build up across calls. init empties the map so that the next fetches
 * start from fresh Bundles.
 */
package android.alibaba.ocr.xmedia.benchmark;

import android.os.Bundle;

import java.util.HashMap;

/**
 * 算法性能统计类
 */
public class AlgorithmBenchmark {
    public static int ENGINE_XNN = 1;
    /**
     * The value of each name constant is the same as its own name, so the keys can be read as they
     * are in Bundle contents.
     */
    public static final String ENGINE_TYPE = "ENGINE_TYPE";

    public static final String TAG = "AlgorithmBenchmark";
    public static final String KEY_INIT = "KEY_INIT";

    public static final String KEY_PREDICT = "KEY_PREDICT";
    public static final String KEY_FRAME_DET = "KEY_FRAME_DET";
    public static final String KEY_FRAME_CLS = "KEY_FRAME_CLS";
    public static final String KEY_FRAME_DET_TRACK = "KEY_FRAME_DET_TRACK";
    public static final String KEY_IMAGE_DET = "KEY_IMAGE_DET";
    public static final String KEY_IMAGE_CLS = "KEY_IMAGE_CLS";


    public static final String PREDICT_START = "PREDICT_START";
    public static final String PREDICT_END = "PREDICT_END";

    public static final String FRAME_DET_START = "FRAME_DET_START";
    public static final String FRAME_DET_END = "FRAME_DET_END";

    public static final String FRAME_CLS_START = "FRAME_CLS_START";
    public static final String FRAME_CLS_END = "FRAME_CLS_END";

    public static final String FRAME_TRACK_START = "FRAME_TRACK_START";
    public static final String FRAME_TRACK_END = "FRAME_TRACK_END";

    public static final String IMAGE_DET_START = "IMAGE_DET_START";
    public static final String IMAGE_DET_END = "IMAGE_DET_END";

    public static final String IMAGE_CLS_START = "IMAGE_CLS_START";
    public static final String IMAGE_CLS_END = "IMAGE_CLS_END";

    public static final String ENGINE_INIT_START = "ENGINE_INIT_START";
    public static final String ENGINE_INIT_END = "ENGINE_INIT_END";

    public static final String BUSSINESS_ID = "BUSSINESS_ID";

    //文件大小
    public static final String FILE_SIZE = "FILE_SIZE";

    public static final String MODEL_SIZE = "MODEL_SIZE";

    public static final String MODEL_FILE_ID = "MODEL_FILE_ID";

    public static final String ENGINE_TOTAL_TIME_XNN = "ENGINE_TOTAL_TIME_XNN";

    public static final String FRAME_TOTAL_COUNT_XNN = "FRAME_TOTAL_COUNT_XNN";

    public static final String ENGINE_TOTAL_TIME_TRACK = "ENGINE_TOTAL_TIME_TRACK";

    public static final String FRAME_TOTAL_COUNT_TRACK = "FRAME_TOTAL_COUNT_TRACK";

    //错误码
    public static final String ERROR_CODE = "ERROR_CODE";

    //错误描述
    public static final String ERROR_MSG = "ERROR_MSG";

    /**
     * Shared static state with no locking, holding one Bundle per key for the life of the process
     * until init is called.
     */
    private static final HashMap<String, Bundle> mMap = new HashMap<String, Bundle>();

    /**
     * Lazily creates and stores an empty Bundle for an unseen key. A HashMap accepts a null key,
     * so null also gets its own Bundle.
     */
    public static Bundle getBundle(String key){
        if(mMap.containsKey(key)){
            return mMap.get(key);
        }else{
            Bundle b = new Bundle();
            mMap.put(key, b);
            return b;
        }
    }

    /**
     * Bundles that callers still hold stay usable but are no longer reachable through getBundle,
     * which will hand out new empty ones.
     */
    public static void init(){
        mMap.clear();
    }
}
