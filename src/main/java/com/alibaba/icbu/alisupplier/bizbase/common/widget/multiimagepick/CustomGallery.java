package com.alibaba.icbu.alisupplier.bizbase.common.widget.multiimagepick;

import java.io.Serializable;

/**
 * A picture of the device gallery offered for picking.
 */
public class CustomGallery implements Serializable {
    /** Id of the picture in the media store. */
    public long id;
    /** Path of the picture file. */
    public String sdcardPath;
    /** Whether the user picked it. */
    public boolean isSeleted;
}
