/*
 * Share hook for a tribe QR code; BaseAdvice.onClickShare has this same signature.
 */
package com.alibaba.mobileim.aop.pointcuts;

public interface CustomShareTribeQrCodeAdvice {
    boolean onClickShare(com.alibaba.mobileim.utility.UserContext arg0, String arg1);
}
