/*
 * Recording phases of one template item, each tied to an int code running from -1 (uninitialised)
 * to 2 (recorded).
 */
package com.taobao.taopai.business.icbutemplate.template;

public enum TemplateState {
    UNINIT(-1), PREPARE(0), RECORDING(1), RECORDED(2);
    private int value;
    TemplateState(int src){
        value = src;
    }

    public int value(){
        return value;
    }
}
