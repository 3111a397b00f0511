// Stand-in for the third-party city picker (com.lljjcoder), written for this project.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A province (or municipality) with its cities, in data-file order.
 */
public class ProvinceBean {

    private final String name;
    private final List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
