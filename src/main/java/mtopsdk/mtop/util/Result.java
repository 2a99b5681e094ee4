/*
 * Carries the outcome of a check: a success flag, the value produced, and an error code and
 * message when it failed.
 */
package mtopsdk.mtop.util;

/**
 * Outcome of a check: whether it passed, and the value it produced.
 */
public class Result<T> {
    /**
     * Starts true, so both constructors give a success. A failure must call setSuccess(false) and
     * is then described by errCode and errInfo.
     */
    private boolean success = true;
    private T model;
    private String errCode;
    private String errInfo;

    public Result() {
    }

    public Result(T model) {
        this.model = model;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getModel() {
        return model;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }
}
