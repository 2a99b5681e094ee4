package com.alibaba.icbu.alisupplier.coreplugin.biz;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

/**
 * 插件调用者，包含了调用所需的信息，例如AppPageRecord，如有可能包括嵌入fragment
 */

public interface PluginCaller {

    /**
     * 预创建，如果实现了这个接口，则controller会强制根据这个接口去创建插件对应的界面栈，如果没有实现，则controller会根据自己的逻辑去创建界面栈和嵌入页（如有）
     *
     * @return 是否成功构建
     */
    boolean call();

    /**
     * 得到调用插件需要的界面栈，controller会根据这个标识找到相应的界面栈
     *
     * @throws StartAppException getPluginRecord时如果出现启动页面异常时抛出
     */
    QAPAppPageRecord getAppPageRecord() throws StartAppException;

    /**
     * 由调度者提供的嵌入fragment。如有，controller根据是否存在该fragment去创建界面栈
     *
     * @return 如果根据调用者自身存在一个预构建的fragment，则controller根据界面的reuse来进行调用
     */
    Fragment obtainEmbedFragment();
}
