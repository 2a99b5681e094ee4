package android.alibaba.im.common.model.card;

/**
 * What a tap on a card does: open a page (type "jumpUrl", targetUrl) or show a message (type
 * "toast", message).
 */
public class Action {

    public static final String TYPE_JUMP_URL = "jumpUrl";
    public static final String TYPE_TOAST = "toast";

    private String type;
    private String targetUrl;
    private String message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isJumpUrl() {
        return TYPE_JUMP_URL.equals(type);
    }

    public boolean isToast() {
        return TYPE_TOAST.equals(type);
    }
}
