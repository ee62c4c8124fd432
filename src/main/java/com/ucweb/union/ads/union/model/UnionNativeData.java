/*
 * Copies a native ad's assets out of the fetched JSON into final fields that the getters return. A
 * missing text asset becomes null and a missing rating becomes 0. A missing "ads" array leaves
 * adList null rather than empty, while each entry that is present must carry an "id" or the
 * constructor throws JSONException.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.ads.RefreshConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A union native ad's assets as the union server gives them.
 */
public final class UnionNativeData {
    private final String title;
    private final String icon;
    private final String description;
    private final String image;
    private final double starRating;
    private final List<RefreshConfig.RefreshItem> adList;

    public UnionNativeData(final JSONObject ad) throws JSONException {
        title = ad.optString("title", null);
        icon = ad.optString("icon", null);
        description = ad.optString("description", null);
        image = ad.optString("image", null);
        starRating = ad.optDouble("rating", 0);
        // optJSONArray gives null both when the key is absent and when its value is not an array,
        // so either case ends with a null adList.
        final JSONArray ads = ad.optJSONArray("ads");
        if (null == ads) {
            adList = null;
        } else {
            adList = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                final JSONObject item = ads.getJSONObject(i);
                adList.add(new RefreshConfig.RefreshItem(item.getString("id"), item.optString("url", null)));
            }
        }
    }

    public String getTitle() { return title; }

    public String getIcon() { return icon; }

    public String getDescription() { return description; }

    public String getImage() { return image; }

    public double getStarRating() { return starRating; }

    public List<RefreshConfig.RefreshItem> getAdList() { return adList; }
}
