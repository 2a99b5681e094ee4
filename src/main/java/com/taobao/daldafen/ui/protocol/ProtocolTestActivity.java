/*
 * Shows a list of protocol URLs read from a configuration file the user picks, and runs the tapped
 * URL through ScanUniformUriProcessTask. onCreate reads the saved file path from global
 * preferences and, if none is stored, opens a picker through the controller. onActivityResult
 * saves the chosen path and calls init to rebuild the list. init reads the file text through the
 * controller and hands it to ProtocolTestAdapter with a listener that executes tapped URLs and
 * writes the row count into the action bar title. Leaving the screen turns off the protocol-test
 * debug flag.
 */
package com.taobao.daldafen.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.SoundFileTools;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.ScanUniformUriProcessTask;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.ProtocolTestController;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.io.File;

/**
 * 协议测试页面
 * @deprecated
 */
@Deprecated
public class ProtocolTestActivity extends BaseFragmentActivity{

    /**
     * Preference key under which the chosen file path is stored, so the same file is loaded again
     * the next time the screen opens.
     */
    private final String FILE_CONF = "PROTOCOL_TEST_CONF_FILE";
    /**
     * Request code given to the picker; onActivityResult treats only results carrying this code as
     * a file choice.
     */
    private final int REQUEST_CODE_FILE = 8;
    /**
     * Set from preferences in onCreate or from a picker result; init does nothing while it is
     * blank.
     */
    private String confFilePath = null;//选中的文件路径

    ActionBar mActionBar;
    ListView list_view_protocols;
    TextView textDescription;

    private AccountManager mAccountManager = AccountManager.getInstance();
    ProtocolTestController mProtocolTestController = new ProtocolTestController();

    static {
        ReportUtil.by(1738548162);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_protocol_test);

        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        list_view_protocols = (ListView) findViewById(R.id.list_view_protocols);
        textDescription = (TextView) findViewById(R.id.text_description);

        mActionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        //添加右侧菜单栏项,"加载配置文件"
        mActionBar.addAction(new ActionBar.TextAction(this, R.string.protocol_test_action_load_conf) {
            @Override
            public void performAction(View view) {
                // Lets the user switch to another file later; the choice comes back through
                // onActivityResult with REQUEST_CODE_FILE.
                mProtocolTestController.pickAudio(ProtocolTestActivity.this, REQUEST_CODE_FILE);
            }
        });

        //初始化参数
        confFilePath = PriviVel.global().getString(FILE_CONF, "");
        // With no saved path the picker opens at once, init below returns early, and the list
        // stays empty until a file is chosen.
        if (StringUtils.isBlank(confFilePath)) {//未保存配置文件时,选择文件
            mProtocolTestController.pickAudio(this, REQUEST_CODE_FILE);
        }

        init();
    }

    /**
     * 更新文件后,重新加载
     */
    private void init(){
        if (StringUtils.isBlank(confFilePath)) {
            return ;
        }
        File file = new File(confFilePath);

        // Only the file name is shown, e.g. a path ending in /conf/test.json shows test.json.
        textDescription.setText(getString(R.string.protocol_test_current_conf, file.getName()));

        // A fresh adapter is built on each call, so picking another file replaces the whole list;
        // the adapter parses the text as a JSON array.
        list_view_protocols.setAdapter(new ProtocolTestAdapter(this,
                mProtocolTestController.readFileText(confFilePath),
                new ProtocolClickListener()));
    }

    @Override
    protected void openConsole(UIConsole consoles) {
        consoles.openIoc().openMsgBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or a result without data leaves the current path and list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Any other successful result only shows the intent's string form in a long toast.
        if (requestCode != REQUEST_CODE_FILE){
            ToastUtils.showLong(AppContext.getInstance().getContext(), "" + data.toString());
            return ;
        }

        FileTools.FileSimpleInfo fileInfo = SoundFileTools.getFileSimpleInfo(this, data.getData());
        // A URI that yields no usable path is rejected with a toast, and the previously saved path
        // stays in place.
        if (StringUtils.isBlank(fileInfo.path)) {
            ToastUtils.showShort(this, R.string.custom_file_invalid);
            return;
        }
        confFilePath = fileInfo.path;
        // Storing the path means the next onCreate loads this file without asking again.
        PriviVel.global().putString(FILE_CONF, confFilePath);
        init();
    }

    /**
     * 跳转协议测试界面
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ProtocolTestActivity.class);
        // NEW_TASK lets callers start the screen from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the protocol-test debug switch whenever this screen is destroyed.
        DebugController.disable(DebugKey.DEBUG_PROTOCOL_TEST);
        super.onDestroy();
    }

    /**
     * 协议测试列表的点击事件监听
     */
    private class ProtocolClickListener implements ProtocolTestAdapter.ProtocolTest {

        @Override
        public void onClick(final String url) {
            // Each tap builds and runs a new task with the foreground account's user id and the
            // URL exactly as written in the file.
            ScanUniformUriProcessTask task = new ScanUniformUriProcessTask(ProtocolTestActivity.this, mAccountManager.getForeAccountUserId(), url);
            task.execute();
        }

        @Override
        public void onLoadCompleted(int count) {
            // Called by the adapter when it binds the last row; the count fills the placeholder in
            // the title string.
            mActionBar.setTitle(getString(R.string.debug_module_protocol_test, count));
        }
    }
}
