package com.taobao.taopai.business.ui.common;

import android.content.Intent;

/**
 * A host that takes the results of the dialogs and fragments it opens.
 */
public interface OnActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
