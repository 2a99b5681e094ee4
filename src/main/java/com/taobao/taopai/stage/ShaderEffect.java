package com.taobao.taopai.stage;

public class ShaderEffect {
    private ShaderEffectElement owner;

    public void onDetach(ShaderEffectElement element) {
        if (owner == element) {
            owner = null;
        }
    }

    public void onAttach(ShaderEffectElement element) {
        owner = element;
    }

    /** Makes the native effect for its element; 0 when it could not be made. */
    public long newInstance(ShaderEffectElement owner) {
        this.owner = owner;
        try {
            return doCreate();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Makes the native effect; an effect without one answers 0. */
    public long doCreate() throws Exception {
        return 0L;
    }

    public ShaderEffectElement getOwner() {
        return owner;
    }
}
