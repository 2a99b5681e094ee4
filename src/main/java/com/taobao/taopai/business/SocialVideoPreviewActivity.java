package com.taobao.taopai.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The publish page of social scenes. It hands its intent, and the result its caller waits for, on
 * to the social video preview page.
 */
public class SocialVideoPreviewActivity extends Activity {

    private static final String PREVIEW_PAGE = "com.taobao.taopai.business.SocialVideoPreviewActivityV2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClassName(this, PREVIEW_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
