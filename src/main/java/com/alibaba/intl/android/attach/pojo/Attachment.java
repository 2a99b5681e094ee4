package com.alibaba.intl.android.attach.pojo;

import java.io.Serializable;

/**
 * One file attached to a message or an order, as the server lists it.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Address of the file. */
    public String fileUrl;

    /**
     * The virus scan level of the file: "NORMAL", "WARNING" or "BLOCK"; any other value means
     * no level is known.
     */
    public String action;

    /** Whether the user may open the file without a warning. */
    public boolean hasPassed;

    /** Address of the file's thumbnail or type icon. */
    public String iconPath;

    /** The file's name as it was uploaded. */
    public String oraginalFileName;

    /** Size of the file in KB; 0 when the server gives it as text in sizeAndUnit. */
    public long size;

    /** Size of the file with its unit, e.g. "1.2M". */
    public String sizeAndUnit;

    /** Download state on this device: 1 not downloaded, 2 downloading, 3 downloaded. */
    public int attachStatus = 1;

    /** Length in bytes and bytes downloaded so far, while the file downloads. */
    public long length;
    public long currentSize;

    public String getFileUrl() {
        return fileUrl;
    }
}
