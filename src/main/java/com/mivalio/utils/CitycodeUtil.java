/*
 * Lazily created singleton that turns a province's list of cities into a list of their names.
 */
package com.mivalio.utils;

import com.mivalio.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按省份代码取城市名称
 */
public class CitycodeUtil {

    private static CitycodeUtil singleton;

    private CitycodeUtil() {
    }

    /**
     * synchronized so that two threads cannot create two instances.
     */
    public static synchronized CitycodeUtil getSingleton() {
        if (singleton == null) {
            singleton = new CitycodeUtil();
        }
        return singleton;
    }

    /**
     * 返回该省份下所有城市的名称，省份代码不存在时返回空列表
     */
    public ArrayList<String> getCity(HashMap<String, List<CityInfoBean>> cityMap, String provinceCode) {
        // A new list is built on each call. An unknown code returns it empty, and the names keep
        // the order of the map's list.
        ArrayList<String> cityNames = new ArrayList<String>();
        List<CityInfoBean> cities = cityMap.get(provinceCode);
        if (cities != null) {
            for (CityInfoBean city : cities) {
                cityNames.add(city.getName());
            }
        }
        return cityNames;
    }
}
