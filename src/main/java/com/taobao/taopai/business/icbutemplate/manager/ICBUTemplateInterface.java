/*
 * Callbacks the recorder hands the template manager for switching templates and stopping
 * recording.
 */
package com.taobao.taopai.business.icbutemplate.manager;

public interface ICBUTemplateInterface {
    public void modifySwitch(boolean isOpen);
    public boolean isRecording();
    public void triggerStopRecord();
}
