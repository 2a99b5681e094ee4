package com.taobao.qianniu.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.FileUtils;
import com.alibaba.icbu.iwb.extension.util.LogToFile;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.daldafen.controller.setting.AssistController;
import com.taobao.qui.component.CoPopupMenu;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class QAPLogContentActivity extends BaseFragmentActivity {
    CoTitleBar actionBar;
    TextView textView;
    EditText editText;
    AssistController mAssistController = new AssistController();
    CoPopupMenu mPopupMenu;
    protected DrawableAction mMenuAction;

    /**
     * Holds the raw file text; stays null when reading fails, and both search and forward then
     * work on null.
     */
    private String content ;

    static {
        ReportUtil.by(1053619383);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qapcontent);
        actionBar = findViewById(R.id.actionbar);
        textView = findViewById(R.id.textview);
        editText = findViewById(R.id.edittext);
        String pluginName = getIntent().getStringExtra("pluginName");
        String fileName = getIntent().getStringExtra("fileName");
        // The name is resolved under the same log directory that the detail screen listed.
        File file = new File(LogToFile.getLogPath(), fileName);
        try {
            // Reads the file as UTF-8. On IOException only the stack trace is printed, so the
            // screen opens with empty text.
            content = FileUtils.readUtf8File(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * 给输入的日志框加文本变化监听器
         */
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without file content there is nothing to highlight, so the search is ignored.
                if (content == null) {
                    return;
                }
                // Each edit rebuilds the highlighting from the original content, so marks from the
                // previous query never linger.
                textView.setText(highlight(content, s.toString()));

            }
        });
        // The first display is unhighlighted until something is typed.
        textView.setText(content);
        actionBar.setTitle(pluginName);
        addMenuAction();
    }

    /**
     * 关键字加高亮显示
     *
     * @param target 需要高亮的关键字
     * @param text 需要显示的文字
     * @return spannable 处理完后的结果，记得不要toString()，否则没有效果
     */
    public SpannableStringBuilder highlight(String text, String target) {
        // Spans are applied to a fresh copy of the text, which leaves content untouched.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        CharacterStyle span = null;

        Pattern p;
        try {
            // The query is a regex, not a literal: "a.c" matches "abc". An incomplete pattern such
            // as "(" while typing returns the text without any highlight.
            p = Pattern.compile(target);
        } catch (PatternSyntaxException e) {
            // 输入不是合法的正则表达式时不加高亮
            return spannable;
        }
        Matcher m = p.matcher(text);
        while (m.find()) {
            // Zero-width matches are skipped. For example an empty query, or "x*" at a position
            // without an x, matches nothing visible; find() still advances past them.
            if (m.start() == m.end()) {
                continue;
            }
            // A new span per match is required, because setting the same span object again moves
            // it and only the last match would stay red.
            span = new ForegroundColorSpan(Color.RED);//需要重复！
            spannable.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Sends the given text through the IM service if one is registered; without the service the
     * call does nothing.
     */
    public void selectTargetAndForwardMsg(String content) {
        IOpenImService im = ServiceManager.getInstance().getService(IOpenImService.class);
        if (im != null){
            im.sendQAPLogMessage(content);
        }
    }

    private void addMenuAction() {
        // Removes the previous button so repeated calls do not stack duplicate menu icons.
        if (null != mMenuAction) {
            actionBar.removeAction(mMenuAction);
        }

        mMenuAction = new DrawableAction(R.drawable.home_more_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPopupMenu is assigned further down; the click can only happen after this method
                // has finished.
                mPopupMenu.show(mMenuAction.getView());
            }
        });
        actionBar.addRightAction(mMenuAction);

        mPopupMenu = new CoPopupMenu(this, 1);

        final List<String> sources = new ArrayList<>();

        sources.add(AppContext.getInstance().getContext().getString(R.string.qaplog_content_upload));
        sources.add(AppContext.getInstance().getContext().getString(R.string.aliyw_common_forward));

        // Menu order is upload first, then forward.
        mPopupMenu.addMenus(sources.toArray(new String[sources.size()]));

        mPopupMenu.setOnSelectMenuListener(new CoPopupMenu.OnSelectMenuListener() {
            @Override
            public void onSelectMenu(int index, String menu) {
                // The selection is matched by the label string, not by index, so both labels must
                // resolve to distinct strings.
                if (TextUtils.equals(menu,AppContext.getInstance().getContext().getString(R.string.qaplog_content_upload))) {
                    // Uploading starts only with a network connection; otherwise a disconnected
                    // toast is shown and nothing is sent.
                    if (NetworkUtils.isConnected(QAPLogContentActivity.this)) {
                        mAssistController.uploadDebugLog();
                        ToastUtils.showShort(QAPLogContentActivity.this, R.string.setting_assist_debug_log_start_suc_tips);

                    } else {
                        ToastUtils.showShort(QAPLogContentActivity.this, R.string.download_error_net_work_disconnected);
                    }
                }else if(TextUtils.equals(menu,AppContext.getInstance().getContext().getString(R.string.aliyw_common_forward))){
                    // Forwards the full raw file content, not the highlighted view.
                    selectTargetAndForwardMsg(content);
                }
            }
        });

    }
}
