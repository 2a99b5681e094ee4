/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): renders a project to a video
 * file and reports progress, completion with the output path, or an error.
 */
package com.taobao.tixel.api.media;

import java.io.File;

public abstract class CompositionExporter {
    public abstract void cancel();

    public abstract void setShardMask(int shardMask);

    public abstract void setOnCompletionCallback(OnEventCallback<CompositionExporter, String> callback);

    public abstract void setOnErrorCallback(OnEventCallback<CompositionExporter, Throwable> callback);

    public abstract void setOnProgressCallback(OnProgressCallback<CompositionExporter> callback);

    public abstract void setOutputPath(File outputPath);

    public abstract void start();

    /** The duration of the output in seconds, known once the pipeline is built. */
    public abstract float getDuration();
}
