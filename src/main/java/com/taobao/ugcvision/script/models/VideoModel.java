package com.taobao.ugcvision.script.models;

/** A video shown in the script. */
public class VideoModel extends VisualBaseModel {
}
