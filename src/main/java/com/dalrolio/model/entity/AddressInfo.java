/*
 * Builds three sorted key/value lists from the "province", "city" and "region" objects of one JSON
 * object and serves them to callers. No parent link is stored: getCities and getAreas pick the
 * children whose key starts with the parent's key, so the hierarchy rests on key prefixes. Loading
 * happens only in the constructor.
 */
package com.dalrolio.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo {

    /**
     * Filled once by the constructor and returned as-is by getProvinces, so a caller's edits
     * change this list.
     */
    private List<Entity> mProvinces = new ArrayList<>();
    private List<Entity> mCities = new ArrayList<>();
    private List<Entity> mAreas = new ArrayList<>();


    /**
     * Loads in a fixed order. A missing or non-object key makes getJSONObject throw, which skips
     * every later load and leaves those lists empty. Failures inside a load method are caught
     * there, so the next load still runs.
     */
    public AddressInfo(JSONObject jsonObj) {
        try {
            loadProvinces(jsonObj.getJSONObject("province"));
            loadCities(jsonObj.getJSONObject("city"));
            loadAreas(jsonObj.getJSONObject("region"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Entity> getProvinces() {
        return mProvinces;
    }

    /**
     * Scans all cities and keeps those whose key starts with province_code: "AB" selects "AB01"
     * but not "XAB1". An empty code matches every city, a null one throws NullPointerException,
     * and results keep mCities' sorted order.
     */
    public List<Entity> getCities(String province_code) {
        List<Entity> infos = new ArrayList<>();
        int count = mCities.size();
        for (int i = 0; i < count; i++) {
            Entity et = mCities.get(i);
            if (et.key.startsWith(province_code)) {
                infos.add(et);
            }
        }
        return infos;
    }

    /**
     * Applies the same prefix filter as getCities to the areas loaded from "region".
     */
    public List<Entity> getAreas(String city_code) {
        List<Entity> infos = new ArrayList<>();
        int count = mAreas.size();
        for (int i = 0; i < count; i++) {
            Entity et = mAreas.get(i);
            if (et.key.startsWith(city_code)) {
                infos.add(et);
            }
        }
        return infos;
    }

    private void loadCities(JSONObject jsonObj) {
        Iterator<String> iter;
        String key, value;
        try {
            iter = jsonObj.keys();
            while (iter.hasNext()) {
                key = iter.next();
                value = jsonObj.getString(key);
                mCities.add(new Entity(key, value));
            }
            // Sorting once every key is read lets getCities return its matches already in key
            // order.
            Collections.sort(mCities, new EntityComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAreas(JSONObject jsonObj) {
        Iterator<String> iter;
        String key, value;
        try {
            iter = jsonObj.keys();
            while (iter.hasNext()) {
                key = iter.next();
                value = jsonObj.getString(key);
                mAreas.add(new Entity(key, value));
                Collections.sort(mAreas, new EntityComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadProvinces(JSONObject jsonObj) {
        Iterator<String> iter;
        String key, value;

        try {
            iter = jsonObj.keys();
            while (iter.hasNext()) {
                key = iter.next();
                value = jsonObj.getString(key);
                mProvinces.add(new Entity(key, value));
            }
            Collections.sort(mProvinces, new EntityComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Entity {
        public String key;
        public String value;

        public Entity(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Lets anything that renders an Entity through toString show its value rather than its
         * key.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Compares keys as Strings, so the order is lexicographic: "10" sorts before "9".
     */
    public class EntityComparator implements Comparator<Entity> {
        @Override
        public int compare(Entity lhs, Entity rhs) {
            return lhs.key.compareTo(rhs.key) > 0 ? 1 : -1;
        }
    }
}
