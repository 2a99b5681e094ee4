/*
 * start() checks its input and puts the string into the launch intent. onCreate builds a
 * full-screen ImageView as the whole content, reads the string back and hands it to Glide, which
 * loads it into the view asynchronously.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture (a URL or a local path) full screen on black; a tap closes it.
 */
public class LargeImagePreviewActivity extends Activity {

    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        // A null context or an empty string returns silently, and no screen opens.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, LargeImagePreviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless the new-task flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Checked again because the activity can be opened by an intent that start() did not
        // build.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Glide.with(this) ties the load to this activity's lifecycle, so it stops when the
        // activity is destroyed.
        Glide.with(this).load(url).into(imageView);
    }
}
