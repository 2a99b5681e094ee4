/*
 * Shows installed plugins as a horizontal gallery of icons and fades in the selected plugin's
 * introduction text below them. The list comes from AliSellerPlugInManager once in onCreate, and
 * the anonymous adapter and selection listener share that same list. A button opens the main
 * plugin page and closes this screen, while Back sends the whole task to the background instead of
 * finishing.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.hermes.HermesConstants;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.List;

public class PluginIntroductionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_plugin_introduction);

        final View pluginInfoZone = findViewById(R.id.ali_plugin_info_zone);
        final TextView pluginInfo = (TextView) findViewById(R.id.ali_plugin_info);
        final Gallery gallery = (Gallery) findViewById(R.id.ali_plugins);
        gallery.setGravity(Gravity.LEFT);

        // The adapter and the selection listener both index into this one list, so positions in
        // the gallery map straight to plugins.
        final List<PlugInModel> plugins = AliSellerPlugInManager.getInstance().getAllPlugIns();
        if (plugins.size() > 0) {
            gallery.setAdapter(new BaseAdapter() {

                // 15 dp of top and bottom padding, turned into pixels once for the screen density
                // and applied to every icon view created.
                int padding = UIHelper.dip2Pixel(15, getResources());

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;

                    if (null == view) {
                        // The ImageView is created only when there is no recycled view, so its
                        // padding is set once; the icon is reloaded on every bind because a
                        // recycled view may still show another plugin.
                        view = new ImageView(PluginIntroductionActivity.this);
                        view.setPadding(0, padding, 0, padding);
                    }

                    AliSellerPluginResource pluginResource = AliSellerPluginResource.getInstance();
                    pluginResource.loadPluginIcon(plugins.get(position), (ImageView) view);
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return plugins.get(position);
                }

                @Override
                public int getCount() {
                    return plugins.size();
                }
            });

            // With more than two plugins the gallery starts on the second one, index 1, rather
            // than the first.
            if (plugins.size() > 2) {
                gallery.setSelection(1);
            }

            // One fade from fully transparent to opaque over 500 ms is shared and restarted on
            // each selection.
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);

            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The range check keeps a bad position from throwing; a plugin with a blank
                    // introduction leaves the previous text and visibility as they were.
                    if (position < plugins.size() && position >= 0) {
                        PlugInModel plugin = plugins.get(position);
                        String intro = plugin.getIntroduction();
                        if (!StringUtil.isBlank(intro)) {
                            pluginInfoZone.setVisibility(View.VISIBLE);
                            pluginInfo.setText(intro);
                            pluginInfo.startAnimation(animation);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    pluginInfo.clearAnimation();
                    // INVISIBLE rather than GONE keeps the info area's space, so the layout does
                    // not jump when a later selection shows it again.
                    pluginInfoZone.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // With no plugins the gallery is hidden, and the introduction area is left in whatever
            // state the layout gives it.
            gallery.setVisibility(View.INVISIBLE);
        }

        Button jump = (Button) findViewById(R.id.ali_experience_now);
        // In seller app style the button gets the blue background; otherwise it keeps the one from
        // the layout.
        if (HermesConstants.isSellerAppStyle()) {
            jump.setBackgroundResource(R.drawable.ali_button_blue);
        }
        jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlowUtil.launchMainPluginPage(PluginIntroductionActivity.this);
                // Finishing after the launch removes this screen from the back stack.
                PluginIntroductionActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background rather than finishing this activity;
            // other keys return false without calling super, so they are reported as not handled.
            moveTaskToBack(true);

            return true;
        }

        return false;
    }
}
