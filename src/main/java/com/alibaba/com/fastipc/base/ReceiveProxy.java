/*
 * Reassembles a Bundle that arrived as numbered byte pieces: each message's arg1 names the
 * transfer and arg2 the piece position. Pieces are kept per transfer until the one flagged last
 * has set the piece count and every position from zero up to that count is present. The joined
 * bytes are then unmarshalled through a Parcel into a Bundle; until then null is returned.
 * handleMessage does nothing here, so callers supply their own handling.
 */
package com.alibaba.com.fastipc.base;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class ReceiveProxy
        implements ReceiveInterface {

    public static final String PEICE_LAST = "last";
    public static final String PEICE_DATA = "data";
    private HashMap<Integer, PeiceData> peiceData = new HashMap<>();

    public ReceiveProxy() {
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public final Bundle onReceivePeiceData(Message msg) {
        int index = msg.arg1; //每次都是同一个
        if (peiceData.get(index) == null) {
            peiceData.put(index, new PeiceData());
        }
        byte[] data = msg.getData().getByteArray(PEICE_DATA);
        boolean last = msg.getData().getBoolean(PEICE_LAST);
        // The last piece fixes the total: a last piece at position 2 gives 3, so pieces 0, 1 and 2
        // must all be present; pieces arriving before it are only stored.
        if (last) {
            peiceData.get(index).totalPeice = msg.arg2 + 1; //最后一块进来
        }
        peiceData.get(index).dataMap.put(msg.arg2, data);
        Bundle result = checkTransferComplted(peiceData.get(index));
        if (result != null) {
            PeiceData data1 = peiceData.remove(index);
            data1.dataMap = null;
            peiceData.remove(index);
        }
        return result;
    }

    private Bundle checkTransferComplted(PeiceData peiceData) {
        Bundle result = null;
        boolean isComplted = true;
        // No last piece has been seen yet, so the transfer cannot be complete.
        if (peiceData == null || peiceData.totalPeice <= 0) return result;
        int peicelen = 0;
        for (int i = 0; i < peiceData.totalPeice; i++) {
            if (!peiceData.dataMap.containsKey(i)) {
                isComplted = false;
                break;
            } else {
                peicelen += peiceData.dataMap.get(i).length;
            }
        }
        if (isComplted) {
            ByteBuffer buffer = ByteBuffer.allocate(peicelen);
            for (int i = 0; i < peiceData.totalPeice; i++) {
                buffer.put(peiceData.dataMap.get(i));
                peiceData.dataMap.put(i, null);
            }
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(buffer.array(), 0, peicelen);
            parcel.setDataPosition(0);
            result = new Bundle();
            result.readFromParcel(parcel);
            parcel.recycle();
            buffer.clear();
        }
        return result;
    }

    public static class PeiceData {
        int totalPeice = -1;
        HashMap<Integer, byte[]> dataMap = new HashMap<>();
    }
}
