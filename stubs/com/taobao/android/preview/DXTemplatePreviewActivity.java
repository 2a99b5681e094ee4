// Stand-in for the outside library com.taobao.android.preview (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.preview;

import androidx.appcompat.app.AppCompatActivity;

public class DXTemplatePreviewActivity extends AppCompatActivity {

    /** Told when the preview's card engine is ready, so the app can register its abilities on it. */
    public interface DXPreviewInterface {
        void previewEngineDidInitialized(com.taobao.android.dinamicx.DinamicXEngineRouter engineRouter);
    }
}
