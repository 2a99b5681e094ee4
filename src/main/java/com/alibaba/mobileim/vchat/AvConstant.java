package com.alibaba.mobileim.vchat;

/**
 * Definition of constants for audio/video chat
 */
@Deprecated
public interface AvConstant{

	/** Sent when a video chat finishes */
	public final static String AV_ACTION_VIDEO_CHAT_FINISH = "AV_ACTION_VIDEO_CHAT_FINISH";

	/** Sent when a voice chat finishes */
	public final static String AV_ACTION_VOICE_CHAT_FINISH = "AV_ACTION_VOICE_CHAT_FINISH";
}
