package com.alibaba.sa.base.page;

/**
 * A page of the smart assistant, such as the welcome page that a page config makes for a context.
 * Callers use no member of it yet.
 */
public interface ISAPage {
}
