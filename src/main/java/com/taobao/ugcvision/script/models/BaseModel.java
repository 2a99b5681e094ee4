package com.taobao.ugcvision.script.models;

import java.io.Serializable;

/** An item of a script: its id, its run-time id, when it shows and whether it shows now. */
public class BaseModel implements Serializable {
    public String id;
    /** Given at run time, unique per item, so copies of one item can be told apart. */
    public String autoId;
    /** The source file or address. */
    public String src;
    /** From and to, in milliseconds of the script's timeline. */
    public long from;
    public long to;
    public boolean isAppearing;
}
