package com.taobao.taopai.business.edit;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.SimpleFaceInfo;

public interface CompositorBridge {
    default int getFilterIndex() {
        return 0;
    }

    void setFaceShaper(SimpleFaceInfo p0);
    void setFilter(FilterRes1 p0);
    void setFaceBeautifier(BeautyData p0);
}
