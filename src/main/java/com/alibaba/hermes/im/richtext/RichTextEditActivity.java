/*
 * Shows a full-screen rich-text editor. start() puts optional text into the launch intent.
 * onCreate sets up the layout, the edge-to-edge options and a back-press handler that saves a
 * draft. The intent text is loaded into the editor only once, on the first window-focus gain
 * rather than in onCreate. Activity results are forwarded to the editor bridge that
 * RichTextEditorHelper supplies.
 */
package com.alibaba.hermes.im.richtext;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.RichTextEditorHelper;
import com.alibaba.icbu.richtext.editor.core.widget.RichTextEditor;
import com.alibaba.icbu.richtext.editor.interfaces.IRichTextEditorBridge;
import com.alibaba.openatm.util.ImAbUtils;

/**
 * desc : 开始富文本编辑的 Activity
 */
public class RichTextEditActivity extends ParentSecondaryActivity {

    private static final String TAG = "RichTextEditActivity";
    /**
     * Intent extra key written by start() and read back by initParams(); both must use the same
     * key.
     */
    private static final String EXTRA_RICH_TEXT_DATA = "rich_text_data";

    private RichTextEditor mRichTextEditor;

    /**
     * Set after the first load. onWindowFocusChanged fires again on every refocus, so without this
     * flag each refocus would call resetData with the original intent text again.
     */
    private boolean mInited;

    /**
     * Needs mRichTextEditor already assigned in onCreate. A null intent leaves the editor
     * untouched. A missing extra becomes "", so resetData always gets a non-null string.
     */
    private void initParams(Intent intent) {
        if (intent == null) {
            return;
        }
        CharSequence richTextData = intent.getCharSequenceExtra(EXTRA_RICH_TEXT_DATA);
        if (richTextData == null) {
            richTextData = "";
        }

        mRichTextEditor.resetData(richTextData.toString());
    }

    /**
     * Null or empty text is left out of the bundle. initParams then finds no extra and resets the
     * editor to "".
     */
    public static void start(Context context, @Nullable CharSequence richTextData) {
        Intent intent = new Intent(context, RichTextEditActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(richTextData)) {
            bundle.putCharSequence(EXTRA_RICH_TEXT_DATA, richTextData);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are dropped when the helper returns no bridge.
        IRichTextEditorBridge editorBridge = RichTextEditorHelper.getEditorManager();
        if (editorBridge != null) {
            editorBridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The callback reads mRichTextEditor, which is assigned later in this method; a back press
        // can only arrive once the view exists.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mRichTextEditor.saveDraft();
                // The callback disables itself before dispatching back again. Otherwise
                // onBackPressed would re-enter this same callback instead of reaching the next
                // handler or the default finish.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_rich_text_edit);

        mRichTextEditor = findViewById(R.id.id_rich_text_editor);
        mRichTextEditor.setEnableEdgeToEdge(ImAbUtils.enableEdgeToEdge());
        // A light navigation bar is set only when edge-to-edge is on, the device runs API 35 or
        // later, and this is the seller app. The bar is light exactly when dark mode is off.
        if (ImAbUtils.enableEdgeToEdge()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            EdgeToEdgeUtils.setLightNavigationBar(getWindow(), !DarkModeManager.getDarkModeInstance().isDarkMode() );
        }
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus gain loads the intent text once; later focus changes skip it.
        if (hasFocus && !mInited) {
            initParams(getIntent());
            mInited = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
