/*
 * Native-backed element that applies a color palette image and a blend weight; each setter checks
 * the native handle, skips repeated values and caches the last value for the getters.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.taobao.tixel.content.image.ColorPaletteDescription;

public class ColorPaletteElement extends Element
{
    private float weight;

    private String colorPalettePath;

    private static native long nInitialize();

    private static native void nSetColorPalettePath(long ptr, String path, int gridWidth, int gridHeight, int levels, int origin);

    private static native void nSetWeight(long ptr, float weight);

    @Override
    public long doInitialize()
    {
        return nInitialize();
    }

    public void setColorPalettePath(@Nullable String path, @NonNull ColorPaletteDescription description)
    {
        mutationGuard();
        // Only the path is compared, so a new description that comes with an unchanged path is not
        // passed to native code.
        if (ObjectsCompat.equals(colorPalettePath, path)) {
            return;
        }
        colorPalettePath = path;
        nSetColorPalettePath(nPtr, path, description.gridWidth, description.gridHeight, description.levels, description.origin);
    }

    public void setWeight(float weight)
    {
        mutationGuard();
        // Exact float comparison; weight starts at 0, so a first call to setWeight(0) never
        // reaches native code.
        if (this.weight == weight) {
            return;
        }
        this.weight = weight;
        nSetWeight(nPtr, weight);
    }

    @Nullable
    public String getColorPalettePath()
    {
        return colorPalettePath;
    }

    public float getWeight()
    {
        return weight;
    }
}
