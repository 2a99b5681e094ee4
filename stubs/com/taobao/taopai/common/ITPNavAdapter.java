/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.common): a plain replacement that lets the
 * program's code run; written from what its callers use. The host program installs an implementation in
 * TPAdapterInstance; the recorder opens its pages through it (a builder: navigation(context), then
 * options, then start(uri)).
 */
package com.taobao.taopai.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface ITPNavAdapter {

    void openPage(Context context, String uri);

    void openH5Page(Context context, String uri);

    void openPageForResult(Activity activity, String uri, int requestCode);

    void openPageForResult(Activity activity, String uri, Bundle bundle, int requestCode);

    void openPageForResult(Activity activity, Fragment fragment, String uri, int requestCode);

    void start(Context context, Intent intent, int requestCode);

    ITPNavAdapter navigation(Context context);

    ITPNavAdapter withFragment(Fragment fragment);

    ITPNavAdapter forResult(int requestCode);

    ITPNavAdapter addFlags(int flags);

    ITPNavAdapter putExtra(Bundle bundle);

    void start(String uri);

    Intent getIntent();
}
