/*
 * Base class for one UI element of a module, holding its view, its own code, its group's code and
 * a ModuleConfig of defaults. The skin, text, colour and size setters first resolve null or
 * non-positive input to the config's resource ids. They then pass the final value to a do* hook
 * that subclasses override to change the view; the base hooks do nothing. Both skin setters share
 * one skin version, so a version already applied is skipped. show and hide record visibility from
 * their hook's return value, and a group proxy calls them on its children.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.qui.QUI;

/**
 * 模块元素，表示这个模块，例如 "接待" 的一个按钮。
 * <li>当按钮显示隐藏的时候，父级知道</li>
 * 
 */
public abstract class AbsItemModuleProxy {

	private static final String TAG = "AbsGroupModuleProxy";

	/**
	 * 配置文件
	 */
	private ModuleConfig moduleConfig;

	/**
	 * 是否显示
	 */
	private boolean isShow = true;

	/**
	 * 绑定IM module的code，便于做各种判断和触发。
	 */
	private ModuleCodeInfo codeInfo;
	/**
	 * 绑定所属父节点。
	 */
	private ModuleCodeInfo groupCodeInfo;

	/**
	 * 当前的皮肤版本，保证同一套皮肤只会被运行一次。
	 */
	private String skinVer = null;

	/**
	 * 宿主view
	 */
	private View view;

	/**
	 * 构造器
	 *
	 * @param codeInfo      该按钮的code
	 * @param groupCodeInfo 该按钮所属的group
	 * @param moduleConfig  配置
	 * @param v
	 */
	public AbsItemModuleProxy(ModuleCodeInfo codeInfo, ModuleCodeInfo groupCodeInfo,
	                          ModuleConfig moduleConfig, View v) {
		// No argument is checked here. equals later calls getView().getId() and getTag(), so the
		// view and the config must be non-null before proxies are compared.
		this.codeInfo = codeInfo;
		this.groupCodeInfo = groupCodeInfo;
		this.moduleConfig = moduleConfig;
		this.view = v;
	}

	/**
	 * 文字设置颜色
	 *
	 * @param colorStateList
	 */
	public void doSetTextColor(ColorStateList colorStateList) {
	}

	/**
	 * 文字设置颜色
	 *
	 * @param textColor
	 */
	public void doSetTextColor(int textColor) {
	}

	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof AbsItemModuleProxy)) {
			return false;
		}
		AbsItemModuleProxy itemModuleProxy = (AbsItemModuleProxy) o;
		// Two items are equal only when they share the view id, the config tag and equal non-null
		// code info. hashCode uses only the code info, which stays consistent because equal items
		// always have equal code info.
		if (itemModuleProxy.getView().getId() != getView().getId()) {
			return false;
		}
		if (!StringUtils.equals(getTag(), itemModuleProxy.getTag())) {
			return false;
		}
		if (null != codeInfo && codeInfo.equals(itemModuleProxy.getCodeInfo())) {
			return true;
		}
		return false;
	}

	/**
	 * 隐藏该item，注意Item显示的状态，建议采用对象的方式。
	 */
	public final void hide() {
		// Negated because doHide reports "is now hidden": a true return, which is the default,
		// leaves isShow false.
		isShow = !doHide();
		debug("hide -- " + isShow);
	}

	/**
	 * 隐藏控件，返回是否已隐藏
	 */
	public boolean doHide() {
		return true;
	}

	/**
	 * 判断该item是否必现
	 *
	 * @return
	 */
	public final boolean isAlwayShow() {
		// Reads the config directly, so a null moduleConfig throws here, as it does in
		// hasProperty, setText and getTag.
		return moduleConfig.alwayShow;
	}

	/**
	 * 是否显示
	 */
	public final boolean isShow() {
		return isShow;
	}

	/**
	 * 操作，点击事件触发
	 *
	 * @param action
	 */
	public void setAction(final ModuleInfo.ProtocolAction action) {
	}

	/**
	 * 给原始view 的背景图，设置皮肤即可。
	 *
	 * @param skin
	 */
	public void setSkinBackground(String skinVersion, Drawable skin) {
		// Skips work when this version was already applied. A null skinVersion never matches, so
		// it always goes through. Example: a second setSkinBackground("v2", d) returns here before
		// touching the view.
		if (null != skinVer && skinVer.equals(skinVersion)) {
			return;
		}

		// With no skin and no default background, this returns before recording the version, so a
		// later call with the same version can still apply.
		if (null == skin
				&& moduleConfig.defaultBackgroundId <= 0) {
			return;
		}
		// skinVer is shared with setSkinDrawable. After setSkinBackground("v1", a), a call to
		// setSkinDrawable("v1", b) returns at its first check and b is never applied.
		skinVer = skinVersion;
		// A null skin falls back to the config's default background resource, loaded through the
		// application context.
		if (null == skin && moduleConfig.defaultBackgroundId > 0) {
			// no skin.
			skin = AppContext.getInstance().getContext().getResources()
					.getDrawable(moduleConfig.defaultBackgroundId);
		}
		doSetSkinBackground(skin);
	}

	/**
	 * 给原始view 的背景图，设置皮肤即可。
	 */
	public void doSetSkinBackground(Drawable skin) {
	}

	/**
	 * 给原始view，设置皮肤即可。
	 *
	 * @param skinVersion
	 * @param skin
	 */
	public void setSkinDrawable(String skinVersion, Drawable skin) {
		// Same version check as setSkinBackground, using the same shared skinVer field.
		if (null != skinVer && skinVer.equals(skinVersion)) {
			return;
		}

		// Returns without recording the version when there is neither a skin nor a positive
		// defaultDrawableId.
		if (null == skin && moduleConfig.defaultDrawableId <= 0) {
			return;
		}
		skinVer = skinVersion;
		if (null == skin && moduleConfig.defaultDrawableId > 0) {
			// no skin.
			skin = AppContext.getInstance().getContext().getResources()
					.getDrawable(moduleConfig.defaultDrawableId);
		}
		doSetSkinDrawable(skin);
	}

	/**
	 * 给原始view，设置皮肤即可。
	 */
	public void doSetSkinDrawable(Drawable skin) {
	}

	/**
	 * 获取当前的皮肤版本。
	 */
	public String getSkinVersion() {
		return skinVer;
	}

	/**
	 * 查询相关属性是否配置
	 *
	 * @param property
	 * @return
	 */
	public boolean hasProperty(int property) {
		// True only when every bit of property is set in the config's flag mask (see
		// ModuleConfig.hasProperty).
		return moduleConfig.hasProperty(property);
	}

	/**
	 * 文字自动修改
	 *
	 * @param text
	 */
	public void setText(String text) {
		// A null text is replaced by the config's defaultText, which stays null for configs built
		// with the background, callback or drawable-plus-background constructors.
		doSetText(text == null ? moduleConfig.defaultText : text);
	}

	/**
	 * 文字自动修改
	 */
	public void doSetText(String text) {
	}

	/**
	 * 文字设置颜色
	 *
	 * @param colors
	 */
	public void setTextColor(ColorStateList colors) {
		// With no colours and no default colour resource, the current colour is left unchanged.
		if (null == colors && moduleConfig.defaultTextColorId <= 0) {
			return;
		}
		if (null == colors) {
			// First reads the id as a ColorStateList resource. If that throws, it reads the id as
			// a plain colour through the int overload, and if that also throws, it gives up
			// silently.
			try {
				doSetTextColor(AppContext.getInstance().getContext()
						.getResources()
						.getColorStateList(moduleConfig.defaultTextColorId));
			} catch (Exception e) {
				try {
					doSetTextColor(AppContext.getInstance().getContext()
							.getResources().getColor(moduleConfig.defaultTextColorId));
				} catch (Exception ex) {
					return;
				}
			}
			// This return keeps the null colors argument from reaching doSetTextColor below.
			return;
		}
		doSetTextColor(colors);
	}

	/**
	 * 文字标
	 *
	 * @param sp 字体修改大小单位为 dp, sp<=0 采用modulecofig，sp>0,采用新的
	 */
	public void setTextSize(int sp) {
		// If sp is zero or negative, the default dimension resource is used. Example:
		// setTextSize(0) with no default id does nothing, while setTextSize(14) passes
		// QUI.dp2px(context, 14) pixels.
		if (sp <= 0 && moduleConfig.defaultTextSizeId <= 0) {
			return;
		}
		// The hook always receives a pixel size: either the resource's pixel dimension or the dp
		// value converted to pixels.
		doSetTextSize(sp <= 0 ? AppContext.getInstance().getContext()
				.getResources()
				.getDimensionPixelSize(moduleConfig.defaultTextSizeId) : QUI
				.dp2px(AppContext.getInstance().getContext(), sp));
	}

	/**
	 * 文字标
	 *
	 * @param textPixelSize
	 */
	public void doSetTextSize(int textPixelSize) {
	}

	/**
	 * 回调
	 */
	public void callback() {

	}

	/**
	 * 显示该item
	 */
	public final void show() {
		// Not negated, unlike hide: doShow returns true when the view is now visible.
		isShow = doShow();
		debug("show -- " + isShow);
	}

	/**
	 * 显示该item
	 */
	public boolean doShow() {
		return true;
	}

	public final ModuleCodeInfo getGroupCodeInfo() {
		return groupCodeInfo;
	}

	/**
	 * 获取模块的code info
	 *
	 * @return
	 */
	public final ModuleCodeInfo getCodeInfo() {
		return codeInfo;
	}

	/**
	 * @return the iconH
	 */
	public abstract int getIconH();

	/**
	 * @return the iconW
	 */
	public abstract int getIconW();

	/**
	 * 获取关联的view
	 *
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * get item tag
	 *
	 * @return
	 */
	public String getTag() {
		return moduleConfig.codeTag;
	}

	@Override
	public int hashCode() {
		// Uses only the code info, so items that differ only in view id or tag still share a hash.
		return getCodeInfo() != null ? getCodeInfo().hashCode() : 0;
	}

	/**
	 * logging
	 */
	private void debug(String log) {
	}

	/**
	 * Changes the flag without calling doShow or doHide, so the view's visibility is not touched.
	 */
	public void setIsShow(boolean show) {
		isShow = show;
	}

	@Override
	public String toString() {
		StringBuilder dataformat = new StringBuilder();
		dataformat.append("[AbsItemModuleProxy]: \n");
		dataformat.append(" ItemCodeInfo").append(" = ").append(codeInfo).append("\n");
		dataformat.append(" GroupCodeInfo").append(" = ").append(groupCodeInfo).append("\n");
		dataformat.append(" isShow").append(" = ").append(isShow);
		return dataformat.toString();
	}

	/**
	 * 销毁
	 */
	public final void destroy() {
		doDestroy();
	}

	/**
	 * 回收资源
	 */
	public void doDestroy() {
	}

	/**
	 * 配置信息
	 */
	public static final class ModuleConfig {

		/**
		 * Read through isAlwayShow.
		 */
		public boolean alwayShow;
		/**
		 * Compared in equals and returned by getTag; tag() sets it.
		 */
		public String codeTag;
		public String defaultText;
		public int defaultBackgroundId;
		public int defaultDrawableId;
		public int defaultTextColorId;
		public int defaultTextSizeId;
		/**
		 * Bit mask built from the PROPERTY_* constants. propertyFlag() only ORs bits in and
		 * nothing clears them.
		 */
		public int propertyFlag;

		/**
		 * Each constant is a distinct power of two so they combine: TEXT | DRAWABLE = 3.
		 */
		public static final int PROPERTY_CALLBACK = 8;
		public static final int PROPERTY_BACKGROUND = 4;
		public static final int PROPERTY_DRAWABLE = 2;
		public static final int PROPERTY_TEXT = 1;

		/**
		 * 文字的数据配置
		 *
		 * @param defaultTextSizeId
		 * @param defaultTextColorId
		 * @param defaultText
		 * @param alwayShow          设置是否必现
		 */
		public ModuleConfig(int defaultTextSizeId, int defaultTextColorId, String defaultText,
		                    boolean alwayShow) {
			super();
			this.defaultText = defaultText;
			this.defaultTextColorId = defaultTextColorId;
			this.defaultTextSizeId = defaultTextSizeId;
			this.alwayShow = alwayShow;
			// Only the TEXT bit is set, and the drawable and background ids stay 0, so skin
			// setters given a null skin return early for this config.
			propertyFlag(PROPERTY_TEXT);
		}

		/**
		 * 按钮
		 *
		 * @param defaultTextSizeId
		 * @param defaultTextColorId
		 * @param defaultText
		 * @param defaultDrawableId
		 * @param alwayShow          设置是否必现
		 */
		public ModuleConfig(int defaultTextSizeId, int defaultTextColorId, String defaultText,
		                    int defaultDrawableId, boolean alwayShow) {
			// Chains to the text constructor, so the mask ends as TEXT | DRAWABLE = 3.
			this(defaultTextSizeId, defaultTextColorId, defaultText, alwayShow);
			this.defaultDrawableId = defaultDrawableId;
			propertyFlag(PROPERTY_DRAWABLE);
		}

		/**
		 * 容器
		 *
		 * @param defaultBackgroundId
		 * @param alwayShow           设置是否必现
		 */
		public ModuleConfig(int defaultBackgroundId, boolean alwayShow) {
			super();
			this.defaultBackgroundId = defaultBackgroundId;
			this.alwayShow = alwayShow;
			// Text fields stay null or 0 here, so setText(null) passes null and setTextColor(null)
			// and setTextSize(0) return early.
			propertyFlag(PROPERTY_BACKGROUND);
		}

		/**
		 * 回调
		 *
		 * @param alwayShow           设置是否必现
		 */
		public ModuleConfig(boolean alwayShow) {
			super();
			this.alwayShow = alwayShow;
			// Sets only the CALLBACK bit; every default resource id stays 0.
			propertyFlag(PROPERTY_CALLBACK);
		}

		/**
		 * 按钮
		 *
		 * @param defaultDrawableId
		 * @param defaultBackgroundId
		 * @param alwayShow           设置是否必现
		 */
		public ModuleConfig(int defaultDrawableId, int defaultBackgroundId,
		                    boolean alwayShow) {
			super();

			// The background bit is set only for a positive id, while the DRAWABLE bit is always
			// set. Example: (5, 0, true) gives mask 2, and (5, 7, true) gives 6.
			if (defaultBackgroundId > 0) {
				this.defaultBackgroundId = defaultBackgroundId;
				propertyFlag(PROPERTY_BACKGROUND);
			}

			this.defaultDrawableId = defaultDrawableId;
			this.alwayShow = alwayShow;
			propertyFlag(PROPERTY_DRAWABLE);
		}

		/**
		 * 是否设置了该属性
		 *
		 * @param property
		 * @return
		 */
		public boolean hasProperty(int property) {
			// Requires all requested bits: with mask 1, hasProperty(1) is true but hasProperty(3)
			// is false.
			return (propertyFlag & property) == property;
		}

		/**
		 * 设置属性
		 *
		 * @param property
		 * @return
		 */
		public ModuleConfig propertyFlag(int property) {
			propertyFlag = propertyFlag | property;
			return this;
		}

		/**
		 * Returns this, so it can be chained after a constructor.
		 */
		public ModuleConfig tag(String tag) {
			this.codeTag = tag;
			return this;
		}
	}
}
