package android.alibaba.im.common.model.cloud;

/**
 * Server reply to saving a file to the personal cloud disk: 200 is success, 3001 means a file of the
 * same name is already there.
 */
public class BaseSaveResult {
    public int code;
    public String message;
}
