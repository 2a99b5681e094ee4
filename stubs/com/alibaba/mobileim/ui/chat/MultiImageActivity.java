// Stand-in for the OpenIM (mobileim) SDK: MultiImageActivity, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat;

public class MultiImageActivity extends androidx.appcompat.app.AppCompatActivity {
}
