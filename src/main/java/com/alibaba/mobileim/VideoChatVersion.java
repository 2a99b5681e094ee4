/*
 * Build identification constants: source commit, branch and version string.
 */
package com.alibaba.mobileim;

public class VideoChatVersion{
	public static final String GIT_COMMIT = "b561b75d7d3ca06824e038ed79e5cf9183453760";
	public static final String GIT_BRANCH = "develop";
	public static final String VERSION = "";
}
