package com.taobao.ugcvision.script.models;

/** A picture shown in the script. */
public class ImageModel extends VisualBaseModel {
}
