/*
 * Runs a two-step pick: a province list, then a city screen, then it returns both names. getData
 * asks SelectCityManager to load the provinces, their codes and a city map, and the listener
 * stores them and only then installs ProvinceAdapter. Tapping a row remembers the province name,
 * gets that province's cities through CitycodeUtil and starts SelectCityActivity with request code
 * 16. When that screen returns result code 16, returnResult sends "province" and "city" back with
 * result code 15 and finishes.
 */
package com.mivalio.selectaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mivalio.R;
import com.mivalio.base.BaseActivity;
import com.mivalio.bean.CityInfoBean;
import com.mivalio.manager.SelectCityManager;
import com.mivalio.utils.CitycodeUtil;
import com.mivalio.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.select_province_listview)
    ListView mListView;
    @Bind(R.id.select_city_text)
    TextView mSelectText;
    @Bind(R.id.title_name_text)
    TextView mTitleText;

    private Context mContext;
    private ProvinceAdapter mProAdapter;
    private SelectCityManager mSelectCityManager;
    private ArrayList<String> mProvinceList;
    private ArrayList<String> mProvinceCodeList;
    private HashMap<String, List<CityInfoBean>> mCityMap;
    private CitycodeUtil mCityUtil;
    private ArrayList<String> mSelectAllCityList;
    private String selectProvin;
    /**
     * Receives the loaded data. The adapter is created here rather than in getData, so the list
     * shows no rows until success arrives.
     */
    private SelectCityManager.OnGetCityListener mListener = new SelectCityManager.OnGetCityListener() {
        @Override
        public void onGetCitySuccess(ArrayList<String> provinceList, ArrayList<String> provinceCodeList, HashMap<String, List<CityInfoBean>> cityMap) {
            // onItemClick reads mProvinceList and mProvinceCodeList at the same row position, so
            // the two must be parallel: the code at index i belongs to the province name at index
            // i.
            mProvinceList = provinceList;
            mProvinceCodeList = provinceCodeList;
            mCityMap = cityMap;
            initAdapter();
        }

        @Override
        public void onGetCityFail() {

        }
    };

    @Override
    protected void initView() {
        this.mContext = this;
        setContentView(R.layout.activity_select_province);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleText.setText(R.string.province_text);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {
        // Shows the caller's "selectCity" extra in the header when StringHelper.isEmpty reports it
        // non-empty. Otherwise the layout's own text stays.
        String citySelect = getIntent().getStringExtra("selectCity");
        if (!StringHelper.isEmpty(citySelect)) {
            mSelectText.setText(citySelect);
        }
    }

    @Override
    protected void getData() {
        mCityUtil = CitycodeUtil.getSingleton();
        mSelectCityManager = new SelectCityManager();
        // These empty containers exist before the load is requested, and the success callback
        // replaces them.
        mProvinceList = new ArrayList<>();
        mProvinceCodeList = new ArrayList<>();
        mSelectAllCityList = new ArrayList<>();
        mCityMap = new HashMap<>();
        // Results arrive through mListener, which assigns the fields and attaches the adapter.
        mSelectCityManager.getProvinceCity(mContext, mCityUtil, mListener);
    }

    private void initAdapter() {
        mProAdapter = new ProvinceAdapter();
        mListView.setAdapter(mProAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The province name is kept in a field because returnResult needs it later, after the city
        // screen has come back.
        selectProvin = mProvinceList.get(position);
        // For example, tapping row 2 takes mProvinceList.get(2) as the name and passes
        // mProvinceCodeList.get(2) with mCityMap to CitycodeUtil.getCity. That result becomes the
        // city screen's "citylist".
        mSelectAllCityList = mCityUtil.getCity(mCityMap, mProvinceCodeList.get(position));
        // mContext is this activity, so the cast below holds. Request code 16 matches the result
        // code SelectCityActivity sends on a pick.
        Intent intent = new Intent(mContext, SelectCityActivity.class);
        intent.putStringArrayListExtra("citylist", mSelectAllCityList);
        ((Activity) mContext).startActivityForResult(intent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and non-null data are checked. A city pick reports 16, while
        // backing out gives RESULT_CANCELED, so the province list stays open.
        if (16 == resultCode && null != data) {
            String cityname = data.getStringExtra("cityname");

            returnResult(cityname);
        }
    }

    /**
     * Sends both names to the caller with result code 15. cityName is whatever the returned intent
     * held under "cityname".
     */
    private void returnResult(String cityName) {
        Intent intent = new Intent();
        intent.putExtra("province", selectProvin);
        intent.putExtra("city", cityName);
        setResult(15, intent);
        this.finish();
    }

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter exists only after a successful load, so this is the loaded province
            // count.
            return mProvinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProvinceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so row 1 has id 1.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // With no row to reuse, one is inflated and its holder is kept as the tag. Otherwise
            // the recycled row's holder comes back via getTag.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_province_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.provinceAdapterNameText = (TextView) convertView.findViewById(R.id.province_adapter_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs for every row, so a recycled view shows the province for its current position.
            holder.provinceAdapterNameText.setText(mProvinceList.get(position));
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.province_adapter_name_text)
            TextView provinceAdapterNameText;

            ViewHolder(View converView) {

                ButterKnife.bind(this, converView);
            }
        }
    }
}
