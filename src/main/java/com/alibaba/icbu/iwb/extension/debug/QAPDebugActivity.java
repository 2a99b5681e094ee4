/*
 * Entry activity for debug links. start packs the URL and space id as the "url" and "spaceId"
 * extras. onCreate switches the IWB instance into debug mode and queues a Coordinator task that
 * builds a processor for that URL through QAPURIProcessorFactory and runs it. It then finishes
 * without waiting for that task.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.android.task.Coordinator;

public class QAPDebugActivity extends AppCompatActivity {

    private static final String sTAG = "QAPDebugActivity";

    public static void start(Activity activity, String space, String targetURL) {
        Intent intent = new Intent(activity, QAPDebugActivity.class);
        intent.putExtra("url", targetURL);
        intent.putExtra("spaceId", space);
        activity.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Debug mode is set before the task is queued, so it is already on when the processor
        // runs.
        IWB.getInstance().setDebug(true);

        Coordinator.postTask(new Coordinator.TaggedRunnable("qapdebugactivity") {
            @Override
            public void run() {
                Intent intent = getIntent();
                String targetUrl = intent.getStringExtra("url");
                String space = intent.getStringExtra("spaceId");

                QAPURIProcessorFactory factory = new QAPURIProcessorFactory();
                QAPURIProcessor processor = factory.create(space, QAPDebugActivity.this, targetUrl);
                // A null processor is skipped, and exceptions from process are printed and
                // dropped.
                if(processor != null) {
                    try {
                        processor.process();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // Called right after queuing, so the activity does not stay open while the processor
        // works.
        finish();
    }

}
