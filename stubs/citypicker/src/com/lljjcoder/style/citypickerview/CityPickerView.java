// Stand-in for the third-party city picker (com.lljjcoder), written for this project.
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.List;

/**
 * Province -> city -> district picker: a dialog with three NumberPicker columns over CityData.
 * Changing the province refills the cities and districts, changing the city refills the
 * districts. 确定 hands the chosen beans to onSelected; 取消 or Back calls onCancel.
 */
public class CityPickerView {

    private Activity mActivity;
    private List<ProvinceBean> mProvinces;
    private CityConfig mConfig;
    private OnCityItemClickListener mListener;

    /**
     * Loads the data; the dialog is later shown over this activity.
     */
    public void init(Activity activity) {
        mActivity = activity;
        mProvinces = CityData.load();
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        if (mActivity == null) {
            throw new IllegalStateException("CityPickerView.init(Activity) must be called first");
        }
        final OnCityItemClickListener listener = mListener;
        final NumberPicker provincePicker = newPicker();
        final NumberPicker cityPicker = newPicker();
        final NumberPicker districtPicker = newPicker();

        String provinceName = mConfig == null ? null : mConfig.getDefaultProvinceName();
        String cityName = mConfig == null ? null : mConfig.getDefaultCityName();
        String districtName = mConfig == null ? null : mConfig.getDefaultDistrict();
        int p = indexOf(mProvinces, provinceName);
        List<CityBean> cities = mProvinces.get(p).getCityList();
        int c = indexOf(cities, cityName);
        List<DistrictBean> districts = cities.get(c).getDistrictList();
        fill(provincePicker, mProvinces, p);
        fill(cityPicker, cities, c);
        fill(districtPicker, districts, indexOf(districts, districtName));

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                List<CityBean> cityList = mProvinces.get(newVal).getCityList();
                fill(cityPicker, cityList, 0);
                fill(districtPicker, cityList.get(0).getDistrictList(), 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                CityBean city = mProvinces.get(provincePicker.getValue()).getCityList().get(newVal);
                fill(districtPicker, city.getDistrictList(), 0);
            }
        });

        LinearLayout columns = new LinearLayout(mActivity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            columns.addView(picker, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }

        // This stub shows a plain AlertDialog of three NumberPicker columns, where the library's
        // picker shows its own wheel-based popup window.
        new AlertDialog.Builder(mActivity)
                .setTitle("选择地区")
                .setView(columns)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        ProvinceBean province = mProvinces.get(provincePicker.getValue());
                        CityBean city = province.getCityList().get(cityPicker.getValue());
                        DistrictBean district = city.getDistrictList().get(districtPicker.getValue());
                        listener.onSelected(province, city, district);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(mActivity);
        // Names are only picked, never typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    /**
     * Shows the names of items in the column and selects the one at index.
     */
    private static void fill(NumberPicker picker, List<?> items, int index) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).toString();
        }
        // Cleared first: the old names may be fewer than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
    }

    /**
     * Position of the entry called name, or 0 when name is null or not in the list.
     */
    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toString().equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
