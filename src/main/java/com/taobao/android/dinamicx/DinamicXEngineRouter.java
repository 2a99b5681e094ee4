package com.taobao.android.dinamicx;

/** Leads to the card engine that renders a screen's cards. */
public class DinamicXEngineRouter {
    private final DinamicXEngine engine;

    public DinamicXEngineRouter() {
        this(new DinamicXEngine());
    }

    public DinamicXEngineRouter(DinamicXEngine engine) {
        this.engine = engine;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }
}
