/*
 * Static helpers that open the public-account list, message-list, account-profile and
 * information-detail screens from a given Activity, passing ids as intent extras. The first three
 * set FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task comes forward and the
 * activities above it are cleared; launchInformationPage sets no flags.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.app.Activity;
import android.content.Intent;

public class InformationController {

    public static void enterAccountListActivity(Activity target) {
        Intent intent = new Intent(target, PublicAccountListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        target.startActivity(intent);
    }

    public static void enterMessageListActivity(Activity target, String accountId) {
        Intent intent = new Intent(target, MessageDigestListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("_id", accountId);
        target.startActivity(intent);
    }

    /**
     * Same as the three-argument form with exitUnSubscribed false.
     */
    public static void enterAccountProfileActivity(Activity target, String accountId) {
        enterAccountProfileActivity(target, accountId, false);
    }

    public static void enterAccountProfileActivity(Activity target, String accountId, boolean exitUnSubscribed) {
        Intent intent = new Intent(target, PublicAccountProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("_account_id", accountId);
        intent.putExtra("_exit_unsubscribed", exitUnSubscribed);
        target.startActivity(intent);
    }

    public static void launchInformationPage(Activity activity, String informationId) {
        Intent intent = new Intent(activity, InformationDetailActivity.class);
        // This key matches INFORMATION_SUBSCRIPTION_INFORMATIONID, which InformationDetailActivity
        // reads in onCreate.
        intent.putExtra("informationId", informationId);
        activity.startActivity(intent);
    }

}
