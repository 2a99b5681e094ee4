/*
 * Keeps the process-wide list of registered request channels and chooses one for each kind of
 * call. getChannel returns the first registered channel, in registration order, that reports
 * itself available. getStreamChannel does the same for stream-capable channels and caches its
 * pick. Both fall back to the HttpChannel singleton, which is never stored in the list. The list
 * and the cached stream channel are plain fields with no locking.
 */
package com.alibaba.intl.android.network.channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPool{
    
    /**
     * The pool is created when this holder class is first initialized, which the first getInstance
     * call triggers.
     */
    public static class InstanceHolder{
	public static ChannelPool instance = new ChannelPool();
	
	private InstanceHolder(){
	}
    }
    
    private AbsRequestChannel mDefaultHttpChannel = null;
    private AbsRequestChannel mCurrentStreamChannel = null;
    private final List<AbsRequestChannel> mChannels = new ArrayList<AbsRequestChannel>();
    
    private ChannelPool(){
    }
    
    public static ChannelPool getInstance(){
	return InstanceHolder.instance;
    }
    
    public void addRequestChannel(AbsRequestChannel channel){
	if(channel instanceof HttpChannel){
	    return;	//HttpChannel不需要自己添加，在getChannel方法中，默认的fallback通道就是HttpChannel
	}
	if(channel == null){
	    return;
	}
	// Duplicates are detected with equals, so a channel registered twice is still tried only once.
	if(!mChannels.contains(channel)){
	    mChannels.add(channel);
	}
    }
    public void removeRequestChannel(AbsRequestChannel channel){
	if(channel == null){
	    return;
	}
	if(mChannels.contains(channel)){
	    mChannels.remove(channel);
	}
    }
    
    public AbsRequestChannel getChannel(){
	try{
	    // If any isAvailable call throws, the scan stops, the exception is printed and the HTTP
	    // channel is returned, even when later channels are available.
	    for(AbsRequestChannel channel : mChannels){
		if(channel.isAvailable()){
		    return channel;
		}
	    }
	}catch(Exception e){
	    e.printStackTrace();
	}
	return getHttpChannel();
    }
    
    public AbsRequestChannel getHttpChannel(){
	// HttpChannel.getInstance returns an eagerly built singleton, so this cache always ends up
	// holding that same object.
	if(mDefaultHttpChannel == null){
	    mDefaultHttpChannel = HttpChannel.getInstance();
	}
	return mDefaultHttpChannel;
    }
    
    /**
     * The cached stream channel is reused while it is still available and stream-capable;
     * otherwise the first qualifying registered channel replaces it. If none qualifies, the
     * cached value is cleared and the HTTP channel is returned.
     */
    public AbsRequestChannel getStreamChannel(){
	try{
	    if(mCurrentStreamChannel != null 
		&& mCurrentStreamChannel.isAvailable() 
		&& mCurrentStreamChannel.isSupportDownloadStream()){
		return mCurrentStreamChannel;
	    }
	    AbsRequestChannel streamChannel = null;
	    for(AbsRequestChannel channel : mChannels){
		if(channel.isAvailable() && channel.isSupportDownloadStream()){
		    streamChannel = channel;
		    break;
		}
	    }
	    mCurrentStreamChannel = streamChannel;
	}catch(Exception e){
	    e.printStackTrace();
	}
	if(mCurrentStreamChannel != null){
	    return mCurrentStreamChannel;
	}
	return getHttpChannel();
    }
}
