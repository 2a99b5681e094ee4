/*
 * Handler contract for a received push payload; the dispatcher calls beforeProcessor, processor
 * and afterProcessor in that order.
 */
package android.alibaba.businessfriends.accs;

import android.alibaba.businessfriends.sdk.pojo.AccsPushData;

/**
 * // 处理数据之前调用
 * beforeProcessor();
 * // 处理数据
 * processor();
 * // 处理数据之后调用
 * afterProcessor();
 */
public interface AccsDataProcessor {

    public void beforeProcessor();

    public void processor(AccsPushData accsPushData);

    public void afterProcessor();

}
