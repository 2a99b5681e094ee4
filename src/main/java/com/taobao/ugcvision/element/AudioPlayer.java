/*
 * Plays one looping audio track from the app's assets through a single reused MediaPlayer, and
 * separately keeps a list of audio models. play stops and resets the player before loading a new
 * asset, so only one track sounds at a time, and reset clears both the list and the player.
 */
package com.taobao.ugcvision.element;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.taobao.ugcvision.Utils;
import com.taobao.ugcvision.script.models.AudioModel;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {

    private List<AudioModel> mModels = new ArrayList<>();
    private AudioModel mCurrentAudioModel;
    private MediaPlayer mMediaPlayer = new MediaPlayer();




    public void addAudioModel(AudioModel model){
        // Duplicates are found with equals, so adding an equal model a second time keeps a single
        // entry.
        if(!mModels.contains(model)){
            mModels.add(model);
        }
    }

    public void play(AudioModel model){
        mCurrentAudioModel=model;
        try {
            if(mMediaPlayer.isPlaying()){
                mMediaPlayer.stop();
            }
            // Returns the player to the idle state so setDataSource can be called again after an
            // earlier track.
            mMediaPlayer.reset();
            AssetFileDescriptor descriptor= Utils.getApplicationContext().getAssets().openFd(model.src);
            try {
                mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
            } finally {
                // Runs in finally, so the descriptor is closed even when setDataSource throws.
                descriptor.close();
            }
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }catch (Exception e){
            // A missing asset or a prepare failure is only printed; mCurrentAudioModel still
            // points at the new model.
            e.printStackTrace();
        }
    }

    public void reset(){
        mCurrentAudioModel=null;
        mModels.clear();
        mMediaPlayer.stop();
        mMediaPlayer.reset();
    }

    public void updateAudioModel(AudioModel model){
        // Matching uses equals, so the stored entry equal to model is replaced; with no match
        // nothing changes.
        int index=mModels.indexOf(model);
        if(index>=0){
            mModels.set(index,model);
        }
    }

    public void deleteAudioModel(AudioModel model){
        mModels.remove(model);
    }

    public List<AudioModel> getAudioModels(){
        // Returns the field itself, so callers that change it change this player's list.
        return mModels;
    }

    public void seek(int pos){
        mMediaPlayer.seekTo(pos);
    }

    public void stop(){
        mMediaPlayer.stop();
    }


}
