package android.alibaba.support.base.listener;

/**
 * 运行时权限申请的结果
 */
public interface OnPermissionResultListener {

    /**
     * 权限全部获得
     */
    void onSucceed(String[] permissions);

    /**
     * 有权限被拒绝，之后仍可再次申请
     */
    default void onFailed(String[] permissions) {
    }

    /**
     * 有权限被拒绝且选择了不再询问
     */
    default void onNotAskAgain(String[] permissions) {
    }
}
