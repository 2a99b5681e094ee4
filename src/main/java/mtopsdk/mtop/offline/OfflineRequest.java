/*
 * Holds what is needed to replay an Mtop call later: the request, its network properties and the
 * full base URL, all taken from an MtopProxy. It converts itself to and from bytes with standard
 * Java object serialization so it can be stored while offline. getMtopProxy then rebuilds a fresh
 * proxy from the restored fields.
 */
package mtopsdk.mtop.offline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * 进入离线队列的请求对象
 */
class OfflineRequest implements Serializable{
    public static final String TAG = "OfflineRequest";

    private MtopRequest request;
    private MtopNetworkProp networkProp;
    private String fullBaseUrl;



    public OfflineRequest(MtopProxy mtopProxy) {
        this.request = mtopProxy.mtopRequest;
        this.networkProp = mtopProxy.property;
        this.fullBaseUrl = mtopProxy.getFullBaseUrl();
    }

    public static OfflineRequest fromByteArray(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        OfflineRequest result = null;
        try {
            ObjectInputStream inputStream = new ObjectInputStream(bis);
            // Any failure is logged and yields null instead of propagating, including a stream
            // that does not hold an OfflineRequest and so raises ClassCastException.
            result = (OfflineRequest) inputStream.readObject();
        } catch (Exception e) {
            TBSdkLog.e(TAG, "read offline request from stream failed --" + e.toString());
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    public static byte[] toByteArray(OfflineRequest offlineRequest) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            // writeObject also serializes the three fields, so a non-serializable MtopRequest or
            // MtopNetworkProp throws NotSerializableException. That is an IOException, so the
            // method returns null.
            ObjectOutputStream outputStream = new ObjectOutputStream(bos);
            outputStream.writeObject(offlineRequest);
            result = bos.toByteArray();
        } catch (IOException e) {
            TBSdkLog.e(TAG, "write offline request to stream failed --" + e.toString());
        } finally {
            try {
                bos.close();
            } catch (IOException e) {

            }
        }
        return result;
    }

    public MtopProxy getMtopProxy() {
        MtopProxy mtopProxy = new MtopProxy(request, networkProp, null, null);
        // The base URL is set on the rebuilt proxy explicitly because it is stored separately from
        // the request and the properties.
        mtopProxy.setFullBaseUrl(fullBaseUrl);
        return mtopProxy;
    }


}
