package com.alibaba.icbu.privetec.inner.statis;

import java.util.Map;

/**
 * One condition on the args of a recorded UT event.
 */
public abstract class UtCheckRule {

    public abstract boolean check(Map<String, String> args);
}
