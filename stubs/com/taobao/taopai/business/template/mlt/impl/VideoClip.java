/*
 * Stand-in for the Taopai template engine (com.taobao.taopai.business.template.mlt.impl): a video
 * clip slot of an MLT template.
 */
package com.taobao.taopai.business.template.mlt.impl;

import com.taobao.taopai.business.template.ParameterizedVideo;

public class VideoClip extends ParameterizedVideo {
}
