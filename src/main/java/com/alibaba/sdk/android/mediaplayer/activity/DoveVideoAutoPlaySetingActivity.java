/*
 * Shows a settings screen made only of the activity_dove_video_auto_play_seting layout, with no
 * logic of its own.
 */
package com.alibaba.sdk.android.mediaplayer.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;

public class DoveVideoAutoPlaySetingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dove_video_auto_play_seting);
    }
}
