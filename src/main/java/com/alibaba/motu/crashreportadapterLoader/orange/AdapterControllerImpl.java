/*
 * Supplies the adapter's config text from the Orange group motu_adapter_config under the key
 * config. controllerConfig reads the value lazily and caches it in configContent. Once
 * registOrangeListener has run, the inner listener rewrites that same field whenever its group is
 * updated, so later reads see the new value.
 */
package com.alibaba.motu.crashreportadapterLoader.orange;

import android.util.Log;

import com.alibaba.motu.crashreportadapter.AdapterController;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

public class AdapterControllerImpl implements AdapterController {
    private static String groupName="motu_adapter_config";
    private static String key ="config";
    private String configContent=null;
    @Override
    public String controllerConfig() {
        try{
            // An empty string counts as missing, so the Orange lookup is retried on every call
            // until a non-empty value arrives. Null is returned when no value exists or the lookup
            // throws.
            if(configContent != null && configContent.length() > 0 ){
                return configContent;
            }else {
                String tempConfig = OrangeConfig.getInstance().getConfig(groupName,key,null);
                if(tempConfig != null && tempConfig.length()>0){
                    configContent = tempConfig;
                    Log.e("MotuAdapter", "get config "+ configContent);
                    return configContent;
                }else {
                    Log.e("MotuAdapter", "cannot get the config content groupName "+ groupName + " key is "+ key);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public void registOrangeListener(){
        Log.e("MotuAdapter", "regist orange listener start");
        OrangeConfig.getInstance().registerListener(new String[]{groupName},new AdapterOrangeConfigListenerV1(groupName,key));
        Log.e("MotuAdapter", "regist orange listener end");
    }

    /**
     * As a non-static inner class, it writes the enclosing controller's configContent. An update
     * can store null or an empty string, which makes controllerConfig fetch from Orange again.
     */
    public class AdapterOrangeConfigListenerV1 implements OrangeConfigListenerV1{
        private String name,key;
        public AdapterOrangeConfigListenerV1(String name,String key){
            this.name=name;
            this.key=key;
        }

        @Override
        public void onConfigUpdate(String groupName, boolean isFromCache) {
            if (groupName == null)
                return;
            if (groupName.equals(this.name)) {
                configContent = OrangeConfig.getInstance().getConfig(name, key, null);
                Log.e("MotuAdapter", "get config "+ configContent);
            }
        }
    }

}
