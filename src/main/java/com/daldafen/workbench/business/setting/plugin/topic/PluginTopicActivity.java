/*
 * Hosts the plugin topic screen. It inflates the layout, records the page for tracking and sets
 * the title bar text. It then adds a NormalTopicFragment into the content container, passing it
 * the launching intent's extras as its arguments, from which the fragment reads its topic.
 */
package com.daldafen.workbench.business.setting.plugin.topic;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.plugin.topic.view.NormalTopicFragment;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * 查看插件专题
 */
public class PluginTopicActivity extends BaseFragmentActivity {

	private CoTitleBar coTitleBar;
	private Fragment normalTopicFragment;

	static {
		ReportUtil.by(-11893723);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_workbench_plugin_topic);
		QnTrackUtil.updatePageName(this, "Page_ToolsPackage", "a21ah.10705712");

		coTitleBar = (CoTitleBar)findViewById(R.id.plugin_topic_actionbar);
		coTitleBar.setTitle(getString(R.string.workbench_plugin_center_recommend_tool));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		normalTopicFragment = new NormalTopicFragment();
		// The fragment reads the "TopicModel" key from these arguments in its onCreate, so the
		// launching intent must carry that serializable extra for any topic to load.
		normalTopicFragment.setArguments(getIntent().getExtras());
		transaction.add(R.id.plugin_center_topic_content, normalTopicFragment);
		transaction.commit();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
