/*
 * Developer screen offering two tools, chosen by view id in onClick. The database tool counts rows
 * in three tables on a new thread and passes the text to postDisplayInfo, which builds the dialog
 * on a main-looper handler. The memory tool shows a memory summary dialog; its positive button
 * grows a static long array and reopens the dialog with fresh figures. The handler is state shared
 * by both threads, so onDestroy empties its queue and a scan that finishes late shows nothing.
 */
package com.taobao.qianniu.ui;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.steelorm.dao.DBProvider;

public class DevelopActivity extends BaseFragmentActivity implements android.view.View.OnClickListener {
    View mRootView;
    private DBProvider dbProvider = DBManager.getDBProvider();
    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Bound to the main looper so code running on the worker thread in scanDBInfo can hand dialog
     * work back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    static {
        ReportUtil.by(321862654);
        ReportUtil.by(-1201612728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_activity_develop);
        mRootView = findViewById(R.id.root_layout);

    }


    @Override
    protected void onDestroy() {
        // A null token matches every pending runnable and message, so a dialog queued by an
        // unfinished scan is dropped rather than shown after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_db_info) {
            scanDBInfo();
        } else if (v.getId() == R.id.eat_memory) {
            eatMemory();
        }
    }

    public void scanDBInfo() {
        // The table counts run off the UI thread because each one blocks on a query; only the
        // finished string goes back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String colNumber = countQNTable("MESSAGES").toString();
                String catNumber = countQNTable("MC_CATEGORY").toString();
                String sysNumber = countQNTable("PROTOCOL").toString();
                // Each part reads like "MESSAGES column size: 42", or ends in " unknown" if that
                // table's count failed, so a failure in one table never hides the others.
                String info = colNumber + ";\n" + catNumber + ";\n" + sysNumber + ";" + "\n\nIM数据\n账号 [当前账号]:\n";
                postDisplayInfo(info+"");
            }
        }).start();
    }

    public void eatMemory() {
        final CoAlertDialog.Builder dialog = new CoAlertDialog.Builder(this);
        dialog.setMessage(dumpMemory());
        dialog.setNegativeButton("知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("吃内存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Each press allocates a new array 1024*1024 longs (about 8 MB) larger than
                    // the current one and keeps it in the static field, so the memory outlives
                    // this activity. If the allocation throws OutOfMemoryError, the error is
                    // printed and memeory keeps its previous size.
                    long[] large=new long[memeory.length+1024*1024];
                    memeory=large;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                dumpMemory();
                dialog.dismiss();
                // Dismissing and then calling eatMemory again opens a new dialog whose message is
                // built from a new dumpMemory reading, showing the effect of the allocation.
                eatMemory();

            }
        });

        dialog.create().show();

    }

    String dumpMemory() {
        ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityMgr.getMemoryInfo(outInfo);
        // Runtime and MemoryInfo report bytes, and dividing by 1024 twice gives MB; for example a
        // totalMemory of 268435456 is shown as 256.
        int targetMax = (int)Runtime.getRuntime().maxMemory()/1024/1024;
        long targetUse = (int)Runtime.getRuntime().totalMemory()/1024/1024;
        long targetFree = (int)Runtime.getRuntime().freeMemory()/1024/1024;
        String infoTarget = "";
        // availMem is the memory available on the whole device, while the next two values describe
        // this process's heap. Each value is followed by MB and a newline.
        infoTarget += "手机当前剩余内存：" + outInfo.availMem/1024/1024;
        infoTarget += "MB\n卖家分配的内存：" + targetUse;
        infoTarget += "MB\n卖家当前剩余：" + targetFree + "MB\n";
        return infoTarget;
    }
    /**
     * Static, so the grown array is shared by every instance and survives recreation; it starts at
     * one element.
     */
    static long memeory[]=new long[1];


    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openIoc().openMsgBus();
    }

    private String countQNTable(final String name) {
        final String selectSql = "SELECT COUNT(*) FROM " + name;
        final String returnVal = name + " column size: ";

        Cursor cursor = null;
        try {
            cursor = dbProvider.a(selectSql, null);
            // The count is read from column 0 of the first row. An empty cursor, or any exception
            // such as a missing table, gives the " unknown" suffix instead.
            if (cursor.moveToFirst() && cursor.getColumnCount() > 0) {
                return returnVal + String.valueOf(cursor.getInt(0));
            }
            return returnVal + " unknown";
        } catch (Exception e) {
            return returnVal + " unknown";
        } finally {
            // Runs on every return path, including the early successful return, so the cursor is
            // closed once it was obtained.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    private String countIMTable(Uri uri, final String name) {
        final String selectSql = "SELECT COUNT(*) FROM " + name;
        final String returnVal = name + " column size: ";
        return returnVal + " unknown";
    }

    private void postDisplayInfo(final String info) {
        Runnable displayRunnable = new Runnable() {
            @Override
            public void run() {
                CoAlertDialog.Builder alert = new CoAlertDialog.Builder(DevelopActivity.this);
                alert.setMessage(info);
                alert.show();
            }
        };
        // Posting to the main-looper handler is what lets this be called from the worker thread;
        // the Runnable captures info, which is declared final for that reason.
        handler.post(displayRunnable);
    }
}
