package com.taobao.taopai.opengl;

/**
 * A shader program with the descriptions of its attributes, samplers and uniforms. The id is 0
 * until the program is built on the command queue.
 */
public class Pipeline {
    public static final int[] EMPTY_INTV = new int[0];

    public final DefaultCommandQueue queue;
    /** One record per attribute: location, size, type, stride, offset. */
    public final int[][] attribList;
    /** One record per sampler: texture unit, target. */
    public final int[][] samplerList;
    /** Five ints per uniform: location, block, type, count, byte offset. */
    public final int[] uniformDescriptorList;
    public final int uniformBlockCount;
    private final int[] uniformLocations;
    public volatile int id;

    public Pipeline(DefaultCommandQueue queue, int[][] attribList, int[][] samplerList, int[] uniformDescriptorList) {
        this.queue = queue;
        this.attribList = attribList;
        this.samplerList = samplerList;
        this.uniformDescriptorList = uniformDescriptorList;
        int blocks = 0;
        for (int i = 1; i < uniformDescriptorList.length; i += 5) {
            blocks = Math.max(blocks, uniformDescriptorList[i] + 1);
        }
        this.uniformBlockCount = blocks;
        this.uniformLocations = new int[uniformDescriptorList.length / 5];
    }

    public void setUniformLocation(int index, int location) {
        if (index < uniformLocations.length) {
            uniformLocations[index] = location;
        }
    }

    public int getUniformLocation(int index) {
        return uniformLocations[index];
    }
}
