// Stand-in for the OpenIM (mobileim) SDK: AddDynamicMessage, written from what the program's callers use:
// a dynamic (template) message and the template that says how it is laid out.
package com.alibaba.mobileim.lib.model.message;

public class AddDynamicMessage extends com.alibaba.mobileim.conversation.YWMessage {
    public Template mTemplate;

    /** The template of a dynamic message: its layout ("center", "fullscreen", ...). */
    public static class Template {
        private String layout;

        public String getLayout() { return layout; }

        public void setLayout(String layout) { this.layout = layout; }
    }
}
