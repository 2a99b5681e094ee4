/*
 * Outcome of saving the one-to-one shake setting; mresult starts false.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SaveWWP2pShakeEvent {
    public boolean mresult = false;

}
