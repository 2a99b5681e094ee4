package android.alibaba.hermesbase.callback;

/**
 * 底部引导条被用户关闭
 */
public interface BottomGuideCloseCallback {

    void onClickClose();
}
