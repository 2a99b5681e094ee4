/*
 * Adds and re-edits text overlays on the edited video. A TPFontManager created in
 * onActivityCreated owns the text models and calls onInputText to collect text, which opens a
 * TextInputDialogFragment targeting this fragment with one of two request codes. onActivityResult
 * routes the dialog's result Intent back to the manager as new text or as an edit of the current
 * text. Speech-to-text results from the LukeHandler singleton open the same dialog as new input;
 * that listener is registered in onActivityCreated and cleared in onDestroy. Playback time, save
 * and cut events are passed on to the manager.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.edit.font.TPFontManager;
import com.taobao.taopai.business.edit.font.TextInputDialogFragment;
import com.taobao.taopai.business.edit.font.model.FontViewModel;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.icbu.LukeHandler;
import com.taobao.taopai.media.MediaPlayer2;

import java.util.HashMap;
import java.util.Map;

public class FontFeatureFragment extends TPEditFeatureBaseFragment implements TPFontManager.Client {
    /**
     * The two request codes tell onActivityResult whether the dialog result is new text or an edit
     * of the selected text.
     */
    private static final int REQUEST_CODE_TEXT_INPUT = 0x100;
    private static final int REQUEST_CODE_TEXT_REEDIT = 0x101;
    private TPFontManager fontManager;
    /**
     * Holds the most recently opened dialog; its target is cleared before it is replaced and again
     * in onDestroy, so an earlier dialog stops pointing at this fragment.
     */
    private TextInputDialogFragment textInputDialogFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_font_fragment, container, false);
    }

    @Override
    public void save() {
        if (fontManager != null) {
            fontManager.saveFonts();
        }
    }

    @Override
    public void videoCut() {
        fontManager.updateEffectPoint();
    }

    @Override
    public void onTimeChanged(MediaPlayer2 mediaPlayer2, long time) {
        if (fontManager != null) {
            fontManager.onTimeChanged(time);
        }
    }

    @Override
    public void onInputText(TPFontManager tpFontManager, int resId) {
        if (textInputDialogFragment != null) {
            textInputDialogFragment.setTargetFragment(null, 0);
        }
        // -3 requests re-editing the currently selected text
        if (-3 == resId) {
            // Re-editing pre-fills the dialog with the current model's typeface, text, colour and
            // index, and the REEDIT code sends its result to onTextReEditResult.
            FontViewModel fontViewModel = fontManager.getCurrentModel();
            textInputDialogFragment = new TextInputDialogFragment.Builder()
                    .setTypeface(fontViewModel.fontModel.getTypeface())
                    .setText(fontViewModel.fontModel.getText())
                    .setTextColor(fontViewModel.fontModel.getTextColor())
                    .setIndex(fontViewModel.index)
                    .get(null, -1);
            textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_REEDIT);
        } else {
            // Any other value is passed to the dialog as the typeface for new, empty text.
            textInputDialogFragment = new TextInputDialogFragment.Builder()
                    .setTypeface(resId)
                    .get(null, -1);
            textInputDialogFragment.setTargetFragment(this, REQUEST_CODE_TEXT_INPUT);
        }
        textInputDialogFragment.show(getActivity().getSupportFragmentManager(), "correct_subtitle");
    }

    private void onTextInputResult(int resultCode, Intent data) {
        // Cancelled or other result codes leave the manager unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // Both handlers read the same four values from the Intent; they differ only in the manager
        // method they call.
        final String word = TextInputDialogFragment.getText(data);
        final int resId = TextInputDialogFragment.getTypeface(data);
        final int textColor = TextInputDialogFragment.getTextColor(data);
        final float textSize = TextInputDialogFragment.getTextSize(data);

        fontManager.onTextInputResult(word, textSize, textColor, resId);
    }

    private void onTextReEditResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        final String word = TextInputDialogFragment.getText(data);
        final int resId = TextInputDialogFragment.getTypeface(data);
        final int textColor = TextInputDialogFragment.getTextColor(data);
        final float textSize = TextInputDialogFragment.getTextSize(data);

        fontManager.onTextReEditResult(word, textSize, textColor, resId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_TEXT_INPUT:
                onTextInputResult(resultCode, data);
            break;

            case REQUEST_CODE_TEXT_REEDIT:
                onTextReEditResult(resultCode, data);
                break;

            default:
                // Request codes that are not this fragment's go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onDestroy() {
        if (textInputDialogFragment != null) {
            textInputDialogFragment.setTargetFragment(null, 0);
        }
        // The handler is a singleton, so the listener is cleared here so that it does not keep
        // calling into a destroyed fragment.
        LukeHandler.getInstance().setSpeechListener(null);
        super.onDestroy();
    }

    private LukeHandler.IcbuSpeech2TextListener mSpeechListener = new LukeHandler.IcbuSpeech2TextListener() {
        @Override
        public void onSpeech2TextTranslated(String word) {
            // Recognised speech opens the input dialog pre-filled with the words and is handled as
            // new text through REQUEST_CODE_TEXT_INPUT.
            textInputDialogFragment = new TextInputDialogFragment.Builder()
                    .setText(word)
                    .setTypeface(-1)
                    .setFontChannel(1)
                    .get(null, -1);
            textInputDialogFragment.setTargetFragment(FontFeatureFragment.this, REQUEST_CODE_TEXT_INPUT);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(textInputDialogFragment, "text-input");
            // Added through a transaction committed with commitAllowingStateLoss, so the commit
            // does not throw if the speech result arrives after the activity state has been saved.
            ft.commitAllowingStateLoss();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because the manager needs the inflated view; until then save, onTimeChanged
        // and getLastEditTime check for null.
        fontManager = new TPFontManager(getActivity(), getView(), this, getModel());
        LukeHandler.getInstance().setSpeechListener(mSpeechListener);
    }

    @Override
    public void utTabVisible() {
        TPUTUtil.fontEntryClick();
        Map<String, String> trackerParams = new HashMap<>();
        IcbuHookWrapper.ctrlClick("Page_Taopai_Edit", "fontFeatureEntry", trackerParams);
    }

    public long getLastEditTime() {
        // Returns 0 before the manager exists.
        if (fontManager != null) {
            return fontManager.getLastEditTime();
        }
        return 0L;
    }
}
