// Stand-in for the third-party city picker (com.lljjcoder), written for this project.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A city with its districts, in data-file order.
 */
public class CityBean {

    private final String name;
    private final List<DistrictBean> districtList = new ArrayList<>();

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }

    @Override
    public String toString() {
        return name;
    }
}
