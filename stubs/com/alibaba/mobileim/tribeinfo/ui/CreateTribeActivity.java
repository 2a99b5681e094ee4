// Stand-in for the OpenIM (mobileim) SDK: CreateTribeActivity, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui;

public class CreateTribeActivity extends androidx.appcompat.app.AppCompatActivity {
}
