package com.taobao.taopai.stage;

public class ShaderEffect {
    public void onDetach(ShaderEffectElement p0) {
    }

    public void onAttach(ShaderEffectElement p0) {
    }

    public long newInstance(ShaderEffectElement p0) {
        return 0L;
    }

    public ShaderEffectElement getOwner() {
        return null;
    }
}
