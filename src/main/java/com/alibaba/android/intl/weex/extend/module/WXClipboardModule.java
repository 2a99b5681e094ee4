package com.alibaba.android.intl.weex.extend.module;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.weex.util.Logger;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class WXClipboardModule extends WXModule {
    private final String CLIP_KEY = "WEEX_CLIP_KEY_MAIN";

    @WXModuleAnno
    public void setString(String content) {
        if (content != null) {
            Context context = mWXSDKInstance.getContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(CLIP_KEY, content);
            clipboard.setPrimaryClip(clip);
        }
    }

    private static final String RESULT = "result";
    private static final String DATA = "data";
    private static final String RESULT_OK = "success";
    private static final String RESULT_FAILED = "failed";

    @WXModuleAnno
    public void getString(@Nullable JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        Map<String, Object> retData = new HashMap<>(2);
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence charSequence = coerceToText(context, item);
            retData.put(RESULT, charSequence != null ? RESULT_OK : RESULT_FAILED);
            retData.put(DATA, charSequence != null ? charSequence : "");
        } else {
            retData.put(RESULT, RESULT_FAILED);
            retData.put(DATA, "");
        }
        if (callback != null) {
            callback.invoke(retData);
        }
    }

    @Nullable
    private CharSequence coerceToText(Context context, ClipData.Item item) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }
        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {
            // First see if the URI can be opened as a plain text stream
            // (of any sub-type).  If so, this is the best textual
            // representation for it.
            FileInputStream stream = null;
            try {
                // Ask for a stream of the desired type.
                AssetFileDescriptor descr = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                stream = descr.createInputStream();
                InputStreamReader reader =
                        new InputStreamReader(stream, "UTF-8");

                // Got it...  copy the stream into a local string and return it.
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }
                return builder.toString();

            } catch (FileNotFoundException e) {
                // Unable to open content URI as text...  not really an
                // error, just something to ignore.

            } catch (IOException e) {
                // Something bad has happened.
                Logger.d("WXClipboardModule", "ClippedData Failure loading text.", e);

            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // If we couldn't open the URI as a stream, then the URI itself
            // probably serves fairly well as a textual representation.
            return uri.toString();
        }
        // Finally, if all we have is an Intent, then we can just turn that
        // into text.  Not the most user-friendly thing, but it's something.
        Intent intent = item.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        // Shouldn't get here, but just in case...
        return null;
    }
}
