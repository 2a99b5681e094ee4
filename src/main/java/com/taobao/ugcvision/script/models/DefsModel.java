package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

/** Items defined once and referred to by id, as masks for one. */
public class DefsModel implements Serializable {
    public List<ImageModel> images;
    public List<ShapeModel> shapes;
    public List<VideoModel> videos;
}
