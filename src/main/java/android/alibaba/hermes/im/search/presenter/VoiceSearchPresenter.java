/*
 * Wraps the platform speech recognizer for voice search. It checks whether any activity can handle
 * recognition, launches it for a result with a free-form language model and a prompt, and reads
 * the recognized phrases from the returned Intent. The owning activity must pass its
 * onActivityResult data to dealVoiceActivityResult.
 */
package android.alibaba.hermes.im.search.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchPresenter {


    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1992;
    private Activity mContext;

    /**
     * null means not yet checked; the package query runs once and its answer is reused.
     */
    private Boolean mHasVoiceActivity = null;

    public VoiceSearchPresenter(Activity act) {
        mContext = act;
    }

    /**
     * Needs a non-null activity; unlike startVoiceActivity, it does not check for one.
     */
    public boolean hasVoiceActivity() {
        if (mHasVoiceActivity == null) {
            Intent recognIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(
                    recognIntent, PackageManager.MATCH_DEFAULT_ONLY);
            mHasVoiceActivity = activities != null && activities.size() > 0;
        }

        return mHasVoiceActivity;
    }

    /**
     * Returns false only when there is no activity. A launch that throws is printed and still
     * returns true.
     */
    public boolean startVoiceActivity() {
        if (mContext == null) {
            return false;
        }

        try {
            // Start the activity, the intent will be populated with the speech text
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mContext.getString(R.string.search_bar_speech_search_tips));
            mContext.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the recognizer's candidate phrases only for this presenter's request code with
     * RESULT_OK. Null data, another request code or a non-OK result gives null.
     */
    public ArrayList<String> dealVoiceActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return null;
        }
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            return data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        }

        return null;
    }
}
