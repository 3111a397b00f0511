// Stand-in for the third-party city picker (com.lljjcoder), written for this project.
package com.lljjcoder.citywheel;

/**
 * Where CityPickerView's columns start: names of the default province, city and district.
 * A name that is null or not found in the data starts that column at its first entry.
 */
public class CityConfig {

    private String defaultProvinceName;
    private String defaultCityName;
    private String defaultDistrict;

    private CityConfig() {
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public void setDefaultProvinceName(String defaultProvinceName) {
        this.defaultProvinceName = defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }

    public String getDefaultDistrict() {
        return defaultDistrict;
    }

    public void setDefaultDistrict(String defaultDistrict) {
        this.defaultDistrict = defaultDistrict;
    }

    public static class Builder {

        public CityConfig build() {
            return new CityConfig();
        }
    }
}
