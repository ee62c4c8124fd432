/*
 * The request and the parsing run on the TaskManager. Callers get a future whose get yields the
 * list, or throws the HTTP, IO or JSON error wrapped by the future.
 */
package com.fyber.operations;

import android.content.Context;

import com.fyber.TaskManager;
import com.fyber.ads.banner.state.BannerPlacement;
import com.fyber.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Loads an app's placements from the ad server: a JSON array of {"name", "banner_type",
 * "banner_handle"}, in the order they are tried. No content is an empty list; other answers fail.
 */
final class PlacementLoader {

    static Future<List<BannerPlacement>> load(Context context, final String uri) {
        return TaskManager.getInstance().submit(new Callable<List<BannerPlacement>>() {
            @Override
            public List<BannerPlacement> call() throws Exception {
                List<BannerPlacement> placements = new ArrayList<BannerPlacement>();
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                try {
                    int code = connection.getResponseCode();
                    // 204 means the app has no placements of this kind, which gives an empty list
                    // instead of a failure.
                    if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                        return placements;
                    }
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " from " + uri);
                    }
                    // The whole body is read as UTF-8 before parsing; a body that is not a JSON
                    // array throws.
                    JSONArray array = new JSONArray(StringUtils.read(connection.getInputStream()));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // A missing name throws and fails the whole load; a missing type or handle
                        // becomes an empty string.
                        placements.add(new BannerPlacement(item.getString("name"), item.optString("banner_type"),
                                item.optString("banner_handle")));
                    }
                    return placements;
                } finally {
                    // Runs on every path, including the early return and any thrown error.
                    connection.disconnect();
                }
            }
        });
    }
}
