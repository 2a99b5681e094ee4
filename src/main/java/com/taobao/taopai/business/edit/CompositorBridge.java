package com.taobao.taopai.business.edit;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.SimpleFaceInfo;

/**
 * What the beauty and filter panels change on the compositor of the recorder.
 */
public interface CompositorBridge {
    int getFilterIndex();

    void setFilterIndex(int filterIndex);

    void setFaceShaper(SimpleFaceInfo info);

    void setFilter(FilterRes1 filterRes);

    void setFaceBeautifier(BeautyData beauty);
}
