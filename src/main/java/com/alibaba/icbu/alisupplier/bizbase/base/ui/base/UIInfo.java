/*
 * A singleton enum that holds a static name-to-UIConsole map. Adding an existing name replaces its
 * console, and an unknown name returns null.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import java.util.HashMap;

public enum UIInfo {

    INSTANCE;
    private static final HashMap<String, UIConsole> uiInfo = new HashMap<String, UIConsole>();


    public void addUIConsole(String name ,UIConsole uiConsole){
        uiInfo.put(name, uiConsole);
    }

    public UIConsole getUIConsole(String name){
        return uiInfo.get(name);
    }


}
