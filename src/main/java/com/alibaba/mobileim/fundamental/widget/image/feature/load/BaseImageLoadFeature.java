package com.alibaba.mobileim.fundamental.widget.image.feature.load;

public class BaseImageLoadFeature {
}
