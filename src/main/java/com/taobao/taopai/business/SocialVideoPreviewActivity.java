package com.taobao.taopai.business;

public class SocialVideoPreviewActivity {
}
