/*
 * Shows a single banner toggle, and its starting state comes from the stored "open_banner"
 * setting. Each tap flips the check mark and isOpen right away, then sends {"banner":{"msgOn":1 or
 * 0}} through EventProxy. The request callback built in onCreate records the new state in
 * EventModel when the flag is 0, and flips both back otherwise.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.event.EventModel;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.EventProxy;
import com.alibaba.icbu.app.seller.util.Logger;
import com.taobao.statistic.TBS;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerSettingActivity extends BaseActivity implements View.OnClickListener{

    private CheckedTextView banner_settint;
    /**
     * Mirrors the check mark. onClick and the request callback flip it together with the view, so
     * the two stay equal.
     */
    private boolean isOpen;
    private EventProxy proxy;

    /* (non-Javadoc)
     * @see com.alibaba.icbu.app.seller.activity.BaseActivity#getLayoutContent()
     */
    @Override
    protected int getLayoutContent() {
        return R.layout.activity_banner_setting;
    }

    /* (non-Javadoc)
     * @see com.alibaba.icbu.app.seller.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("setting_detail_banner");
        setActivityNavTitle(getResources().getString(R.string.banner_setting_title));
        banner_settint=(CheckedTextView)findViewById(R.id.banner_setting);
        banner_settint.setOnClickListener(this);
        isOpen=Global.getSettingMgr().getSettingBoolean("open_banner");
        banner_settint.setChecked(isOpen);
        // The callback reads isOpen when the request finishes, so it sees the value left by the
        // latest tap. A flag of 0 counts as success.
        proxy=new EventProxy(this,new RequestProxy.RequestCallback() {

            @Override
            public void onRequestOver(int flag) {
                if(flag==0){
                    Logger.d("Test","success");
                    EventModel.getInstance().setBannerOpen(isOpen);
                }else{
                    // revert the toggle when the request fails
                    Logger.d("Test","failed");
                    // On a non-zero flag the optimistic toggle is undone: a tap to on that fails
                    // sets both the view and isOpen back to off.
                    banner_settint.setChecked(!isOpen);
                    isOpen=isOpen ? false : true;
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.banner_setting){
            // The view and isOpen change before the request is sent, so the UI updates at once and
            // relies on the callback to revert it on failure.
            banner_settint.setChecked(!isOpen);
            isOpen=!isOpen;
            TBS.Page.buttonClicked("setting_detail_banner_to :"+(isOpen?"on":"off"));
            JSONObject objects=new JSONObject();
            JSONObject msgOnObject=new JSONObject();
            try {
                // The server payload encodes on as 1 and off as 0.
                int status=isOpen ? 1:0;
                msgOnObject.put("msgOn", status);
                 objects.put("banner", msgOnObject);
                 proxy.setAppSetting(objects);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
