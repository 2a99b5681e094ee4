package com.taobao.ugcvision.script.models;

import java.util.List;

/**
 * A scene: its video, audio, decorations and the transition into it. A placeholder scene is
 * repeated repeat more times; originRepeat keeps the count it started with.
 */
public class SceneModel extends BaseModel {
    public VideoModel video;
    public AudioModel audio;
    public List<DecorationModel> decors;
    public TransitionModel transition;
    public boolean placeholder;
    public int repeat;
    public int originRepeat;
}
