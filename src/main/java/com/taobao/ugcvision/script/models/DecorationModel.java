package com.taobao.ugcvision.script.models;

import java.util.List;

/** A decoration: its kind and the pictures and texts it is made of. */
public class DecorationModel extends VisualBaseModel {
    public String type;
    public List<ImageModel> images;
    public List<TextModel> texts;
}
