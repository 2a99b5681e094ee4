/*
 * Abstract holder pairing a row's content view with its bound ItemDataObject and an animation, and
 * exposing the view and the bound item.
 */
package android.taobao.datalogic;

import android.taobao.common.dataobject.ItemDataObject;
import android.view.View;
import android.view.animation.Animation;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class ViewHolder {
	protected ItemDataObject bindedDo;
	protected View contentView;
	protected Animation anim;

	static {
		ReportUtil.by(347338349);
	}
	
	public View getContentView() {
		return contentView;
	}
	public ItemDataObject getDo() {
		return bindedDo;
	}
	
}
