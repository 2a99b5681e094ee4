/*
 * Stand-in for the Taopai media framework (com.taobao.taopai.mediafw): the nodes of a media pipeline, by id,
 * and the links between their ports.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.function.Supplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaGraph {
    private final Map<Integer, Entry<? extends MediaNode>> nodes = new LinkedHashMap<>();
    private final List<int[]> links = new ArrayList<>();

    static final class Entry<T extends MediaNode> implements Supplier<T> {
        final MediaNodeHost host;
        final T node;

        Entry(MediaNodeHost host, T node) {
            this.host = host;
            this.node = node;
        }

        @Override
        public T get() {
            return node;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends MediaNode> Supplier<T> findNode(int id) {
        return (Supplier<T>) nodes.get(id);
    }

    public <T extends MediaNode> Supplier<T> addNode(int id, String name, Function<MediaNodeHost, T> factory) {
        MediaNodeHost host = new MediaNodeHost(id, name);
        Entry<T> entry = new Entry<>(host, factory.apply(host));
        nodes.put(id, entry);
        return entry;
    }

    /** Links the source port of one node to the sink port of another. */
    public void connect(Supplier<?> source, int sourcePort, Supplier<?> sink, int sinkPort) {
        links.add(new int[]{getNodeID(source), sourcePort, getNodeID(sink), sinkPort});
    }

    public boolean isSourceConnected(Supplier<?> node, int port) {
        int id = getNodeID(node);
        for (int[] link : links) {
            if (link[0] == id && link[1] == port) {
                return true;
            }
        }
        return false;
    }

    /** The id of the node, or -1 when it is not in this graph. */
    public int getNodeID(Supplier<?> node) {
        return node instanceof Entry && nodes.get(((Entry<?>) node).host.getId()) == node
            ? ((Entry<?>) node).host.getId() : -1;
    }

    public List<Supplier<? extends MediaNode>> getNodes() {
        return new ArrayList<>(nodes.values());
    }

    public void release() {
        for (Entry<? extends MediaNode> e : nodes.values()) {
            e.node.release();
        }
        nodes.clear();
        links.clear();
    }
}
