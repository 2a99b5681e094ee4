package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/** A whole script: its name and version, the items it defines and its stage. */
public class ScriptModel implements Serializable {
    public String name;
    public String version;
    public DefsModel defs;
    public StageModel stage;
}
