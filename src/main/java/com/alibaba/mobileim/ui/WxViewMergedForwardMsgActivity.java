package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a merged forwarded message: the header's summary as the title and one line
 * "displayName: content" for each forwarded entry of the content JSON under "merged_forward_msg".
 */
public class WxViewMergedForwardMsgActivity extends androidx.appcompat.app.AppCompatActivity {
    public static final String EXTRA_MERGED_FORWARD_MSG = "merged_forward_msg";

    protected TextView mTitleView;
    protected ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(this);
        mListView = new ListView(this);
        root.addView(mTitleView);
        root.addView(mListView);
        setContentView(root);

        List<String> lines = new ArrayList<String>();
        YWMessage msg = (YWMessage) getIntent().getSerializableExtra(EXTRA_MERGED_FORWARD_MSG);
        if (msg != null && !TextUtils.isEmpty(msg.getContent())) {
            JSONObject content = JSON.parseObject(msg.getContent());
            JSONObject header = content.getJSONObject("header");
            if (header != null) {
                mTitleView.setText(header.getString("summary"));
            }
            JSONObject internal = content.getJSONObject("internal");
            JSONArray data = internal == null ? null : internal.getJSONArray("data");
            for (int i = 0; data != null && i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                lines.add(item.getString("displayName") + ": " + entryText(item));
            }
        }
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }

    /** A text entry shows its content; a picture or a location shows what kind it is. */
    private String entryText(JSONObject item) {
        Integer subType = item.getInteger("subType");
        if (subType != null && subType == 1) {
            return getString(R.string.ww_pic_msg);
        }
        if (subType != null && subType == 2) {
            return getString(R.string.ww_location_msg);
        }
        return item.getString("content");
    }
}
