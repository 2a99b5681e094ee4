package com.taobao.taopai.stage;

/**
 * Keeps the algorithm results of the stage, such as face data, available to the compositor.
 */
public class AlgorithOutputExtension extends AbstractExtension {
    private final ExtensionHost host;

    public AlgorithOutputExtension(ExtensionHost host) {
        this.host = host;
    }

    public DataHost getVisionData() {
        return host.getVisionData();
    }
}
