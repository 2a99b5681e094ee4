/*
 * Carries a translation trace id and an edited flag, stored as the string "1" or "0" for a
 * translated message.
 */
package android.alibaba.im.common.model.translate;

public class TranslateMessageExtra {

    public String traceId;
    public String isEdited;

    public TranslateMessageExtra(){}

    public TranslateMessageExtra(String traceId, boolean isEdited) {
        this.traceId = traceId;
        this.isEdited = isEdited ? "1" : "0";
    }
}
