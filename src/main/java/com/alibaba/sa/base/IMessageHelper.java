package com.alibaba.sa.base;

/**
 * Helper through which the smart assistant handles its messages; the default one is handed out by
 * {@link SAInterface#getDefaultMessageHelper()}. Callers use no member of it yet.
 */
public interface IMessageHelper {
}
