/*
 * Shows a selection page and returns the chosen id and title to the caller as a serializable
 * QNAModel under the "qna_info" extra. The incoming model is read from that same extra, so the
 * caller's earlier choice comes back unchanged if nothing new is picked. A jsCallback set in
 * onCreate either fills the model from a result map or, on a back request, returns the held model.
 * The hardware back key takes the same path. Every path that finishes here reports RESULT_OK, and
 * callers read the result with getSelectedInfo.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.ut.QuestionPageTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 话题页
 */

public class TPQNAActivity extends ShareBaseActivity {

    public static final String K_QNA_ID = "id";
    public static final String K_QNA_TITLE = "title";
    public static final String K_BIZ_TYPE = "bizType";


    private static final String DEFAULT_URL = "http://market.m.taobao.com/app/mtb/taopai-gohi/pages/questions?wh_weex=true";

    private QNAModel model;



    /**
     * Builds a JSON object string that always has bizType. It adds id and title only when the
     * incoming model has a non-empty title. It also stores that model in the field, so later
     * results start from it.
     */
    private String getInitData() {
        Map<String, String> initMap = new HashMap<>();

        initMap.put(K_BIZ_TYPE, BuildConfig.QNA_BIZ_TYPE);

        model = (QNAModel) getIntent().getSerializableExtra("qna_info");
        if (model != null && !TextUtils.isEmpty(model.title)) {
            initMap.put(K_QNA_ID, model.id);
            initMap.put(K_QNA_TITLE, model.title);
        }
        return JSON.toJSONString(initMap);
    }

    public static QNAModel getSelectedInfo(Intent data) {
        return (QNAModel) data.getSerializableExtra("qna_info");
    }


    public static class QNAModel implements Serializable {
        public String id;
        public String title;
    }


    /**
     * Returns whatever model is held and still reports RESULT_OK. The model is null if none was
     * passed in and no result map arrived.
     */
    private void processBack() {
        Intent intent = new Intent();
        intent.putExtra("qna_info", model);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_qna_activity);

        String cacheUrl = OrangeUtil.getQNAPageUrl();
        // A null or empty configured URL falls back to DEFAULT_URL.
        String loadUrl = TextUtils.isEmpty(cacheUrl) ? DEFAULT_URL : cacheUrl;
        jsCallback = new JsFinishedCallback() {
            @Override
            public void jsFinished(Map<String, String> data) {
                // A null or empty result map only shows a toast and leaves the activity open.
                if (data == null || data.isEmpty()) {
                    ToastUtil.toastShow(TPQNAActivity.this, getResources().getString(R.string.tp_gohi_link_item_no_result));
                    return;
                }
                Intent intent = new Intent();

                if (model == null) {
                    model = new QNAModel();
                }
                // A missing or empty id is stored as id "-1" with an empty title, so the caller
                // gets a model rather than null.
                if (!TextUtils.isEmpty(data.get("id"))) {
                    model.id = data.get("id");
                    model.title = data.get("title");
                } else {
                    model.id = "-1";
                    model.title = "";
                }
                intent.putExtra("qna_info", model);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void jsBack() {
                processBack();
            }
        };

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key sends it through processBack, so the result is set before
        // finishing instead of the default finish with no result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            processBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        QuestionPageTracker.TRACKER.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        QuestionPageTracker.TRACKER.onActivityResume(this, null);

    }
}
