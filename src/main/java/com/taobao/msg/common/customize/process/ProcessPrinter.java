/*
 * Writes a Graphviz DOT file of edges between process nodes, using static state so one file is
 * open at a time. start opens name.dot in the default directory and writes the header, and addPath
 * collects edges. close writes each distinct edge as scene->scene, then closes the graph. I/O
 * errors are printed and otherwise ignored.
 */
package com.taobao.msg.common.customize.process;

import android.util.Pair;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Set;

public class ProcessPrinter {

    /**
     * Pair equality uses ProcessNode.equals, so the same edge added twice is written once.
     */
    private static Set<Pair<ProcessNode,ProcessNode>> mPairSet;
    private static OutputStreamWriter outputStreamWriter;
    private static File defaultDir;

    public static void setDefaultDir(File file) {
        defaultDir = file;
        if(!defaultDir.exists()){
            defaultDir.mkdirs();
        }
    }

    public static void start(String name){
        if(mPairSet==null){
            mPairSet=new HashSet<>();
        }else {
            mPairSet.clear();
        }
        try {
            File file =new File(defaultDir, name+".dot");
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter truncates, so a later run with the same name replaces the file.
            outputStreamWriter = new FileWriter(file);
            outputStreamWriter.write("digraph G {\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addPath(ProcessNode from,ProcessNode to){
        // start must run first, because it creates the set.
        mPairSet.add(new Pair(from,to));
    }

    public static void close(){
        // Null when no start has opened a file, in which case nothing is written.
        if(outputStreamWriter !=null){
            for(Pair<ProcessNode,ProcessNode> pair :mPairSet){
                try {
                    outputStreamWriter.write("    "+pair.first.getScene()+"->"+pair.second.getScene()+";\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                outputStreamWriter.write("}\n");
                outputStreamWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
