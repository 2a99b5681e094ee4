/*
 * Names for how a message shows and for which image resolution is sent or shown, kept as string
 * constants in nested classes.
 */
package com.alibaba.mobileim.channel;

public class YWEnum {

    public static class MessageShowType {
        /**
         * DEFAULT is null, so comparing against it is only a null check.
         */
        public static final com.alibaba.mobileim.channel.YWEnum.MessageShowType DEFAULT = null;
        public static final String WITHOUT_BUBBLE = "WITHOUT_BUBBLE";
    }

    public static class SendImageResolutionType {
        public static final String ORIGINAL_IMAGE = "ORIGINAL_IMAGE";
    }

    public static class ShowImageResolutionType {
        public static final String BIG_IMAGE = "BIG_IMAGE";
        public static final String ORIGINAL_IMAGE = "ORIGINAL_IMAGE";
        public static final String THUMNAIL_IMAGE = "THUMNAIL_IMAGE";
    }
}
