/*
 * Stand-in for the plug-in framework's base of a plug-in action center (the package and class
 * names are the ones the callers give): a plug-in routes the actions of its entries.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.ali.crm.plugin.PlugInModel;

import java.net.URI;

public abstract class BasePlugIn {

    /**
     * Carries out the action uri of the plug-in model, with params, from sourceActivity.
     *
     * @return false when the action is not handled
     */
    public abstract boolean route(PlugInModel model, URI uri, Bundle params, Activity sourceActivity);
}
