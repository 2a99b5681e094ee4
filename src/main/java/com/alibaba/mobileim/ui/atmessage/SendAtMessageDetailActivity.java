package com.alibaba.mobileim.ui.atmessage;

public class SendAtMessageDetailActivity extends androidx.appcompat.app.AppCompatActivity {
}
