/*
 * Provides the dialog shown while the SDK initializes, with content chosen by KaKaLibConfig: the
 * built-in animated layout when needInitAnim is set, otherwise a host layout from initLayoutId.
 * The overridden show methods refuse a second show while the dialog is visible.
 * startAnimAndDismisDialog later plays the exit animations and dismisses the dialog when the icon
 * animation ends, or dismisses at once when no animation is configured.
 */
package com.cyrarex.kakalib.views;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.cyrarex.kakalib.util.KakaLibResourceUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * desc:
 *      SDK init 需要出现的启动动画
 */
public class KakaLibInitAnimDialogFragment extends KaDialogFragment
{
        static {
            ReportUtil.by(29207);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
    
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // needInitAnim takes precedence; initLayoutId is only tried when it is false, and a
            // value of zero or below means no custom layout.
            if(KaKaLibConfig.needInitAnim){
                View view = inflater.inflate(KakaLibResourceUtil.getLayoutIdByName(getActivity(), "kakalib_init_anim_dialog", 2130903054), container, false);
                return view;
            }else if(KaKaLibConfig.initLayoutId > 0){
                // A failure to inflate the host layout is logged and falls through to null,
                // leaving the dialog with no content view instead of crashing startup.
                try {
                    View view = inflater.inflate(KaKaLibConfig.initLayoutId, container, false);
                    if(view != null){
                        return view;
                    }
                } catch (Exception e) {
                    KakaLibLog.Loge("Init", e.getLocalizedMessage());
                }
            }
            return null;
        }

        @Override
        public synchronized void show(FragmentManager manager, String tag) {
            // A null manager is ignored silently; otherwise the call is routed to the transaction
            // overload, so both entry points share its visibility check.
            if(manager != null){
                this.show(manager.beginTransaction(), tag);
            }
        }
        @Override
        public synchronized int show(FragmentTransaction transaction, String tag) {
            KakaLibLog.Logd("TAG", "####### KakaLibInitAnimDialogFragment show");
            if (this.isVisible()) {
                KakaLibLog.Logd("TAG", "####### kakaLibProductMsgDialogFragment 已存在");
                return -1;
            }
            // This fragment is queued for removal in the same transaction before super.show adds
            // it; a failure to queue that removal is only logged.
            remove(transaction, this);
            return super.show(transaction, tag);
        }
        
        public void startAnimAndDismisDialog(){
            // With no animation configured there is nothing to play, so the dialog is closed at
            // once, but only if it is currently added.
            if (!KaKaLibConfig.needInitAnim) {
               if(this.isAdded()){
                   this.dismiss();
               }
               return;
            }
           
            // The animations need the inflated view, so a null view (as from the null-returning
            // branch of onCreateView) or a detached fragment ends the call without dismissing.
            if(getView() == null || this.isDetached()){
                return;
            }
           
            // The backdrop is cleared to fully transparent while the up, down and icon animations
            // run together.
            getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "rlAnimBg", 2131361851)).setBackgroundColor(0x00000000);
            View textViewDown = getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "viewInitDown", 2131361853));
            getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitUp", 2131361852)).startAnimation(AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_up", 2130968578)));
           
            Animation animationDown = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_down", 2130968576));
            textViewDown.startAnimation(animationDown);
            
            Animation animFade = AnimationUtils.loadAnimation(getActivity(), KakaLibResourceUtil.getAnimByName(getActivity(), "kakalib_anim_init_icon", 2130968577));
            getView().findViewById(KakaLibResourceUtil.getIdByName(getActivity(), "imageViewInitIcon", 2131361855)).startAnimation(animFade);
            // Only the icon animation drives dismissal, so its duration sets how long the dialog
            // stays visible.
            animFade.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    KakaLibInitAnimDialogFragment.this.dismiss();
                }
            });
        }
      
        private void remove(FragmentTransaction ft, Fragment fragment){
            if (ft == null) return;
           
            if(fragment != null){
                try{
                    KakaLibLog.Logd("TAG", "#####remove  prev initDialog");
                    ft.remove(fragment);
                }catch(Exception e){
                    KakaLibLog.Loge("TAG", "#####remove  prev initDialog erro"+  e.getLocalizedMessage());
                }
            }
        }

        // 启动动画期间忽略点击
        @Override
        public void onClick(View v) {
        }
    }
