/*
 * Shows a dialog with a custom layout holding a title, a progress bar, a percentage label and a
 * cancel button. Both constructors inflate the layout and look up the views in initViews, so every
 * setter depends on that having run. setProgress moves the bar at once and queues a recomputation
 * of the percentage label on the handler.
 */
package com.alibaba.icbu.app.seller.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

@SuppressWarnings("deprecation")
public class AliProgressDialog extends Dialog{

    private TextView mTitle;
    private ProgressBar mProgress;
    private TextView mProgressText;
    private Button mCancelBtn;
    /**
     * Created in initViews, so its posts run on the looper of the thread that built the dialog.
     */
    private Handler mHandler;
    
    public AliProgressDialog(Context context) {
        super(context);
        
        initViews();
    }

    public AliProgressDialog(Context context, int deaultStyle) {
        super(context, deaultStyle);
        
        initViews();
    }
    
    private void initViews() {
        setContentView(R.layout.ali_progress_dialog);
        
        mTitle = (TextView) findViewById(R.id.title);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mProgressText = (TextView) findViewById(R.id.text_progress);
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mHandler = new Handler();
    }
    
    /**
     * Writes to the layout's own title view instead of the window title that Dialog would set.
     */
    @Override
    public void setTitle(int res) {
        mTitle.setText(res);
    }
    
    public void setTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setMax(int max) {
        mProgress.setMax(max);
    }
    
    /**
     * The queued runnable reads the bar's progress when it runs, not the value passed here, so the
     * label shows whatever progress is current at that moment.
     */
    public void setProgress(int progress) {
        mProgress.setProgress(progress);
        mHandler.post(new Runnable() {
            public void run() {
                updateProgressText();
            }
        });
    }
    
    /**
     * Multiplies before dividing so integer division keeps whole percents, e.g. progress 37 and
     * max 200 give 3700/200 = 18, shown as "18%". getMax() must not be zero here.
     */
    private void updateProgressText() {
        mProgressText.setText(mProgress.getProgress()*100/mProgress.getMax() + "%");
    }
    
    public void setCancelListener(View.OnClickListener cancelListener) {
        mCancelBtn.setOnClickListener(cancelListener);
    }
}
