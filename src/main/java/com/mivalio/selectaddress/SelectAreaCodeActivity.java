/*
 * Shows the entries of the test_select_areacode string array in a list and returns the tapped one
 * to the caller. initView sets the layout and binds the views, the title and header get a fixed
 * literal label, and getData loads the array and attaches NationAdapter, which reads nationArr on
 * each call. A tap puts the chosen string under "nation", sets result code 22 and closes the
 * screen.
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

public class SelectAreaCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.select_province_listview)
    ListView mListView;
    @Bind(R.id.all_rear_text)
    TextView mAllNationText;
    @Bind(R.id.title_name_text)
    TextView mTitleText;
    private NationAdapter mNationAdapter;
    private String[] nationArr;
    private Context mContext;

    @Override
    protected void initView() {
        // mContext is this activity, and the adapter's inflater uses it.
        this.mContext = this;
        setContentView(R.layout.activity_select_city);
        // Binding has to follow setContentView because the ids are looked up in the content view.
        // initTitleBar and findViews dereference these fields, so they rely on initView having run
        // first.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        mTitleText.setText("地市");
    }

    @Override
    protected void findViews() {
        mAllNationText.setText("地市");
    }

    @Override
    protected void viewSetClickListener() {
    }

    @Override
    protected void getData() {
        // nationArr must be set before initAdapter, because the adapter reads its length as soon
        // as the list asks for a count.
        nationArr = this.getResources().getStringArray(R.array.test_select_areacode);
        initAdapter();
    }

    private void initAdapter() {
        mNationAdapter = new NationAdapter();
        mListView.setAdapter(mNationAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping the third row sends nationArr[2] under "nation", and the caller
        // sees result code 22 in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("nation", nationArr[position]);
        setResult(22, intent);
        this.finish();
    }

    class NationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is the array length, so an empty array gives an empty list.
            return nationArr.length;
        }

        @Override
        public Object getItem(int position) {
            return nationArr[position];
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so row 4 has id 4.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no row is free for reuse, so one is inflated and its holder
            // is stored as the tag. A recycled row brings its holder back through getTag.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_province_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.provinceAdapterNameText = (TextView) convertView.findViewById(R.id.province_adapter_name_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // This runs for new and recycled rows alike, so a reused row always shows the text for
            // its current position.
            holder.provinceAdapterNameText.setText(nationArr[position]);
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
