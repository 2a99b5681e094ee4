package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

/**
 * A file attached to an RFQ: its name, download url, preview image and size in bytes.
 */
public class annexFileEntity implements Serializable {

    public String fileName;
    public String fileUrl;
    public String imageUrl;
    public long fileSize;
}
