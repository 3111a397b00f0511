/*
 * Loads the province and city list from the bundled city.json on a new thread and passes the
 * result to a listener on the main thread. The worker fills three structures together: province
 * names and codes in two parallel lists, and each province's cities in a map keyed by province
 * code. Any read or parse error throws all of it away and reports failure, so the listener gets
 * either the full data set or nothing.
 */
package com.mivalio.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivalio.bean.CityInfoBean;
import com.mivalio.utils.CitycodeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在后台线程读取assets中的省份城市数据，结果回到主线程
 */
public class SelectCityManager {

    // 数据格式：[{"name":省名,"code":省代码,"cities":[{"name":市名,"code":市代码},...]},...]
    private static final String CITY_FILE = "city.json";

    /**
     * Bound to the main looper, so the object can be created on any thread and callbacks still run
     * on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void getProvinceCity(Context context, CitycodeUtil citycodeUtil, final OnGetCityListener listener) {
        // Using the application context keeps the background thread from holding a reference to
        // the calling screen.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> provinceNames = new ArrayList<String>();
                final ArrayList<String> provinceCodes = new ArrayList<String>();
                final HashMap<String, List<CityInfoBean>> cityMap = new HashMap<String, List<CityInfoBean>>();
                boolean loaded;
                try {
                    JSONArray provinces = new JSONArray(readAsset(appContext, CITY_FILE));
                    for (int i = 0; i < provinces.length(); i++) {
                        JSONObject province = provinces.getJSONObject(i);
                        String code = province.getString("code");
                        provinceNames.add(province.getString("name"));
                        // Name and code are added together, so index i in both lists describes the
                        // same province.
                        provinceCodes.add(code);
                        List<CityInfoBean> cities = new ArrayList<CityInfoBean>();
                        JSONArray cityArray = province.getJSONArray("cities");
                        for (int j = 0; j < cityArray.length(); j++) {
                            JSONObject city = cityArray.getJSONObject(j);
                            cities.add(new CityInfoBean(city.getString("name"), city.getString("code")));
                        }
                        // A repeated province code replaces the earlier city list in the map,
                        // while both lists keep both entries.
                        cityMap.put(code, cities);
                    }
                    loaded = true;
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    loaded = false;
                }
                // Copied to a final local because the posted Runnable can only capture effectively
                // final variables.
                final boolean success = loaded;
                // Posting only after parsing ends means the listener reads collections that the
                // worker no longer changes.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onGetCitySuccess(provinceNames, provinceCodes, cityMap);
                        } else {
                            listener.onGetCityFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // All bytes are collected first and decoded as UTF-8 once at the end, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the asset stream even when a read throws, before the IOException reaches the
            // caller's catch.
            in.close();
        }
    }

    public interface OnGetCityListener {
        void onGetCitySuccess(ArrayList<String> provinceNames, ArrayList<String> provinceCodes, HashMap<String, List<CityInfoBean>> cityMapByProvinceCode);

        void onGetCityFail();
    }
}
