/*
 * Base for business controllers that run background work through ThreadManager. Each job is tagged
 * with this instance's uniqueId as its group name, so all of one controller's jobs share a group.
 * The id is "BaseController " plus a UUID, made once per instance.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.controller;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.ThreadManager;

/**
 * 所有业务的 的父类
 * 在 业务 内部 创建一个本业务唯一的threadGroupId
 * 提供基本的方法，用于管理所有线程方法
 */
public class BaseController {
    public static final String sTAG = "BaseController";
    protected String uniqueId;
    protected AccountManager accountManager = AccountManager.getInstance();

    public BaseController() {
        uniqueId = sTAG + " " + UUidUtils.getUUID();
    }

    /**
     * Builds an Option with forward cancel and canStop turned on, using the same group and task
     * name as the plain submit methods.
     */
    public void submitForwardCancelJob(String taskName, Runnable job) {
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        builder.defineForwardCancel(true).defineCanStop(true).defineGroupName(getUniqueId()).defineTaskName
                (taskName).defineRunnable(job);
        ThreadManager.getInstance().submit(builder.build());
    }


    /**
     * The trailing true here, and false in the NoCancel variants, is the only difference between
     * each pair.
     */
    public void submitJob(String taskName, Runnable job) {
        ThreadManager.getInstance().submit(job, taskName, getUniqueId(), true);
    }

    public void submitJobNoCancel(String taskName, Runnable job) {

        ThreadManager.getInstance().submit(job, taskName, getUniqueId(), false);
    }

    public void submitJob(Runnable job) {

        ThreadManager.getInstance().submit(job, getUniqueId(), true);
    }

    public void submitJobNoCancel(Runnable job) {

        ThreadManager.getInstance().submit(job, getUniqueId(), false);
    }

    /**
     * Marks the job as needing serial execution within this controller's group, and passes canStop
     * through unchanged.
     */
    public void submitSerial(String taskName, boolean canStop, Runnable job) {
        Option.OptionBuilder builder = Option.OptionBuilder.acquire();
        builder.defineNeedSerial(true).defineCanStop(canStop).defineGroupName(getUniqueId()).defineTaskName
                (taskName).defineRunnable(job);
        ThreadManager.getInstance().submit(builder.build());
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Jobs submitted after a change carry the new group name, while earlier jobs keep the old one.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
