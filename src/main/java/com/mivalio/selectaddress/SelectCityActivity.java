/*
 * Lists the city names the caller passes under "citylist" and returns the tapped one. getData
 * reads the list from the launching intent and attaches ProvinceAdapter, which reads
 * mSelectAllCityList on each call. A tap sends the name back under "cityname" with result code 16
 * and closes the screen. SelectProvinceActivity starts this screen and waits for that code.
 */
package com.mivalio.selectaddress;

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

import java.util.ArrayList;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.select_province_listview)
    ListView mListView;
    @Bind(R.id.title_name_text)
    TextView mTitleText;
    private Context mContext;
    private ProvinceAdapter mProAdapter;
    /**
     * Holds the names from the intent. The adapter and the click handler both index into it by row
     * position.
     */
    private ArrayList<String> mSelectAllCityList;

    @Override
    protected void initView() {
        this.mContext = this;
        setContentView(R.layout.activity_select_city);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleText.setText(R.string.city_text);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void viewSetClickListener() {

    }

    @Override
    protected void getData() {
        mSelectAllCityList = new ArrayList<>();
        // getStringArrayListExtra returns null when the extra is absent, so any launcher must
        // supply "citylist". The empty list made on the line above is replaced in either case.
        mSelectAllCityList = this.getIntent().getStringArrayListExtra("citylist");
        initAdapter();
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
        Intent intent = new Intent();
        // For example, tapping row 1 returns the second name.
        // SelectProvinceActivity.onActivityResult acts only on result code 16.
        intent.putExtra("cityname", mSelectAllCityList.get(position));
        setResult(16, intent);
        this.finish();
    }

    class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the passed list, so an empty list shows no rows.
            return mSelectAllCityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSelectAllCityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so row 3 has id 3.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // With no row to reuse, one is inflated and its holder is kept as the tag. Otherwise
            // the recycled row's holder is fetched back.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_province_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.provinceAdapterNameText = (TextView) convertView.findViewById(R.id.province_adapter_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every call, so a recycled row shows the name for its new position.
            holder.provinceAdapterNameText.setText(mSelectAllCityList.get(position));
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
