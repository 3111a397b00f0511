/*
 * Holds a city's name and code, set once in the constructor; SelectCityManager creates one for
 * each city entry in city.json.
 */
package com.mivalio.bean;

import java.io.Serializable;

/**
 * 城市：名称和行政区划代码
 */
public class CityInfoBean implements Serializable {

    private String name;
    private String code;

    public CityInfoBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
