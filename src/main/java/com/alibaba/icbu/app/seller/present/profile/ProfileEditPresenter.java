/*
 * Process-wide registry of profile-change observers, reached only through the lazily built
 * singleton. Observers register with addIModify and unregister with removeIModify.
 * notifyProfilechange then calls each one that is still registered, in the order it was added.
 */
package com.alibaba.icbu.app.seller.present.profile;

import java.util.ArrayList;

public class ProfileEditPresenter {
    private static volatile ProfileEditPresenter mInstance;
    private ArrayList<IProfileModify> mArrIProfileModify = new ArrayList<IProfileModify>();

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from both creating one.
     */
    static public ProfileEditPresenter getInstance() {
        if(mInstance == null){
            synchronized(ProfileEditPresenter.class){
                if(mInstance == null){
                    mInstance = new ProfileEditPresenter();
                }
            }
        }
        return mInstance;
    }

    //绑定观察者对象
    public void addIModify(IProfileModify IModify) {
        // Duplicates are kept, so an observer added twice is notified twice and needs two
        // removals.
        if(IModify != null)
            mArrIProfileModify.add(IModify);
    }
    //取消绑定观察者对象
    public void removeIModify(IProfileModify IModify) {
        if(IModify != null)
            mArrIProfileModify.remove(IModify);
    }

    /**
     * Iterates the live list, so an observer must not add or remove observers inside its callback.
     */
    public void notifyProfilechange(){
        for(IProfileModify iModify : mArrIProfileModify){
            iModify.notiProfileChange();
        }
    }
}
