package com.taobao.ugcvision.element.decoration;

import com.taobao.ugcvision.script.models.DecorationModel;

public interface IDecoration {
    DecorationModel getData();
}
