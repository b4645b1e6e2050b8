/*
 * Collects key-value parameters into one JSON object and renders it as a JSON string for a request
 * body.
 */
package net.renvidor.android.push.web.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MisoRequestModel {
    private JSONObject object;

    public MisoRequestModel() {
        this.object = new JSONObject();
    }

    public void addParameter(String key, Object val) throws JSONException {
        // accumulate keeps repeated keys, so adding "id" as 1 then 2 yields {"id":[1,2]}, not an
        // overwrite.
        this.object.accumulate(key, val);
    }

    @Override
    public String toString() {
        return this.object.toString();
    }
}
