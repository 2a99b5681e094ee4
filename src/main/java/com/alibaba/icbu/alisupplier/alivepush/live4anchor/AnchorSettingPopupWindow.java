/*
 * A popup with three clickable rows (magic, camera switch, mirror); each click flips a local
 * boolean and is reported to an optional SettingPopupListener. The constructor wires the rows from
 * the given popup view, so that view must contain every id looked up. Only the magic row refreshes
 * its own text on click; the camera text changes only through setFlashEnabled(false).
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class AnchorSettingPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context mContext;
    private SettingPopupListener mListener;

    /**
     * These are local toggle states; mbMagic starts true, so the magic text first shows the "on"
     * string.
     */
    private boolean mbCamera = false;
    private boolean mbMagic = true;
    private boolean mbMirror = false;
    private TextView mMagicText;

    private View mCameraLayout;
    private View mCameraMirrorLayout;
    private ImageView mCameraIcon;
    private TextView mCameraText;

    public AnchorSettingPopupWindow(Context context, View popView, int width, int height) {
        super(popView, width, height);
        mContext = context;
        onCreate(popView);
    }

    /**
     * Runs once from the constructor; if an id is absent, findViewById returns null and the
     * following setOnClickListener call throws.
     */
    private void onCreate(View view) {
        //magic switch
        View magicLayout = view.findViewById(R.id.taolive_anchor_setting_magic_layout);
        magicLayout.setOnClickListener(this);
        mMagicText = view.findViewById(R.id.taolive_anchor_setting_magic_text);
        setMigicTxt(mbMagic);

        //Camera switch
        mCameraLayout = view.findViewById(R.id.taolive_anchor_setting_switch_camera_layout);
        mCameraLayout.setOnClickListener(this);

        mCameraMirrorLayout = view.findViewById(R.id.taolive_anchor_setting_camera_mirror_layout);
        mCameraMirrorLayout.setOnClickListener(this);
        mCameraIcon = view.findViewById(R.id.icbu_alive_setting_camera_icon);
        mCameraText = view.findViewById(R.id.taolive_anchor_setting_camera_text);

    }

    /**
     * This shows or hides the row registered under the switch-camera id.
     */
    public void showOrHideFlashLayout(boolean bShow) {
        mCameraLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void showOrHideMagicText(boolean bShow) {
        mMagicText.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setListener(SettingPopupListener listener) {
        mListener = listener;
    }

    /**
     * Disabling forces the camera flag to false and shows the flash-off string; enabling only
     * re-enables the row and leaves the flag and text as they are.
     */
    public void setFlashEnabled(boolean isEnabled) {
        mCameraLayout.setEnabled(isEnabled);
        if (!isEnabled) {
            mbCamera = false;
            mCameraText.setText(mContext.getString(R.string.taolive_anchor_setting_flash_off));
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch flips its flag first, so the listener receives the new state.
        if (view.getId() == R.id.taolive_anchor_setting_magic_layout) {
            mbMagic = !mbMagic;
            if (mListener != null) {
                mListener.onMagicClicked(mbMagic);
            }
            // The text refreshes after the listener call, and it refreshes even when no listener
            // is set.
            setMigicTxt(mbMagic);
        } else if (view.getId() == R.id.taolive_anchor_setting_switch_camera_layout) {
            // The camera flag flips, but its value is not passed on, since onCameraClicked takes
            // no argument.
            mbCamera = !mbCamera;
            if (mListener != null) {
                mListener.onCameraClicked();
            }
        } else if (view.getId() == R.id.taolive_anchor_setting_camera_mirror_layout) {
            mbMirror = !mbMirror;
            if (mListener != null) {
                mListener.onMirrorClicked(mbMirror);
            }
        }
    }

    private void setMigicTxt(boolean isSuper) {
        if (isSuper) {
            mMagicText.setText(mContext.getString(R.string.taolive_anchor_setting_magic_on));
        } else {
            mMagicText.setText(mContext.getString(R.string.taolive_anchor_setting_magic_off));
        }
    }

    /**
     * The magic and mirror callbacks receive the flipped state; the camera callback receives none.
     */
    public interface SettingPopupListener {
        void onMagicClicked(boolean isSuper);
        void onCameraClicked();
        void onMirrorClicked(boolean isMirror);
    }
}
