/*
 * Binds plugin entries (MultiPlugin) to rows of a recycler list for a topic page: name,
 * description, usage count, rounded icon, optional recommendation text, an official tag and an
 * action button. The action label and the tap behaviour both depend on whether the plugin is
 * already set by default. Such plugins show an open label, and tapping visits them or shows a
 * permission dialog. Others show free or priced text, and tapping opens the plugin's service page
 * through PlatformPluginSettingController. Row child views are looked up once per holder in
 * ViewHolder.
 */
package com.daldafen.workbench.business.setting.plugin.topic.view;

import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.daldafen.workbench.business.setting.plugin.mine.controller.PlatformPluginSettingController;
import com.daldafen.workbench.component.BaseRecyclerAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通的专题插件推荐
 */
public class NormalTopicAdapter extends BaseRecyclerAdapter<MultiPlugin> {

	/**
	 * Used for resource strings and as the owner of the permission dialog; the fragment passes its
	 * activity here.
	 */
	private Context mContext;
	/**
	 * Image load options shared by every row, built once in the constructor so each bind reuses
	 * the same rounded-corner effect.
	 */
	private IImageLoader.LoadParmas mLoadParmas;

	static {
		ReportUtil.by(-1739126837);
	}

	public NormalTopicAdapter(Context context){
		this.mContext = context;
		// Icon size in pixels, read from the app context's resources; used as both width and
		// height of the rounding effect, with a 6dp corner radius converted to pixels.
		int width = (int)AppContext.getInstance().getContext().getResources().getDimension(R.dimen.common_icon_width);
		mLoadParmas = new IImageLoader.LoadParmas();
		List<IImageEffect> imageEffects = new ArrayList<>();
		imageEffects.add(new RoundedCornersImageEffect(width, width, DimenUtils.dp2px(6)));
		mLoadParmas.effectList = imageEffects;
	}

	@Override
	public RecyclerView.ViewHolder onCreateView(ViewGroup viewGroup, int itemType) {
		return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workbench_plugin_center_topic_normal, viewGroup, false));
	}

	@Override
	public void onBindView(RecyclerView.ViewHolder viewHolder, int i, final MultiPlugin d) {
		// A null item leaves the recycled row showing whatever it last displayed.
		if(d != null) {
			((ViewHolder) viewHolder).titleTv.setText(d.getName());
			((ViewHolder) viewHolder).subTitleTv.setText(d.getDescription());
			((ViewHolder) viewHolder).userTipTv.setText(String.format(mContext.getResources()
							.getString(R.string.workbench_plugin_center_recommend_package_order_count),
					Utils.changBigNumber(AppContext.getInstance().getContext(), d.getAllUserCount())));
			ImageLoaderUtils.displayImage(d.getIconUrl(), ((ViewHolder) viewHolder).iconImg, mLoadParmas);
			// The recommendation block shows only for non-empty recommend text and is otherwise
			// collapsed with GONE so it takes no space; both branches are set because rows are
			// recycled.
			if (StringUtils.isNotEmpty(d.getRecommendDes())) {
				((ViewHolder) viewHolder).recommendLayout.setVisibility(View.VISIBLE);
				((ViewHolder) viewHolder).recommendTipTv.setText(d.getRecommendDes());
			} else {
				((ViewHolder) viewHolder).recommendLayout.setVisibility(View.GONE);
			}
			// Only an isOfficial value of exactly 1 shows the official tag; null or any other
			// number hides it. The null test must come first, since comparing a null Integer with
			// != 1 unboxes it and would throw.
			if (d.getIsOfficial() == null || d.getIsOfficial() != 1) {
				((ViewHolder) viewHolder).officalTagTv.setVisibility(View.GONE);
			} else {
				((ViewHolder) viewHolder).officalTagTv.setVisibility(View.VISIBLE);
			}
			// Plugins already set by default show the open label regardless of price.
			if (d.isDefaultSet()){
				((ViewHolder) viewHolder).actionTv.setText(R.string.aliwx_open);
			}else {
				try {
					// The parsed price chooses the label: "0" or "0.00" parse to zero and show the
					// free text, while "9.9" shows the price format filled with the raw string
					// "9.9", not the parsed float.
					float price = Float.parseFloat(d.getPrice());
					if(price == 0){
						((ViewHolder) viewHolder).actionTv.setText(R.string.workbench_plugin_center_free);
					}else{
						((ViewHolder) viewHolder).actionTv.setText(String.format(mContext.getResources()
										.getString(R.string.workbench_plugin_center_price),
								d.getPrice()));
					}
				} catch (NumberFormatException e) {
						// A price that is not a number, such as "abc", still shows the price
						// format with the raw string instead of failing the bind.
						e.printStackTrace();
						((ViewHolder) viewHolder).actionTv.setText(String.format(mContext.getResources()
										.getString(R.string.workbench_plugin_center_price),
								d.getPrice()));
				}
			}

			((ViewHolder) viewHolder).userTipTv.setText(String.format(AppContext.getInstance().getContext().getResources()
							.getString(R.string.workbench_plugin_center_recommend_package_order_count),
					Utils.changBigNumber(AppContext.getInstance().getContext(), d.getOrderCount())));
			((ViewHolder) viewHolder).actionTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is replaced on each non-null bind, so after binding it acts on
					// that row's current item and reads isDefaultSet at click time.
					if (d.isDefaultSet()) {
						if (d.hasPermission()) {
							// Records a visit by app key and user. The locally stored copy, looked
							// up by user and plugin id, then decides whether a refresh is also
							// requested.
							PlatformPluginSettingController.getInstance().visitPlugin(d.getAppKey(), d.getUserId());
							MultiPlugin multiPlugin = PluginRepository.getInstance().queryPluginById(d.getUserId(), d.getPluginId());
							// A refresh is requested only when the stored plugin exists, is marked
							// unshown and is official (isOfficial equal to 1).
							if(multiPlugin!= null && multiPlugin.isUnShow() && multiPlugin.getIsOfficial() != null && multiPlugin.getIsOfficial() == 1)
								PlatformPluginSettingController.getInstance().requestPluginRefresh(d.getAppKey());
						} else {
							// Without permission nothing is opened; the user only sees an
							// explanatory dialog.
							showTipDialog(R.string.team_permission_content_open);
						}
						// The open click is tracked whether or not the user had permission.
						QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-open");
					} else {
						// Plugins not set by default go to their service page, the same action the
						// fragment's item click performs.
						PlatformPluginSettingController.getInstance().openPluginService(d);
						QnTrackUtil.ctrlClick("Page_setting", "a2141.7677587", "button-detail");
					}
				}
			});
		}
	}

	/**
	 * Shows a one-button dialog with the permission title and the given message resource; the
	 * button only dismisses it.
	 */
	private void showTipDialog(int resId) {
        new CoAlertDialog.Builder(mContext)
                .setTitle(R.string.team_permission_title)
                .setMessage(resId)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
                    }
                })
                .create().show();
    }

	/**
	 * Holds the row's child views so binding does not search the view tree each time; every id
	 * must exist in the row layout inflated in onCreateView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		public ImageView iconImg;
		public TextView titleTv;
		public TextView officalTagTv;
		public TextView subTitleTv;
		public TextView userTipTv;
		public LinearLayout recommendLayout;
		public TextView recommendTipTv;
		public TextView actionTv;

		static {
			ReportUtil.by(1973116746);
		}

		ViewHolder(View itemView) {
			super(itemView);
			iconImg = (ImageView) itemView.findViewById(R.id.item_plugin_center_topic_icon);
			titleTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_title);
			officalTagTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_offical_tag);
			subTitleTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_sub_title);
			userTipTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_use_tip);
			recommendLayout = (LinearLayout) itemView.findViewById(R.id.item_plugin_center_topic_recommend_layout);
			recommendTipTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_recommend_content);
			actionTv = (TextView) itemView.findViewById(R.id.item_plugin_center_topic_button);
		}
	}
}
