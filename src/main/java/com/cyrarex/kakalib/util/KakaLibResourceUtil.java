package com.cyrarex.kakalib.util;

import android.content.Context;

/**
 * Looks up a resource of the host app by its name; when the app has no resource of that name
 * (or there is no context), the fallback id given by the caller is returned.
 */
public class KakaLibResourceUtil {

    private static int getByName(Context context, String name, String type, int defId) {
        if (context == null || name == null) {
            return defId;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id != 0 ? id : defId;
    }

    public static int getIdByName(Context context, String name, int defId) {
        return getByName(context, name, "id", defId);
    }

    public static int getLayoutIdByName(Context context, String name, int defId) {
        return getByName(context, name, "layout", defId);
    }

    public static int getStringIdByName(Context context, String name, int defId) {
        return getByName(context, name, "string", defId);
    }

    public static int getDrawableIdByName(Context context, String name, int defId) {
        return getByName(context, name, "drawable", defId);
    }

    /** Returns the colour value itself (of the named colour, else of the fallback id). */
    public static int getColorByName(Context context, String name, int defId) {
        int id = getByName(context, name, "color", defId);
        return context == null ? 0 : context.getResources().getColor(id);
    }

    public static int getAnimByName(Context context, String name, int defId) {
        return getByName(context, name, "anim", defId);
    }
}
