/*
 * Bottom dialog with a fixed ATM share item plus one item for each installed app whose package is
 * listed in the share_app_packages resource array. Each app item carries its ShareTarget as the
 * view tag, so onClick can recover which app was tapped. Packages ending in "mms" get an SMS
 * intent, those ending in "email" an email intent, and others a plain-text ACTION_SEND limited to
 * that package. The text sent is whatever setShareContent last stored when the item is tapped. The
 * ATM action does nothing unless a subclass overrides it.
 */
package com.alibaba.icbu.app.seller.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BottomDialog implements View.OnClickListener {

    /**
     * Label, icon and package of one installed share app, read from the PackageManager.
     */
    static class ShareTarget {
        Drawable appIcon;
        CharSequence appName;
        String appPackageName;
    }

    private String shareContent;
    private int itemIconSize;

    public ShareDialog(Context context) {
        super(context);
        // The 60dp icon size in pixels is used for both the width and height of every item icon.
        itemIconSize = ScreenSizeInfo.getInstance().dip2px(60);
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void init() {
        TextView atm = (TextView) findViewById(R.id.share_item_atm);
        Drawable atmDrawable = context.getResources().getDrawable(R.drawable.share_target_atm);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set first or
        // the icon does not show.
        setDrawableBounds(atmDrawable);
        atm.setCompoundDrawables(null, atmDrawable, null, null);
        atm.setOnClickListener(this);

        LinearLayout otherAppContainer = (LinearLayout) findViewById(R.id.share_item_container);
        List<ShareTarget> sharedItems = getSharedItem();
        // The app list is hidden when no listed app is installed.
        if (sharedItems != null && !sharedItems.isEmpty()) {
            for (ShareTarget f: sharedItems) {
                // Inflated without attaching to the parent so that addView below adds each item
                // once, using the container's layout params.
                TextView appView = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_share_item,
                    otherAppContainer, false);
                appView.setText(f.appName);
                setDrawableBounds(f.appIcon);
                appView.setCompoundDrawables(null, f.appIcon, null, null);
                appView.setTag(f);
                appView.setOnClickListener(this);
                otherAppContainer.addView(appView);
            }
        } else {
            otherAppContainer.setVisibility(View.GONE);
        }

    }

    private void setDrawableBounds(Drawable atmDrawable) {
        atmDrawable.setBounds(0, 0, itemIconSize, itemIconSize);
    }

    /**
     * Keeps the order of the resource array and leaves out packages that are not installed; it
     * returns an empty list rather than null.
     */
    protected List<ShareTarget> getSharedItem() {
        List<ShareTarget> result = new ArrayList<ShareTarget>();
        // check packages
        String[] packages = context.getResources().getStringArray(R.array.share_app_packages);
        if (packages == null || packages.length <= 0) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        for (String shareAppPackage: packages) {
            ApplicationInfo appInfo = null;
            try {
                // Throws NameNotFoundException for a package that is not installed, which skips
                // that entry.
                appInfo = pm.getApplicationInfo(shareAppPackage, 0);
                ShareTarget appItem = new ShareTarget();
                appItem.appPackageName = shareAppPackage;
                appItem.appName = pm.getApplicationLabel(appInfo);
                appItem.appIcon = pm.getApplicationIcon(appInfo);
                result.add(appItem);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
                continue;
            }
        }
        return result;
    }

    /**
     * Does nothing here; subclasses override it to handle the ATM item.
     */
    protected void shareContent2ATM() {

    }

    protected void shareContent2Other(ShareTarget appItem) {
            try {
                  // The toast with the app name appears before the share intent is started.
                  Toast.makeText(context, appItem.appName.toString(), Toast.LENGTH_SHORT).show();
                  // The choice depends only on the suffix of the package name.
                  if(appItem.appPackageName.endsWith("mms")) {
                      sendSms(appItem.appPackageName);
                  }else if(appItem.appPackageName.endsWith("email")) {
                      sendEmail(appItem.appPackageName);
                  }else {
                	  Intent intent = new Intent(Intent.ACTION_SEND);
                      intent.setType("text/plain");
                      intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                      intent.setPackage(appItem.appPackageName);
                      context.startActivity(intent);
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      protected void sendEmail(String appPackageName) {
    	  Intent intent = new Intent(Intent.ACTION_SEND);
          // The message/rfc822 type asks for an email-capable activity in the chosen package.
          intent.setType("message/rfc822");
    	  intent.putExtra(Intent.EXTRA_TEXT, shareContent);
    	  intent.setPackage(appPackageName);
    	  context.startActivity(intent);
      }

      protected void sendSms(String appPackageName) {
            // The smsto: URI has no recipient, so the user chooses one; the text goes in the
            // "sms_body" extra.
            Uri smsToUri = Uri.parse("smsto:");
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            smsIntent.setPackage(appPackageName);
            smsIntent.putExtra("sms_body", shareContent);

            context.startActivity(smsIntent);
      }

    @Override
    public void onClick(View v) {
        // Any other clicked view is an app item whose tag holds its ShareTarget.
        if (v.getId() == R.id.share_item_atm) {
            shareContent2ATM();
        } else {
            shareContent2Other((ShareTarget) v.getTag());
        }
    }

}
