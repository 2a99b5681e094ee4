/*
 * Groups fixed integer IDs for the chat screen: button IDs for the bottom toolbar and slot numbers
 * for the reply bar's views.
 */
package com.alibaba.mobileim.aop.model;

/**
 * 定义聊天界面的插件
 *
 */
public class YWChattingPlugin{
	/**
	 * 按钮插件， 预设的ResourceId
	 *
	 */
	public static class ReplyBarItem {
		//============== 聊天界面下部的工具栏 ==============
		public static final int REPLY_BAR_ID_INDEX = 6000;
		/**
		 * Each button ID is the 6000 base plus an offset, so camera is 6001 and album 6002;
		 * offsets 5 and 8 are skipped, giving voice-to-text 6006 and voice chat 6009.
		 */
		public static final int ID_CAMERA = REPLY_BAR_ID_INDEX + 1;  //照相插件ID
		public static final int ID_ALBUM = REPLY_BAR_ID_INDEX + 2;  //图片插件ID
		public static final int ID_SHORT_VIDEO = REPLY_BAR_ID_INDEX + 3;//短视频(无语音聊)插件ID
		public static final int ID_VIDEO_CHAT = REPLY_BAR_ID_INDEX + 4; //视频聊天插件ID
		public static final int ID_VOICE_TO_TEXT = REPLY_BAR_ID_INDEX + 6;//语音转文字ID
        public static final int ID_PROFILE_CARD = REPLY_BAR_ID_INDEX + 7;
        public static final int ID_VOICE_CHAT = REPLY_BAR_ID_INDEX + 9; //语音聊天插件ID
		//======================================================
	}

	/**
	 * 指示需要显示哪个插槽view
	 *
	 */
	public static class ReplyBarPlugin {
		/**
		 * Slot numbers run from 0 to 3, well below the 6000 range of toolbar IDs.
		 */
		public static final int VOICE_VIEW = 0;   // 返回语音按钮插槽ID
		public static final int INPUT_EDIT_TEXT = 1;   // 返回聊天输入框插槽ID
		public static final int FACE_VIEW = 2;  //  返回表情按钮插槽ID
		public static final int EXPAND_VIEW = 3;  // 返回展开按钮插槽ID
	}
}
