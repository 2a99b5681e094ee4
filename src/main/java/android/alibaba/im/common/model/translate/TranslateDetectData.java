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

    /**
     * Whether the detected language is one the reader is unlikely to read: detection succeeded and
     * found a language that is neither English nor the device's language.
     */
    public boolean isMinorityLang() {
        if (result == null || !result.success() || result.recognizedLanguage == null
                || result.recognizedLanguage.trim().isEmpty()) {
            return false;
        }
        String lang = result.recognizedLanguage.trim().toLowerCase(java.util.Locale.ROOT);
        int cut = lang.indexOf('-') >= 0 ? lang.indexOf('-') : lang.indexOf('_');
        if (cut > 0) {
            lang = lang.substring(0, cut);
        }
        String deviceLang = java.util.Locale.getDefault().getLanguage();
        return !"en".equals(lang) && !lang.equalsIgnoreCase(deviceLang);
    }
}
