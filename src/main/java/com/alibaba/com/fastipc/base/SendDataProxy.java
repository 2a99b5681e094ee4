/*
 * Sends Bundles over a Messenger, either as one whole message or as a run of piece messages. A
 * bundle goes whole unless some single String, byte array, char array, CharSequence or String
 * array value is longer than the 50k piece limit; then it is marshalled to bytes and split. Every
 * transfer takes a number from a counter shared by all instances. Each message goes out through a
 * retry loop that turns repeated failure into a RemoteException.
 */
package com.alibaba.com.fastipc.base;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class SendDataProxy
        implements SendDataInterface {

    Messenger mMessenger;

    /**
     * Static, so transfer numbers are unique across all proxies in the process; the long is cast
     * to int when it is placed in arg1.
     */
    static AtomicLong mMessageIndex = new AtomicLong(0);

    public SendDataProxy(@NonNull Messenger messenger) {
        mMessenger = messenger;
    }

    @CallSuper
    @Override
    public void send(@NonNull Bundle bundle)
            throws RemoteException {
        innerSend(bundle);
    }

    private void trySend(Message msg)
            throws RemoteException {
        boolean subSuccess = false;
        int i = 0;
        // Any Throwable from send counts as a failure and is followed by a 10 ms sleep; with a
        // limit of 1000 and a step of two this allows at most 500 attempts. An interrupt during
        // the sleep is swallowed.
        while (i < Config.MAX_TRY_TIME) {
            try {
                mMessenger.send(msg);
                subSuccess = true;
            } catch (Throwable e) {
                Log.e("ipc", "" + e.getMessage(), e);
                try {
                    Thread.sleep(Config.DEFAUL_DELAY_TIME);
                } catch (InterruptedException ex) {
                }
            }
            if (subSuccess) {
                break;
            }
            // each failed attempt advances the counter by two
            i += 2;
        }
        if (i >= Config.MAX_TRY_TIME) {
            throw new RemoteException("fail to send data with try 1000 times");
        }
    }

    public void bigDataSend(@NonNull Bundle bundle)
            throws RemoteException {
        try {
            Parcel parcel = Parcel.obtain();
            bundle.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            byte[] data = parcel.marshall();
            parcel.recycle();
            // Example with 120,000 bytes: pieces 0 and 1 carry 51,200 bytes each from the reused
            // buffer, and piece 2 gets a fresh 17,600-byte buffer and the last flag, after which
            // lastPos equals the length and the loop ends.
            int index = (int) mMessageIndex.incrementAndGet();
            int lastPos = 0;
            int count = 0;
            ByteBuffer buffer = ByteBuffer.allocate(Config.PEICE_MAX_SIZE);
            while (true) {
                int per = Config.PEICE_MAX_SIZE;
                boolean last = false;
                if ((lastPos + per) >= data.length) {
                    per = data.length - lastPos;
                    buffer = ByteBuffer.allocate(per);
                    last = true;
                } else {
                    buffer.rewind();
                }
                buffer.put(data, lastPos, per);
                lastPos += per;
                // -2: piece of a big transfer
                Message msg = Message.obtain(null, -2, index, count);
                count++;
                Bundle pe = new Bundle();
                pe.putByteArray(ReceiveProxy.PEICE_DATA, buffer.array());
                pe.putBoolean(ReceiveProxy.PEICE_LAST, last);
                msg.setData(pe);
                trySend(msg);
                if (lastPos >= data.length) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, including one from trySend, is rewrapped so that only its message
            // survives.
            throw new RemoteException(e.getMessage());
        }
    }

    @CallSuper
    public void innerSend(@NonNull Bundle bundle)
            throws RemoteException {
        // 判断数据大小
        boolean bigDataFlag = false;
        // Only the listed value types are measured and all others count as zero. Text is measured
        // in chars, so a value is big when it has more than 51,200 elements, for example a
        // 60,000-byte array.
        for (String key : bundle.keySet()) {
            int keyLen = 0;
            if (bundle.get(key) instanceof String) {
                keyLen = bundle.getString(key).length();
            } else if (bundle.get(key) instanceof byte[]) {
                keyLen = bundle.getByteArray(key).length;
            } else if (bundle.get(key) instanceof char[]) {
                keyLen = bundle.getCharArray(key).length;
            } else if (bundle.get(key) instanceof CharSequence) {
                keyLen = bundle.getCharSequence(key).length();
            } else if (bundle.get(key) instanceof String[]) {
                for (String s : bundle.getStringArray(key)) {
                    keyLen += s.length();
                }
            }
            if (keyLen > Config.PEICE_MAX_SIZE) {
                bigDataFlag = true; // 一个key的值就大于50K，说明bundle数据过大
            }
        }
        if (bigDataFlag) {
            bigDataSend(bundle);
        } else {
            int index = (int) mMessageIndex.incrementAndGet();
            // -1: normal transfer
            Message msg = Message.obtain(null, -1, index, 0);
            msg.setData(bundle);
            trySend(msg);
        }

    }
}
