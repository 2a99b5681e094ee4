package com.alibaba.mobileim.kit.imageviewer;

import android.os.Bundle;

import com.alibaba.mobileim.kit.chat.ImageDetailFragment;

/**
 * The image and short-video viewer of a conversation. For the "multiImageViewer" type it hosts
 * MultiImageFragment with the intent's extras (user context, "conversation_id", "current_message",
 * "need_device_img", "extraMyComputer", "extraLongUserId") as its arguments; the image pages'
 * touches go on to that fragment.
 */
public class ShowImageActivity extends androidx.fragment.app.FragmentActivity
        implements ImageDetailFragment.OnImageFragmentListener {

    private MultiImageFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"multiImageViewer".equals(getIntent().getStringExtra("fragmentType"))) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            mFragment = MultiImageFragment.newInstance(
                    getIntent().getBooleanExtra("extraMyComputer", false),
                    getIntent().getStringExtra("extraLongUserId"));
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mFragment)
                    .commit();
        } else {
            mFragment = (MultiImageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onSingleTouch() {
        if (mFragment != null) {
            mFragment.onSingleTouch();
        }
    }

    @Override
    public void onLongTouch() {
        if (mFragment != null) {
            mFragment.onLongTouch();
        }
    }

    @Override
    public void onDialogClick() {
        if (mFragment != null) {
            mFragment.onDialogClick();
        }
    }
}
