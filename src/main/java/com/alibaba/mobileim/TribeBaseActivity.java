/*
 * Activity base class joining IMBaseActivity with the Pointcut interface, so subclasses are
 * IMBaseActivity screens that also accept advice registration.
 */
package com.alibaba.mobileim;

import android.os.Bundle;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.kit.common.IMBaseActivity;

/**
 * 功能页面，需要继承该类才能使用aop特性
 */
public class TribeBaseActivity extends IMBaseActivity implements Pointcut {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void registerAdvice(Advice advice) {
    }

}
