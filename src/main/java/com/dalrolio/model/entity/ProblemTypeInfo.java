/*
 * Builds a list of code/value entries from a JSON array string during construction and exposes
 * that list to callers.
 */
package com.dalrolio.model.entity;

import com.dalrolio.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemTypeInfo
{
    private List<AddressInfo.Entity> mProblemType = new ArrayList<AddressInfo.Entity>();

    public ProblemTypeInfo(String json)
    {
        loadProblemType(json);
    }

    /**
     * The list is cleared first, then one entry is added per array element from its "code" and
     * "value" keys. A JSONException is printed and swallowed, and entries added before the failure
     * are kept. An element that is not a JSON object throws an uncaught ClassCastException at the
     * cast.
     */
    private void loadProblemType(String json)
    {
        try
        {
            mProblemType.clear();
            JSONArray array = new JSONArray(json);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = (JSONObject) array.get(i);
                HashMap<String, String> map = Utils.jsonToMap(obj);
                String code = map.get("code");
                String value = map.get("value");
                mProblemType.add(new AddressInfo.Entity(code, value));
                map.clear();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, so any change the caller makes alters this object's state.
     */
    public List<AddressInfo.Entity> getProblemType()
    {
        return mProblemType;
    }
}
