package com.taobao.taopai.business.beautysticker.json;

import java.io.File;
import java.io.Serializable;

/**
 * A colour filter of the recorder and editor: its material ids, download address, unpacked
 * folder and the state of its entry in the filter list.
 */
public class FilterRes1 implements Serializable {
    public boolean choosed;
    public File dir;
    public String dirPath;
    public int drawableId;
    public int filterIndex;
    public long id;
    public String logo;
    public String name;
    /** 1 once the filter is ready to use. */
    public int status;
    public String tid;
    public String zipUrl;
}
