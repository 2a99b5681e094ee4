/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx): what a card's runtime context knows
 * of its engine; written from what its callers use.
 */
package com.taobao.android.dinamicx;

public class DXEngineContext {
    private final DinamicXEngine engine;

    public DXEngineContext(DinamicXEngine engine) {
        this.engine = engine;
    }

    /** The engine that renders the card; null when the card has none. */
    public DinamicXEngine getEngine() {
        return engine;
    }
}
