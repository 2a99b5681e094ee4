// Stand-in for the Nav page router library (com.taobao.android.nav): opens a URL as an ACTION_VIEW
// intent limited to this app's own activities (their intent filters decide who answers), with the
// extras, flags and request code the caller set. Answers false when no activity of the app takes it.
package com.taobao.android.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

public class Nav {
    private final Context context;
    private Fragment fragment;
    private String category;
    private Bundle extras;
    private int flags;
    private int requestCode = -1;

    private Nav(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static Nav from(Context context) {
        return new Nav(context, null);
    }

    public static Nav from(Fragment fragment) {
        return new Nav(fragment.getContext(), fragment);
    }

    /** Short names of {@link #from} used by some callers. */
    public static Nav a(Context context) {
        return from(context);
    }

    public static Nav a(Fragment fragment) {
        return from(fragment);
    }

    public Nav withExtras(Bundle bundle) {
        if (bundle != null) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putAll(bundle);
        }
        return this;
    }

    /** Short name of {@link #withExtras} used by some callers. */
    public Nav b(Bundle bundle) {
        return withExtras(bundle);
    }

    /** The same as withCategory. */
    public Nav a(String category) {
        return withCategory(category);
    }

    public Nav withCategory(String category) {
        this.category = category;
        return this;
    }

    /** Results of the opened page go to this fragment. */
    public Nav withFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Nav withFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public Nav forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Short names of {@link #forResult} used by some callers. */
    public Nav a(int requestCode) {
        return forResult(requestCode);
    }

    public Nav b(int requestCode) {
        return forResult(requestCode);
    }

    public boolean toUri(String url) {
        if (url == null || context == null) {
            return false;
        }
        return toUri(Uri.parse(url));
    }

    public boolean toUri(Uri uri) {
        if (uri == null || context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (category != null) {
            intent.addCategory(category);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            if (requestCode >= 0 && fragment != null) {
                intent.addFlags(flags);
                fragment.startActivityForResult(intent, requestCode);
            } else if (requestCode >= 0 && context instanceof Activity) {
                intent.addFlags(flags);
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
                }
                intent.addFlags(flags);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
