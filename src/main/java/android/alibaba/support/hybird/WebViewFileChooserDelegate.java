/*
 * Lets a web page pick files and hands the chosen URIs back to it; at most one page callback is
 * pending at a time, either the array form from onShowFileChooser or the single-Uri form from
 * openFileChooser. startPicker builds a GET_CONTENT chooser and starts it through
 * FileChooserContext with REQUEST_CODE_FILE_CHOOSER. The host must forward its onActivityResult
 * here, which answers and clears the pending callback.
 */
package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a page pick files: opens the system picker for the accepted types and hands the chosen
 * files back to the page when the picker returns.
 */
public class WebViewFileChooserDelegate {

    /**
     * onActivityResult ignores any other request code, so the host can pass all of its results
     * through.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 10086;

    /** Where the picker is started from and returns to. */
    public interface FileChooserContext {
        Context getContext();

        void startActivityForResult(Intent intent, int requestCode);
    }

    private final FileChooserContext mChooserContext;
    /**
     * Set only while a picker started for it is open; cancelPending or onActivityResult answers it
     * and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadMessage;

    public WebViewFileChooserDelegate(FileChooserContext chooserContext) {
        mChooserContext = chooserContext;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Answers any earlier request with null first, so that page is never left waiting once
        // this one replaces it.
        cancelPending();
        mFilePathCallback = filePathCallback;
        // Null params mean no type filter and a single pick.
        String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        boolean multiple = fileChooserParams != null
                && fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        return startPicker(acceptTypes, multiple);
    }

    /**
     * The same for a chooser asked for by the platform's web view.
     */
    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        cancelPending();
        mFilePathCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams != null ? fileChooserParams.getAcceptTypes() : null;
        boolean multiple = fileChooserParams != null
                && fileChooserParams.getMode() == android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        return startPicker(acceptTypes, multiple);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        cancelPending();
        mUploadMessage = uploadMsg;
        startPicker(TextUtils.isEmpty(acceptType) ? null : acceptType.split(","), false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        Uri[] results = null;
        // A cancelled picker or missing data leaves results null, which tells the page nothing was
        // picked.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clipData = data.getClipData();
            // A multi-select result carries ClipData, a single pick only getData; items without a
            // URI are skipped.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // An empty list stays null rather than becoming an empty array.
            if (!uris.isEmpty()) {
                results = uris.toArray(new Uri[0]);
            }
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            // The single-file callback gets only the first URI.
            mUploadMessage.onReceiveValue(results != null ? results[0] : null);
            mUploadMessage = null;
        }
    }

    private boolean startPicker(String[] acceptTypes, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<String>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!TextUtils.isEmpty(type) && type.trim().contains("/")) {
                    types.add(type.trim());
                }
            }
        }
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            intent.setType("*/*");
            if (types.size() > 1) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
            }
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // When the chooser can't be started, the pending callback is answered with null and false
        // is returned.
        try {
            mChooserContext.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            cancelPending();
            return false;
        }
    }

    private void cancelPending() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }
}
