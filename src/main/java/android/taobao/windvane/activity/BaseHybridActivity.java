package android.taobao.windvane.activity;

import android.os.Bundle;

public class BaseHybridActivity {
    public Object baseUrl;
    public Object hybridView;
    public Object url;
    private Object mContentView;

    public void onCreate(Bundle p0) {
    }

    public Object getIntent() {
        return null;
    }

    public void setContentView(Object p0) {
        this.mContentView = p0;
    }

    public void onDestroy() {
    }
}
