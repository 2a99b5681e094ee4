/*
 * Result of a signature update for longNick: success flag, new signature and error tips.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class UpdateSignatureEvent {
    public String errorTips;
    public boolean isSuccess;
    public String longNick;
    public String newSignature;

    public UpdateSignatureEvent(String longNick) {
        this.longNick = longNick;
    }
}
