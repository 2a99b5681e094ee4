/*
 * Shows the push-notification settings for one message source and lets the user switch each
 * message group on or off. onCreate reads the source ID from the launching Intent and finishes if
 * it is blank. Otherwise requestTask fetches the settings and builds one checkbox row per group
 * inside settingZone. Toggling a checkbox goes through checkListener to requestSubmitTask, which
 * sends that group's new state, using the checkbox tag as the group key. showProgress,
 * hideProgress and showNetworkUnavailable switch between the loading, content and error views, and
 * a tap on the error view or onRefresh repeats the fetch.
 */
package com.alibaba.icbu.app.seller.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.config.AppNewConfig;
import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.plugin.AliSellerMessageAccountModel;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.seller.plugin.PlatformProxy;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageSettingActivity extends BaseActivity {
    /**
     * Intent extra key holding the source ID; a blank value closes the screen at once with a
     * toast.
     */
    public static final String MESSAGE_ID = "_message_id";

    private PlatformProxy proxy;
    /**
     * Source ID sent as pluginId with both requests; it starts as an empty string and initData
     * replaces it.
     */
    private String messageId = "";
    private TextView plugin_detail;
    private ImageView avatar;
    private ViewGroup settingZone;
    private LinearLayout messageIntroduction;
    private ProgressBar progressBar;
    private View networkTip;

    @Override
    protected int getLayoutContent() {
        return R.layout.message_setting;
    }

    /**
     * One checkbox per message group from the last fetch, in server order; it is rebuilt on every
     * successful fetch.
     */
    private CheckBox[] settingChecks;

    private long dirtyFlog;

    private AliSellerMessageAccountModel msgModel;

    /**
     * One listener is shared by every row's checkbox; the tag carries the group key, so a checkbox
     * whose tag is blank sends nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!StringUtil.isBlank((String)buttonView.getTag())) {
                requestSubmitTask((String)buttonView.getTag(), isChecked);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData returns false only when the Intent carries a blank source ID; then no views are
        // looked up and no request is made.
        if (!initData()) {
            finish();
        } else {
            initTitle();
            // The page name is built from the source ID, so ID abc gives abc_message_setting.
            createPage(messageId + "_message_setting");
            avatar = (ImageView)findViewById(R.id.plugin_icon);
            settingZone = (ViewGroup)findViewById(R.id.message_setting_zone);
            messageIntroduction = (LinearLayout)findViewById(R.id.message_introduction);
            progressBar = (ProgressBar)findViewById(R.id.grogress_bar);
            networkTip = findViewById(R.id.network_error_zone);
            // The error view doubles as a retry button.
            networkTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestTask();
                }
            });
            plugin_detail = (TextView)findViewById(R.id.plugin_detail);
            // The loading state is shown before the first fetch; the response callbacks replace it
            // with either the content or the error view.
            showProgress();
            requestTask();
        }
    }

    @Override
    public void onRefresh() {
        requestTask();
    }

    /**
     * 功能：设置消息
     */
    private void requestTask() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pluginId", messageId);

        // Fetches the settings for messageId and renders them; onRefresh and a tap on the error
        // view call this again.
        RealizeApiTask dateTask = new RealizeApiTask(AppNewConfig.MESSAGE_GET_PUSH_SETTINGS, paramsMap,
                        new ResponseDelivery<OceanServerResponse>() {

                            @Override
                            public void deliveryResult(OceanServerResponse resp) {
                                // Success switches to the content views before the rows are built.
                                hideProgress();
                                AliSellerPluginResource.getInstance().loadImage(
                                                resp.getBody(MessageEntity.class).getIconUrl(), avatar);
                                plugin_detail.setText(resp.getBody(MessageEntity.class).getIntroduction());
                                LayoutInflater inflater = getLayoutInflater();
                                // The array length equals the group count, and position indexes it
                                // one-to-one while the loop walks the same list.
                                settingChecks = new CheckBox[resp.getBody(MessageEntity.class).getMessageGroups()
                                                .size()];
                                // Rows from an earlier fetch are dropped first, so a retry or
                                // refresh does not duplicate them.
                                settingZone.removeAllViews();
                                int position = 0;
                                for (MessageGroups messageGroup : resp.getBody(MessageEntity.class)
                                                .getMessageGroups()) {
                                    View v = inflater.inflate(R.layout.message_setting_item, null);
                                    settingZone.addView(v);
                                    TextView textTitle = (TextView)v.findViewById(R.id.message_setting_text);
                                    textTitle.setText(messageGroup.getGroupName());
                                    settingChecks[position] = (CheckBox)v.findViewById(R.id.message_setting_check);
                                    // The listener is attached before setChecked, and the tag is
                                    // set only after it, so while the server state is applied the
                                    // listener sees the row's earlier tag, not this group's key.
                                    settingChecks[position].setOnCheckedChangeListener(checkListener);
                                    settingChecks[position].setChecked(messageGroup.isMessageOn());
                                    settingChecks[position].setTag(messageGroup.getMessageGroup());
                                    settingChecks[position].setEllipsize(TextUtils.TruncateAt.END);
                                    position++;
                                }
                            }

                            @Override
                            public void deliveryError(int errorCode, String msg) {
                                // Any error, whatever its code, shows the retry view and hides the
                                // content.
                                showNetworkUnavailable();
                            }
                        });

        dateTask.doAsyncTask();
    }

    /**
     * 功能：提交设置
     *
     * @param messageFlag
     *            message group
     * @param switcht
     *            （true：open false：close）
     */
    private void requestSubmitTask(String messageFlag, boolean switcht) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pluginId", messageId);
        paramsMap.put("messageGroup", messageFlag);
        paramsMap.put("messageOn", String.valueOf(switcht));

        // Sends one group's new state, with messageOn as the text true or false. Both callbacks
        // are empty, so no result is shown and the checkbox keeps the state the user set.
        RealizeApiTask dateTask = new RealizeApiTask(AppNewConfig.MESSAGE_SET_PUSH_SETTINGS, paramsMap,
                        new ResponseDelivery<OceanServerResponse>() {

                            @Override
                            public void deliveryResult(OceanServerResponse resp) {

                            }

                            @Override
                            public void deliveryError(int errorCode, String msg) {

                            }
                        });

        dateTask.doAsyncTask();

    }

    /**
     * 初始化数据
     *
     */
    private boolean initData() {
        Intent intent = getIntent();
        // With no Intent at all the method still returns true, and messageId stays empty.
        if (intent != null) {
            messageId = intent.getStringExtra(MESSAGE_ID);
            if (StringUtil.isBlank(messageId)) {
                //No settings for this app.
                UIHelper.showToastAsCenter(this, "No settings for this app.");
                return false;
            }
        }
        return true;
    }

    private void initTitle() {
        Intent intent = getIntent();
        // The screen title comes from the _list_name extra.
        String nameString = intent.getStringExtra("_list_name");
        setActivityNavTitle(nameString);
    }

    /**
     * Each of the three view-state methods sets all four views, so afterwards exactly one of
     * progress, error or content (zone plus introduction) is visible.
     */
    private void showProgress() {
        settingZone.setVisibility(View.GONE);
        messageIntroduction.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        networkTip.setVisibility(View.GONE);
    }

    private void showNetworkUnavailable() {
        settingZone.setVisibility(View.GONE);
        messageIntroduction.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        networkTip.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        settingZone.setVisibility(View.VISIBLE);
        messageIntroduction.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        networkTip.setVisibility(View.GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
