/*
 * Builds page URLs from a template stored in the Orange config namespace iwb_render_config.
 */
package com.alibaba.icbu.iwb.extension.container;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;

import java.util.Map;

public class IWBRenderConfig implements OrangeConfigListener {

    public static String IWB_RENDER_CONFIG_KEY = "iwb_render_config";


    /**
     * A name starting with http is returned unchanged. Any other name must not be null, because
     * startsWith runs outside the try. A missing namespace, an empty template or any exception
     * yields an empty string.
     */
    public static String getAirUrl(String key, String name) {
        if (name.startsWith("http")) {
            return name;
        }

        try {


            Map<String, String> configs = OrangeConfig.getInstance().getConfigs(IWB_RENDER_CONFIG_KEY);

            if (configs == null) {
                return "";
            }

            // page name: part after ":///" without the ".js" suffix
            String[] s1 = name.split(":///");
            String fileName = name;
            if(s1.length>1){
                fileName = s1[1].split("\\.js")[0];
            }
            String mUrl = configs.get(key);
            if (!TextUtils.isEmpty(mUrl)) {


                String airUrl = mUrl.replace("{{page}}", fileName);
                // Only the text between the first and second '?' is kept, so the example above
                // appends "&x=1" after the page is substituted.
                String s = name.split("\\?").length >= 2 ? name.split("\\?")[1] : "";
                if (!TextUtils.isEmpty(s)) {
                    airUrl += "&" + s;
                }
                return airUrl;
            }
        } catch (Exception e) {
        }

        return "";
    }

    @Override
    public void onConfigUpdate(String namespace) {

    }
}
