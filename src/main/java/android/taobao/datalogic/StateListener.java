package android.taobao.datalogic;

/**
 * Told how loading a list goes: started, data arrived, finished, failed, and when the list
 * should move its selection.
 */
public interface StateListener {
    void startReceive();

    void dataReceived();

    void loadFinish();

    void error(String errorCode, String errorMsg);

    void needUpdateSelection(int position, int offset, int count);
}
