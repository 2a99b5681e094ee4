/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.workspace.app): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.workspace.app;

import com.brinoro.export.IUploaderManager;

public class ServiceHostService {
    public static IUploaderManager getUploaderManager() {
        return null;
    }
}
