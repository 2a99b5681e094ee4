package com.alibaba.com.fastipc.base;

import android.os.Bundle;
import android.os.Message;

/**
 * Receiving end of the IPC link: whole messages go to handleMessage, pieces of a big transfer to
 * onReceivePeiceData, which returns the rebuilt Bundle once the last piece is in, else null.
 */
public interface ReceiveInterface {

    void handleMessage(Message msg);

    Bundle onReceivePeiceData(Message msg);
}
