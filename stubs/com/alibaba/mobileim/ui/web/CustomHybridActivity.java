// Stand-in for the OpenIM (mobileim) SDK: CustomHybridActivity, written from what the program's callers use.
package com.alibaba.mobileim.ui.web;

public class CustomHybridActivity extends androidx.appcompat.app.AppCompatActivity {
}
