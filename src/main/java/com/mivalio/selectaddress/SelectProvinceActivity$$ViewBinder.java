/*
 * Binds SelectProvinceActivity's title, the selected-city header text and the list from its
 * layout, and unbind nulls those three fields. bind finds each id in source and casts the view to
 * the field's type. A missing id makes binding fail with a message naming the field.
 */
package com.mivalio.selectaddress;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivalio.R;

public class SelectProvinceActivity$$ViewBinder<T extends SelectProvinceActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_name_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.select_city_text, "field 'mSelectText'");
    target.mSelectText = finder.castView(view, R.id.select_city_text, "field 'mSelectText'");
    view = finder.findRequiredView(source, R.id.select_province_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.select_province_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mSelectText = null;
    target.mListView = null;
  }
}
