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

    public String getFileUrl() {
        return fileUrl;
    }
}
