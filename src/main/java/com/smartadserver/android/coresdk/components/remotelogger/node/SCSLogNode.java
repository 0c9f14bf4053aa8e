package com.smartadserver.android.coresdk.components.remotelogger.node;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * A generic class that has the vocation to be used as child log event element depending on its specialized version.
 * Some examples are the measure node and the error node.
 */
public abstract class SCSLogNode {

    /**
     * Name of the specific node
     * @return the name of the specific node
     */
    @NonNull
    public abstract String getName();

    /**
     * JSON object specific to this node
     * @return the JSON object
     */
    @Nullable
    public abstract JSONObject getJSONObject();

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof SCSLogNode)) return false;
        SCSLogNode currentLogNode = (SCSLogNode) o;
        // Names must match. JSON content is compared by its string form, and a node whose JSON is
        // null equals only another node whose JSON is also null.
        return getName().equals(currentLogNode.getName()) && (getJSONObject()!=null ? (currentLogNode.getJSONObject()!=null && getJSONObject().toString().equals(currentLogNode.getJSONObject().toString())) : currentLogNode.getJSONObject()==null);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getName(), getJSONObject() != null ? getJSONObject().toString() : null});
    }

}
