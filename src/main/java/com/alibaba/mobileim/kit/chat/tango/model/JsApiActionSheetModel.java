/*
 * fastjson binding for a JS API call: plugin and action name the call, and args stays raw JSON.
 * The nested classes give typed shapes for args: navigation menu items, a multi-choice sheet, and
 * an mtop request whose data holds messages with md5 values, a scene and a version code.
 */
package com.alibaba.mobileim.kit.chat.tango.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class JsApiActionSheetModel {
    @JSONField(name = "plugin")
    public String plugin;

    @JSONField(name = "action")
    public String action;

    /**
     * Stays an untyped JSONObject because its layout differs per call; it can be bound to one of
     * the nested Args classes.
     */
    @JSONField(name = "args")
    public JSONObject args;

    public static class NavigationArgs {

        /**
         * Each field is bound through its JSONField name, so renaming a Java field does not change
         * the JSON key it maps to.
         */
        @JSONField(name = "watch")
        public boolean watch;

        @JSONField(name = "textColor")
        public String textColor;

        @JSONField(name = "items")
        public List<Item> items;

        public static class Item {
            @JSONField(name = "id")
            public String id;
            @JSONField(name = "text")
            public String text;
            @JSONField(name = "url")
            public String url;
            /**
             * A missing key in the JSON leaves this false, so no red dot shows.
             */
            @JSONField(name = "showRedDot")
            public boolean showRedDot;
        }
    }

    public static class MultiChoiceArgs {
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "cancelButton")
        public String cancelButton;
        @JSONField(name = "otherButtons")
        public List<String> otherButtons;

    }

    public static class MtopRequestArgs {

        @JSONField(name = "api")
        public String api;

        @JSONField(name = "needLogin")
        public boolean needLogin;

        @JSONField(name = "data")
        public Data data;

        public static class Data {
            @JSONField(name = "messages")
            public List<Message> messages;
            @JSONField(name = "scene")
            public String scene;
            /**
             * The initializer runs when fastjson builds the object, so JSON without versionCode
             * yields "10", and serializing an untouched Data writes "10".
             */
            @JSONField(name = "versionCode")
            public String versionCode = "10";

            public static class Message {
                @JSONField(name = "message")
                public String message;
                @JSONField(name = "md5")
                public String md5;
            }
        }
    }
}
