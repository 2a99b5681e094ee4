// Stand-in for the OpenIM (mobileim) SDK: VideoChatActivity, written from what the program's callers use.
package com.alibaba.mobileim.ui.videochat;

public class VideoChatActivity extends androidx.appcompat.app.AppCompatActivity {
}
