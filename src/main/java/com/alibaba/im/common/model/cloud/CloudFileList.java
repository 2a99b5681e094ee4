package com.alibaba.im.common.model.cloud;

import java.util.ArrayList;

/**
 * One page of cloud files.
 */
public class CloudFileList {
    public ArrayList<CloudFile> list;
}
