package android.alibaba.openatm.callback;

/**
 * Told when the other party of a conversation starts or stops typing (0 stopped, 1 typing text,
 * 2 speaking, 3 choosing an image, 4 other input).
 */
public interface ImInputStatusChangedListener {

    void onInputStatusChange(int status);
}
