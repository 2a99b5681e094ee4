/*
 * Runs the subtitle tab of the video editor. A SubtitleManager built in onActivityCreated holds
 * the subtitle data. When it calls onStartCorrectPage, this fragment opens a
 * SubtitleCorrectDialogFragment with the current subtitle texts, and on an OK result it writes the
 * corrected texts and per-line modified flags back into the manager. Playback time, translation
 * requests and subtitle queries are forwarded to the manager, and the query methods return null or
 * false before it exists. onDestroy detaches the dialog and destroys the manager.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.edit.subtitle.SubtitleCorrectDialogFragment;
import com.taobao.taopai.business.edit.subtitle.SubtitleManager;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.media.MediaPlayer2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubtitleFeatureFragment extends TPEditFeatureBaseFragment implements SubtitleManager.ISubtitleListener {


    /**
     * Only this code goes to onSubtitleModified; every other request code is handled by the
     * superclass.
     */
    private final int REQUEST_CODE_CORRECT_TITLE = 0x102;

    private SubtitleManager mSubtitleManager;

    private SubtitleCorrectDialogFragment mSubtitleCorrectDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_subtitle_fragment, container, false);
    }

    @Override
    public void save() {

    }

    @Override
    public void videoCut() {

    }

    @Override
    public void onStartCorrectPage() {
        startCorrectFragment();
    }

    private void onSubtitleModified(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) return;

        // The manager is marked modified if at least one flag is true: flags [false, true, false]
        // set it, while an all-false or empty list leaves it as it was.
        ArrayList<Boolean> isModifieds = SubtitleCorrectDialogFragment.getIsModified(data);
        boolean cha = false;
        for (boolean isModified : isModifieds) {
            if (isModified) {
                cha = true;
                break;
            }
        }
        if (cha) {
            mSubtitleManager.setSubtitleModified(true);
        }
        ArrayList<String> newResult = SubtitleCorrectDialogFragment.getSubtitles(data);
        // Contents and flags are passed on even when nothing was flagged as modified.
        mSubtitleManager.updateSubtitleContents(newResult, isModifieds);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubtitleManager = new SubtitleManager(getActivity(), getView(), getModel(), this);
    }

    private void startCorrectFragment() {
        // No dialog is shown before the manager exists or when there are no subtitle texts to
        // correct.
        if (mSubtitleManager == null) {
            return;
        }
        ArrayList<String> needCorrectSubtitles = mSubtitleManager.getSubtitleContents();
        if (needCorrectSubtitles == null || needCorrectSubtitles.size() <= 0) {
            return;
        }

        // Detaches the previous dialog from this fragment before the reference is replaced.
        if (mSubtitleCorrectDialogFragment != null) {
            mSubtitleCorrectDialogFragment.setTargetFragment(null, 0);
        }
        mSubtitleCorrectDialogFragment = new SubtitleCorrectDialogFragment.Builder()
                .setText(needCorrectSubtitles)
                .get(null, -1);
        mSubtitleCorrectDialogFragment.setTargetFragment(this, REQUEST_CODE_CORRECT_TITLE);
        mSubtitleCorrectDialogFragment.show(getActivity().getSupportFragmentManager(), "correct_subtitles");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CORRECT_TITLE) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            onSubtitleModified(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mSubtitleCorrectDialogFragment != null) {
            mSubtitleCorrectDialogFragment.setTargetFragment(null, 0);
        }
        if (mSubtitleManager != null) {
            mSubtitleManager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeChanged(MediaPlayer2 mediaPlayer2, long time) {
        if (mSubtitleManager != null) {
            mSubtitleManager.onTimeChanged(time);
        }
    }

    public void try2TranslateBeforeGo2NextPage() {
        if (mSubtitleManager != null) {
            // The source and target language codes are fixed here; nothing happens before the
            // manager exists.
            mSubtitleManager.translateSubtitlesWithoutUpdatePlayer("zh", "en");
        }
    }

    public List<SubtitleModel2Net> getSubtitles(String language) {
        if (mSubtitleManager != null) {
            return mSubtitleManager.getSubtitles(language);
        }
        // Callers get null, not an empty list, while the manager is missing.
        return null;
    }

    @Override
    public void utTabVisible() {
        // Sends the same entry event as the font tab, then a subtitle-specific click event with
        // scene and step parameters.
        TPUTUtil.fontEntryClick();
        Map<String, String> trackerParams = new HashMap<>();
        trackerParams.put("ASCBusinessScene", "subtitle");
        trackerParams.put("ASCSubBusinessScen", "edit");
        trackerParams.put("ASCBusinessStep", "trySubtitle");
        IcbuHookWrapper.ctrlClick("Page_Taopai_Subtitle", "ASCVideo", trackerParams);
    }

    public SubtitleManager getSubtitleManager() {
        return mSubtitleManager;
    }

    public boolean isThereUntranslateSubtitles() {
        if (mSubtitleManager != null) {
            return mSubtitleManager.isThereUntranslateSubtitles();
        }
        // Reports no untranslated subtitles before the manager exists.
        return false;
    }

}
