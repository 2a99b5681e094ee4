/*
 * Answers A/B experiment queries by asking DataPhant for a Response per key, passing along the
 * custom condition map this instance holds. getBucket, getVariationStringMap and getResponse each
 * make a fresh ab() lookup, and getVariation builds on getVariationStringMap. condition() hands
 * back a new instance carrying its map, so the receiver's conditions stay as they were. Init
 * listeners are wrapped so that only full initialization reaches the caller.
 */
package android.alibaba.ab.interfaceimpl;

import android.alibaba.ab.interfaces.dp.DPABTestInterface;
import android.alibaba.ab.interfaces.dp.InitializedListener;
import android.app.Application;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.Response;
import com.alibaba.android.intl.dp.listner.DPInitListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Map;

public class DPABTestInterfaceImpl extends DPABTestInterface {

    /**
     * Passed to every ab() lookup; stays null for instances made with the no-arg constructor.
     */
    private Map<String, String> mCustomCondition;
    public DPABTestInterfaceImpl() {

    }

    public DPABTestInterfaceImpl(Map<String, String> customCondition) {
        mCustomCondition = customCondition;
    }

    @Override
    public void initDPABTestEnv(Application application) {
        initDPABTest(application);
    }

    @Override
    public DPABTestInterface condition(Map<String, String> customCondition) {
        // Builds a new object rather than changing this one, so a chained call such as
        // condition(map).getBucket(key) applies map to that lookup alone.
        return new DPABTestInterfaceImpl(customCondition);
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public String getBucket(String key) {
        Response response = ab(key, mCustomCondition);
        if (response != null && response.isSuccess()) {
            return response.getGroupName();
        }
        // A null or failed response yields "" here, while getVariationStringMap yields null in the
        // same case.
        return "";
    }

    @Override
    public String getVariation(String key, String name) {
        //这里不做转换，直接返回字符串，使用方根据不同的类型进行字符串转换
        String value = "";
        Map<String, String> variationMap = getVariationStringMap(key);
        if (null != variationMap && variationMap.size() > 0) {
            // The result is "" only when there is no map or it is empty; a map that lacks name
            // gives null.
            value = variationMap.get(name);
        }
        return value;
    }

    @Override
    public Map<String, String> getVariationStringMap(String key) {
        Response response = ab(key, mCustomCondition);
        Map<String, String> variationMap = null;
        if (null != response && response.isSuccess()) {
            variationMap = response.getGroupParams();
        }
        return variationMap;
    }

    @Override
    public String getResponse(String key) {
        String resStr = "";
        try {
            // Serializes the whole Response with fastjson; circular-reference detection is off, so
            // repeated objects are written out in full. Any exception leaves the result as "".
            resStr = JSON.toJSONString(ab(key, mCustomCondition), SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resStr;
    }

    private Response ab(String key, Map<String, String> customCondition) {
        return DataPhant.get().ab(key, customCondition);
    }

    public void initDPABTest(Application application) {

    }

    @Override
    public void unregisterInitListener(String id) {
        DataPhant.get().unregisterInitListener(id);
    }

    @Override
    public String registerInitListener(final InitializedListener listener) {
        // A null listener is never registered, and the caller gets "" back as its id.
        if (listener == null)
            return "";
        // The id returned by DataPhant is the one unregisterInitListener expects.
        return DataPhant.get().registerInitListener(new DPInitListener() {
            @Override
            public void onInitialized() {
                listener.onInitialized();
            }

            @Override
            public void onLocalInitialized() {
                // do nothing
            }
        });
    }
}
