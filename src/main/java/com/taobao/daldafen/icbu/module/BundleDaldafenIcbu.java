/*
 * Declares the "qianniuicbu" bundle as one shared instance. It registers no services; its only
 * startup work is installing the dynamic card click handler into ImBizProvider when the app is
 * created.
 */
package com.taobao.daldafen.icbu.module;

import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardCardClickServiceImpl;

public class BundleDaldafenIcbu extends AbsBundle {

    /**
     * The instance is built when Holder is first used, which happens on the first getInstance
     * call.
     */
    public static class Holder {
        static BundleDaldafenIcbu instance = new BundleDaldafenIcbu();
    }

    public static BundleDaldafenIcbu getInstance() {
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "qianniuicbu";
    }

    @Override
    public void registerServices() {

    }

    @Override
    public void onAppCreate() {
        ImBizProvider.getInstance().setDynamicCardClickService(new DynamicCardCardClickServiceImpl());
    }
}
