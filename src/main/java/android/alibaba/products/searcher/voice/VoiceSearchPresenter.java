/*
 * Wraps the platform speech recognizer for search. It checks whether any activity handles the
 * recognize-speech intent, launches it for a result and pulls the recognized strings out of the
 * returned intent; the host activity must pass its onActivityResult arguments to
 * dealVoiceActivityResult. It also decides when to show a guide over the voice button, using two
 * cached preferences: a flag set the first time voice search is launched, and a list of timestamps
 * that gains at most one entry per day. displayVoiceGuide waits 500 ms, then shows a GuideView
 * overlay that contains a VoiceSearchGuideView.
 */
package android.alibaba.products.searcher.voice;

import android.alibaba.products.R;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.func.AFunc;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Handler;
import android.speech.RecognizerIntent;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.guide.GuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新语音逻辑处理类
 */

public class VoiceSearchPresenter {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request code passed to startActivityForResult. dealVoiceActivityResult compares the returned
     * code against this value.
     */
    public static int VOICE_RECOGNITION_REQUEST_CODE = 1992;
    private Activity mContext;
    private final String SHARED_HAS_OPEN_VOICE_SEARCH = "has_open_voice_search";//是否已经使用过此功能
    private final String SHARED_APP_OPEN_TIMES = "app_open_times";//app打开的日期记录

    public VoiceSearchPresenter(Activity context) {
        mContext = context;
    }

    //判断是否存在语音Activity
    private Boolean mHasVoiceActivity = null;

    /**
     * The package-manager query runs only on the first call. The answer is cached in
     * mHasVoiceActivity, where null means the query has not run yet.
     */
    public boolean hasVoiceActivity() {
        if (mHasVoiceActivity == null) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            List<ResolveInfo> resolveActivitiesIntentInfo = mContext.getPackageManager().
                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            mHasVoiceActivity = (resolveActivitiesIntentInfo != null && resolveActivitiesIntentInfo.size() > 0);
        }
        return mHasVoiceActivity;
    }

    public boolean startVoiceActivity() {
        if (mContext == null) {
            return false;
        }
        // The flag is written before the launch, so it is set even if startActivityForResult
        // throws. From then on isNeedDisplayVoice always returns false.
        AppCacheSharedPreferences.putCacheBoolean(mContext, SHARED_HAS_OPEN_VOICE_SEARCH, true);
        try {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            i.putExtra(RecognizerIntent.EXTRA_PROMPT, mContext.getString(R.string.search_bar_speech_search_tips));
            mContext.startActivityForResult(i, VOICE_RECOGNITION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when the launch threw. Only a null activity gives false.
        return true;
    }

    @Nullable
    public ArrayList<String> dealVoiceActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null unless the request code matches, the result is RESULT_OK and data is
        // present. Otherwise it returns the recognizer's list of candidate phrases.
        if (data != null && requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            return data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        }
        return null;
    }

    public void displayVoiceGuide(final View targetView, final AFunc callback) {
        Runnable showVoiceGuideRunable = new Runnable() {
            @Override
            public void run() {
                // The runnable runs 500 ms after it is posted, and the activity may have finished
                // in that time.
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                int voiceSearchGuideWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s17);
                VoiceSearchGuideView decorView = new VoiceSearchGuideView(mContext);
                // The ripple view is a square whose side comes from the s17 dimension resource.
                decorView.setLayoutParams(new ViewGroup.LayoutParams(voiceSearchGuideWidth, voiceSearchGuideWidth));
                GuideView guideView = GuideView.Builder.newInstance(mContext)
                        .setTargetView(targetView)
                        .setCustomGuideView(decorView)
                        .setDirction(GuideView.Direction.CENTER)
                        .setShape(GuideView.MyShape.RECTANGULAR)
                        .setBgColor(Color.TRANSPARENT)
                        .setOnclickExit(true)
                        .setOnclickListener(new GuideView.OnClickCallback() {
                            @Override
                            public void onClickedGuideView() {
                                if (callback != null) {
                                    callback.call();
                                }
                            }
                        })
                        .setRadius(1)
                        .build();
                // The overlay must hold focus to receive key events. The back key hides it and
                // consumes the event without calling the callback.
                guideView.setFocusableInTouchMode(true);
                guideView.requestFocus();
                guideView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            guideView.clearFocus();
                            guideView.hide();
                            return true;
                        }
                        return false;
                    }
                });
                guideView.show();
            }
        };
        // new Handler() binds to the looper of the calling thread, so this must be called on a
        // thread that has one, usually the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(showVoiceGuideRunable, 500);
    }

    /**
     * 逻辑是：
     * 从来没有打开过语音搜索，且记录不超过三次时，距上次记录超过一天则添加一条记录，
     * 记录达到两次即展示语音搜索引导。
     */
    public boolean isNeedDisplayVoice() {
        // Trace: the first call finds the list empty, stores "0" and returns false. The next call
        // sees more than a day since time 0, appends the current time (size 2) and returns true.
        // Later calls within a day return false. On the next two days the list reaches sizes 3 and
        // 4 and each of those calls returns true. Once the size is 4 the size check fails, so the
        // method returns false from then on.
        if (mContext == null) {
            return false;
        }
        boolean hasOpen = AppCacheSharedPreferences.getCacheBoolean(mContext, SHARED_HAS_OPEN_VOICE_SEARCH, false);
        if (!hasOpen) {
            ArrayList<String> arrayTimes = AppCacheSharedPreferences.getCacheArrayList(mContext, SHARED_APP_OPEN_TIMES);
            if (arrayTimes.size() <= 3) {//纪录不超过三次
                if (arrayTimes.isEmpty()) {
                    arrayTimes.add("0");
                    AppCacheSharedPreferences.putCacheArrayList(mContext, SHARED_APP_OPEN_TIMES, arrayTimes);
                } else {
                    long currentMiles = System.currentTimeMillis();
                    // Parses the newest stored timestamp, the last list entry, as milliseconds.
                    long lastTimeMiles = arrayTimes.isEmpty() ? (long) 0 : Long.parseLong(arrayTimes.get(arrayTimes.size() - 1));
                    // One day is 86,400,000 ms, which fits in an int.
                    if (currentMiles - lastTimeMiles > 1 * 24 * 60 * 60 * 1000) {
                        arrayTimes.add(String.valueOf(currentMiles));//记录达到两次即可展示语音搜索
                        AppCacheSharedPreferences.putCacheArrayList(mContext, SHARED_APP_OPEN_TIMES, arrayTimes);
                        return arrayTimes.size() >= 2;
                    }
                }
            }
        }
        return false;
    }
}
