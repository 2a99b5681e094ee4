package com.taobao.ugcvision.script.models;

public class ScriptModel {
    public boolean defs;
    public Object name;
    public boolean stage;
    public Object version;
}
