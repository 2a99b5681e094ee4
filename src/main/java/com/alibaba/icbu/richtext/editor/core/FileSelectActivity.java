/*
 * Starts the file chooser on behalf of a caller and passes the chosen paths back through a
 * listener. The caller must set the static SelectOption before calling start. onCreate moves it
 * into the instance, clears the static, and launches FileChooserActivity for a result. That result
 * is turned into a list of paths for the listener, and the activity then finishes on every result.
 * On recreation the option is restored through the non-configuration instance, not from the static
 * field.
 */
package com.alibaba.icbu.richtext.editor.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.richtext.editor.core.sourcing.FileChooserActivity;
import com.alibaba.icbu.richtext.editor.pub.FileSelectOption;

import java.util.ArrayList;

public class FileSelectActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 1001;
    /**
     * A one-shot handoff slot: it is cleared in onCreate, so a second start without setting it
     * again gets a null option and no callback.
     */
    public static FileSelectOption SelectOption;
    private static final String TAG = "FileSelectActivity";
    private FileSelectOption mSelectOption;

    public FileSelectActivity() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        // NEW_TASK lets callers pass a non-Activity Context such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                // Each element is cast to FileChooserItem, so the chooser must return only that
                // type under this key.
                ArrayList<Parcelable> fileList = data.getParcelableArrayListExtra(AttachManagerConstants.REQUEST_NAME_LOCAL_FILE_CARD);
                // A cancelled pick, an empty list or a missing listener skips the callback, but
                // the activity still finishes.
                if (fileList != null && !fileList.isEmpty() && mSelectOption != null && mSelectOption.getListener() != null) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (Object o : fileList) {
                        FileChooserItem item = (FileChooserItem) o;
                        paths.add(item.getPath());
                    }
                    mSelectOption.getListener().onSelectDone(paths);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing after every result, including cancel, keeps this screen from staying open once
        // the chooser closes.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);

        // The chooser is launched only on first creation. After a configuration change it is still
        // open, and launching it again would open a second one.
        if (savedInstanceState == null) {
            mSelectOption = SelectOption;
            SelectOption = null;

            Intent intent = new Intent(this, FileChooserActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Restores the option saved by onRetainCustomNonConfigurationInstance, because the
            // static slot was already cleared.
            mSelectOption = (FileSelectOption) getLastCustomNonConfigurationInstance();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mSelectOption;
    }

}
