/*
 * Shows a popup menu offering three ways to add an attachment and forwards the chosen action to an
 * AttachmentListController. The first call to show builds the PopupMenu with action ids 101
 * (images), 102 (camera) and 103 (files) and attaches it to the given activity; later calls only
 * show it again. The activity is held through a weak reference, and a click is dropped if that
 * activity is gone or no controller has been set.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.app.Activity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.ui.PopupMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件添加菜单
 */
public class AttachmentPopupMenu implements PopupMenu.MenuOnClickListener {

    private PopupMenu                 mMenu;
    /**
     * Set only when the menu is first built, so clicks always go to the activity the menu was
     * built in.
     */
    private WeakReference<Activity>   mRef;
    private AttachmentListController  mController;

    private void initViews(PopupMenu menu, Activity context) {
        List<PopupMenu.MenuItem> items = new ArrayList<PopupMenu.MenuItem>();
        PopupMenu.MenuItem item = new PopupMenu.MenuItem();
        item.actionId = 101;
        item.titleId = R.string.menu_from_images;
        items.add(item);

        item = new PopupMenu.MenuItem();
        item.actionId = 102;
        item.titleId = R.string.menu_from_camera;
        items.add(item);

        item = new PopupMenu.MenuItem();
        item.actionId = 103;
        item.titleId = R.string.menu_from_files;
        items.add(item);

        mRef = new WeakReference<Activity>(context);
        // Menu items are built with the application context, while the activity is kept only
        // through mRef.
        menu.initMenu(context.getApplicationContext(), items, true);
    }

    public void show(Activity context) {
        if (mMenu == null) {
            mMenu = new PopupMenu();
            mMenu.setOnClickListener(this);
            initViews(mMenu, context);
            mMenu.buildInActivity(context, true);
        } else {
            mMenu.show();
        }
    }

    public void setController(AttachmentListController controller) {
        mController = controller;
    }

    public void hide() {
        if (mMenu != null) {
            mMenu.hide();
        }
    }

    /**
     * Returns false when the menu was never built, leaving the back key to the caller.
     */
    public boolean handleBackKeyPressed() {
        return (mMenu != null) ? mMenu.handleBackKeyPressed() : false;
    }

    @Override
    public void onClick(int actionId) {
        Activity context = mRef.get();
        if (context == null) {
            return;
        }
        if (mController != null) {
            // These ids match the ones assigned in initViews; any other id does nothing.
            switch (actionId) {
            case 101:
                mController.pickImageFromImageExplorer(context);
                break;
            case 103:
                mController.pickFileFromFileExplorer(context);
                break;
            case 102:
                mController.pickImageFromCamera(context);
                break;
            }
        }
    }
}
