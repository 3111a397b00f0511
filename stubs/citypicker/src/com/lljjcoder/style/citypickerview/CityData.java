// Stand-in for the third-party city picker (com.lljjcoder), written for this project.
package com.lljjcoder.style.citypickerview;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The picker's own small data file: one line per city, "province|city|district,district,...".
 * Lines of one province are grouped in first-seen order.
 */
final class CityData {

    /**
     * This stub holds only fourteen cities in eight provinces, while the library's picker ships
     * data for the whole country.
     */
    private static final String[] LINES = {
            "北京市|北京市|东城区,西城区,朝阳区,丰台区,海淀区",
            "上海市|上海市|黄浦区,徐汇区,长宁区,静安区,浦东新区",
            "山东省|济南市|历下区,市中区,槐荫区,天桥区,历城区,长清区",
            "山东省|青岛市|市南区,市北区,黄岛区,崂山区,李沧区,城阳区",
            "山东省|烟台市|芝罘区,福山区,牟平区,莱山区",
            "山东省|潍坊市|潍城区,寒亭区,坊子区,奎文区",
            "江苏省|南京市|玄武区,秦淮区,建邺区,鼓楼区,栖霞区",
            "江苏省|苏州市|姑苏区,虎丘区,吴中区,相城区",
            "浙江省|杭州市|上城区,拱墅区,西湖区,滨江区",
            "浙江省|宁波市|海曙区,江北区,北仑区,鄞州区",
            "广东省|广州市|越秀区,海珠区,荔湾区,天河区,白云区",
            "广东省|深圳市|罗湖区,福田区,南山区,宝安区",
            "河北省|石家庄市|长安区,桥西区,新华区,裕华区",
            "四川省|成都市|锦江区,青羊区,金牛区,武侯区,成华区",
    };

    private CityData() {
    }

    static List<ProvinceBean> load() {
        Map<String, ProvinceBean> provinces = new LinkedHashMap<>();
        for (String line : LINES) {
            String[] parts = line.split("\\|");
            ProvinceBean province = provinces.get(parts[0]);
            if (province == null) {
                province = new ProvinceBean(parts[0]);
                provinces.put(parts[0], province);
            }
            CityBean city = new CityBean(parts[1]);
            for (String district : parts[2].split(",")) {
                city.getDistrictList().add(new DistrictBean(district));
            }
            province.getCityList().add(city);
        }
        return new ArrayList<>(provinces.values());
    }
}
