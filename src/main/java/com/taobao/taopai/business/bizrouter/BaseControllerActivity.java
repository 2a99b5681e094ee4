package com.taobao.taopai.business.bizrouter;

import android.os.Bundle;
import android.view.KeyEvent;

public class BaseControllerActivity {
    public void onCreate(Bundle p0) {
    }

    public Object getIntent() {
        return null;
    }

    public boolean onKeyDown(int p0, KeyEvent p1) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void finish() {
    }
}
