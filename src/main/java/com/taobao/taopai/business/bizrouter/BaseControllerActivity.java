package com.taobao.taopai.business.bizrouter;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the taopai pages that the biz router opens. */
public class BaseControllerActivity extends AppCompatActivity {
}
