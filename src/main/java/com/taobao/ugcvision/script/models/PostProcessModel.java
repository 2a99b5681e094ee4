package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

/** Decorations laid over the whole stage. */
public class PostProcessModel implements Serializable {
    public List<DecorationModel> decors;
}
