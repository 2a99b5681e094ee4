/*
 * Shows a list of settings parsed from JSON text passed in through start. start puts the text into
 * the content extra, onCreate sets the layout and finds the list view, and initUI turns each
 * boolean or string entry of the JSON object into one row. initUI must run after menuItemListView
 * is found, because it hands the rows to that view.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingInfoActivity extends Activity {

    private static final String CONTENT = "content";
    CoMenuItemListView menuItemListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26 (Android O), where no orientation is
        // requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_user_setting_info);
        menuItemListView = (CoMenuItemListView) findViewById(R.id.menu_item_list_view);
        initUI();
    }

    private void initUI(){
        if (getIntent() != null) {
            String content = getIntent().getStringExtra(CONTENT);
            if(!TextUtils.isEmpty(content)){
                // Everything up to and including the first newline is dropped. With no newline,
                // indexOf gives -1, so the substring starts at 0 and the whole text is kept.
                // Example: a first line head followed by {"wifi":true} leaves just {"wifi":true}.
                String realContent = content.substring(content.indexOf('\n')+1);
                try {
                    JSONObject contentObject = new JSONObject(realContent);
                    Iterator<String> iterator = contentObject.keys();
                    List<CoMenuItemListView.SettingsItem> settingsItemList = new ArrayList<>();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        // Booleans become type 0 rows with the checked state set, and strings
                        // become type 2 rows with the value as right-hand text. Numbers, nested
                        // objects, arrays and JSON null are skipped. Row order follows the order
                        // of JSONObject's key iterator.
                        if(contentObject.get(key) instanceof Boolean){
                            CoMenuItemListView.SettingsItem breakPointResumeItem = new CoMenuItemListView.SettingsItem();
                            breakPointResumeItem.setSettingText(key)
                                    .setType(0)
                                    .setChecked(contentObject.getBoolean(key));
                            settingsItemList.add(breakPointResumeItem);
                        }else if(contentObject.get(key) instanceof String){
                            CoMenuItemListView.SettingsItem breakPointResumeItem = new CoMenuItemListView.SettingsItem();
                            breakPointResumeItem.setSettingText(key)
                                    .setType(2)
                                    .setSettingRightText(contentObject.getString(key));
                            settingsItemList.add(breakPointResumeItem);
                        }
                    }
                    menuItemListView.initSettingItems(settingsItemList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }


    /**
     * Puts content into the extra that initUI reads; a leading line before the JSON is stripped
     * there.
     */
    public static void start(Context context,String content){
        Intent intent = new Intent(context,UserSettingInfoActivity.class);
        intent.putExtra(CONTENT,content);
        context.startActivity(intent);
    }
}
