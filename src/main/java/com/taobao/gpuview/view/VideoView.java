package com.taobao.gpuview.view;

/**
 * The GPU view that shows the frames of a video's image media; it draws them as its base does.
 */
public class VideoView extends GPUImageMediaView {
}
