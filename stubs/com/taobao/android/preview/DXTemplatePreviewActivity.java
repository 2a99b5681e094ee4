// Stand-in for the outside library com.taobao.android.preview (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.preview;

import androidx.appcompat.app.AppCompatActivity;

public class DXTemplatePreviewActivity extends AppCompatActivity {

    public static class DXPreviewInterface {
        public void previewEngineDidInitialized(Object arg0) {}
    }
}
