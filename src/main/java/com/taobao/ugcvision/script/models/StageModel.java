package com.taobao.ugcvision.script.models;

import java.io.Serializable;
import java.util.List;

/** The stage: its place and size, its scenes and the decorations laid over all of them. */
public class StageModel implements Serializable {
    public String id;
    public String name;
    public int x;
    public int y;
    public int width;
    public int height;
    public List<SceneModel> scenes;
    public List<PostProcessModel> postProcesses;
}
