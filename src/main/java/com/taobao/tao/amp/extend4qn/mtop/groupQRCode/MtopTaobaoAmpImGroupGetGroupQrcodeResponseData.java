package com.taobao.tao.amp.extend4qn.mtop.groupQRCode;

public class MtopTaobaoAmpImGroupGetGroupQrcodeResponseData {
}
