package android.alibaba.im.common.model.translate;

public class TranslateDetectData {

    private static final String SUCCESS = "true";

    public String fail;
    public Result result;
    public String partialSuccess;

    public String flag;

    public static class Result {
        public String success;//true or false
        public String text;
        public String recognizedLanguage;

        /**
         * Case-insensitive match against "true"; a null or any other value counts as failure.
         */
        public boolean success() {
            return SUCCESS.equalsIgnoreCase(success);
        }
    }
}
