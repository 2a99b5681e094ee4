package com.alibaba.hermes.im.control.translate;

public class BuyerTranslateAutoOpenHelper {

}
