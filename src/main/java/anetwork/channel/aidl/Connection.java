package anetwork.channel.aidl;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

import anetwork.channel.statist.StatisticData;

/**
 * A request whose answer is read as a stream: status, headers and body.
 */
public interface Connection {
    int getStatusCode() throws RemoteException;

    String getDesc() throws RemoteException;

    Map<String, List<String>> getConnHeadFields() throws RemoteException;

    ParcelableInputStream getInputStream() throws RemoteException;

    StatisticData getStatisticData() throws RemoteException;

    void cancel() throws RemoteException;
}
