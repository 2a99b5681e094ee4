/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.engine): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.engine;

public class EngineModule {
    public static void initializeNoThrow() {
    }

    public static void initialize() {
    }
}
