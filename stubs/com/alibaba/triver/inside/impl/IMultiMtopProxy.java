/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.inside.impl): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.inside.impl;

import mtopsdk.mtop.intf.Mtop;

public interface IMultiMtopProxy {
    Mtop getTBMtopInstance();

    Mtop getMtopInstance(String bizType);
}
