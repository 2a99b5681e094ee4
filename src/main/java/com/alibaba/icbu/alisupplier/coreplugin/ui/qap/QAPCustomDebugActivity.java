/*
 * Launches a QAP page from a debug URL. start() opens this activity with "url" and "nick" extras.
 * onCreate turns on IWB debug mode, submits a background job that builds a QAPURIProcessor from
 * those extras and runs it, and then finishes at once.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessor;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessorFactory;

public class QAPCustomDebugActivity extends BaseFragmentActivity {

    private static final String sTAG = "QAPCustomDebugActivity";
    /**
     * A per-instance id: the class's simple name plus a fresh UUID.
     */
    protected String uniqueId = this.getClass().getSimpleName() + " " + UUidUtils.getUUID();
    public static void start(Activity activity, String nickName, String debugUrl) {
        Intent intent = new Intent(activity, QAPCustomDebugActivity.class);
        intent.putExtra("url", debugUrl);
        intent.putExtra("nick", nickName);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWB.getInstance().setDebug(true);
        // The job reads the extras inside the runnable; a null processor means nothing is run, and
        // exceptions from process() are only printed.
        submitJob("qapdebugactivity", new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                String url = intent.getStringExtra("url");
                String nick = intent.getStringExtra("nick");
                QAPURIProcessorFactory factory = new QAPURIProcessorFactory();
                QAPURIProcessor processor = factory.create(nick, QAPCustomDebugActivity.this, url);
                if (processor != null) {
                    try {
                        processor.process();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Runs right after the job is submitted, not after it ends, so the processor works while
        // this screen closes.
        finish();
    }
}
