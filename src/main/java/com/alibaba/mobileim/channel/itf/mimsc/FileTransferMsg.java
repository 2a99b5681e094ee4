package com.alibaba.mobileim.channel.itf.mimsc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file that a chat sent through the cloud file store: its node in the store and what the file is.
 * unpackData reads the packed form kept with the message (a JSON object of the same fields).
 */
public class FileTransferMsg {
    private String mNodeId;
    private String mParentId;
    private String mNodeName;
    private long mNodeSize;
    private int mNodeType;
    private String mMd5;

    public String getMd5() { return mMd5; }
    public String getNodeId() { return mNodeId; }
    public String getNodeName() { return mNodeName; }
    public long getNodeSize() { return mNodeSize; }
    public int getNodeType() { return mNodeType; }
    public String getParentId() { return mParentId; }

    /** Reads the packed fields; 0 when they were read, -1 when the text is no packed file message. */
    public int unpackData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            mNodeId = object.optString("nodeId", null);
            mParentId = object.optString("parentId", null);
            mNodeName = object.optString("nodeName", null);
            mNodeSize = object.optLong("nodeSize");
            mNodeType = object.optInt("nodeType");
            mMd5 = object.optString("md5", null);
            return mNodeId == null ? -1 : 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }
}
