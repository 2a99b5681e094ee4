/*
 * Maps keys to ProtocolProcessor and ProtocolFragmentProcessor classes in two static maps. A key
 * is either an event name or PRE plus one of the type strings appkey, category, component or
 * module. For a protocol of one of those four types, a lookup tries the type key first and then
 * the event name. If both miss, dispatchLazyInit(1, null) is called, and the same lookups are
 * repeated once when it returns true. Callers receive classes, not instances, or null when nothing
 * matches.
 */
package com.alibaba.icbu.alisupplier.protocol.processor;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class ProtocolRegistry {

    //key为eventName，或PRE加协议类型
    private static Map<String, Class<? extends ProtocolProcessor>> processorMap = new HashMap<>();
    //key为eventName，或PRE加协议类型(type=appkey, type = category, type = component, type = module)
    private static Map<String, Class<? extends ProtocolFragmentProcessor>> fragProcessorMap = new HashMap<>();
    /**
     * Prefix that keeps type keys apart from event names; for example, type module is stored as
     * _T_module.
     */
    private static final String PRE = "_T_";

    /**
     * For a protocol of type category with event name openShop, tries _T_category and then
     * openShop. Any other type, including null, goes straight to the event name. A null protocol
     * returns null before any lookup.
     */
    public static Class<? extends ProtocolFragmentProcessor> getProtocolFragmentProcessor(Protocol protocol){
        if(protocol == null){
            return null;
        }
        String type = protocol.getType();
        Class<? extends ProtocolFragmentProcessor> processorClz = null;
        if(TextUtils.equals(type, "appkey") || TextUtils.equals(type, "category") || TextUtils.equals(type, "component") || TextUtils.equals(type, "module")) {
            processorClz = fragProcessorMap.get(PRE + type);
        }
        if (processorClz == null) {
            processorClz = fragProcessorMap.get(protocol.getEventName());
        }
        if(processorClz == null){
            //未找到时触发延迟初始化后重试
            if(CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null)){
                if(TextUtils.equals(type, "appkey") || TextUtils.equals(type, "category") || TextUtils.equals(type, "component") || TextUtils.equals(type, "module")) {
                    processorClz = fragProcessorMap.get(PRE + type);
                }
                if (processorClz == null) {
                    processorClz = fragProcessorMap.get(protocol.getEventName());
                }
            }
        }
        return processorClz;
    }

    /**
     * Same lookup order and lazy-init retry as getProtocolFragmentProcessor, against the processor
     * map.
     */
    public static Class<? extends ProtocolProcessor> getProtocolProcessor(Protocol protocol){
        if(protocol == null){
            return null;
        }
        String type = protocol.getType();
        Class<? extends ProtocolProcessor> processorClz = null;
        if(TextUtils.equals(type, "appkey") || TextUtils.equals(type, "category") || TextUtils.equals(type, "component") || TextUtils.equals(type, "module")) {
            processorClz = processorMap.get(PRE + type);
        }
        if (processorClz == null) {
            processorClz = processorMap.get(protocol.getEventName());
        }
        if(processorClz == null){
            //未找到时触发延迟初始化后重试
            if(CoreApiImpl.getInstance().getBundleMngrImpl().dispatchLazyInit(1, null)){
                if(TextUtils.equals(type, "appkey") || TextUtils.equals(type, "category") || TextUtils.equals(type, "component") || TextUtils.equals(type, "module")) {
                    processorClz = processorMap.get(PRE + type);
                }
                if (processorClz == null) {
                    processorClz = processorMap.get(protocol.getEventName());
                }
            }
        }
        return processorClz;
    }

    /**
     * An empty event name or a null class is ignored. Registering the same event name again
     * replaces the earlier class.
     */
    public static void register(String eventName, Class<? extends ProtocolProcessor> processorClz){
        if(TextUtils.isEmpty(eventName) || processorClz == null){
            return;
        }
        processorMap.put(eventName, processorClz);
    }

    /**
     * PLUGIN is stored under the appkey key, which matches protocols whose type is appkey. An int
     * outside the four constants registers nothing.
     */
    public static void registerProtocolFragmentType(@TYPE int type, Class<? extends ProtocolFragmentProcessor> processorClz) {
        if (processorClz == null) {
            return;
        }
        String key = null;
        switch (type) {
            case MODULE:
                key = PRE + "module";
                break;
            case PLUGIN:
                key = PRE + "appkey";
                break;
            case CATEGORY:
                key = PRE + "category";
                break;
            case COMPONENT:
                key = PRE + "component";
                break;
            default:
                break;
        }
        if (key != null) {
            fragProcessorMap.put(key, processorClz);
        }
    }

    /**
     * Mirrors registerProtocolFragmentType for ProtocolProcessor classes; a later class for the
     * same type replaces the earlier one.
     */
    public static void registerType(@TYPE int type, Class<? extends ProtocolProcessor> processorClz){
        if(processorClz == null){
            return;
        }
        String key = null;
        switch (type){
            case MODULE:
                key = PRE + "module";
                break;
            case PLUGIN:
                key = PRE + "appkey";
                break;
            case CATEGORY:
                key = PRE + "category";
                break;
            case COMPONENT:
                key = PRE + "component";
                break;
            default:
                break;
        }
        if (key != null) {
            processorMap.put(key, processorClz);
        }
    }

    //module：模块级协议；plugin：插件级协议；category：类目级协议；component：组件级
    public static final int MODULE = 0x01;
    public static final int PLUGIN = 0x02;
    public static final int CATEGORY = 0x03;
    public static final int COMPONENT = 0x04;
    /**
     * Limits type parameters to the four constants at source level only; the annotation is not
     * kept at run time.
     */
    @IntDef({MODULE, PLUGIN, CATEGORY, COMPONENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{}
}
