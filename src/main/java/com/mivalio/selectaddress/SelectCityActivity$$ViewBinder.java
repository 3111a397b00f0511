/*
 * Binds SelectCityActivity's title text and list view from its layout, and unbind nulls both
 * fields. Each lookup fails with the field name in its message when the id is absent.
 */
package com.mivalio.selectaddress;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivalio.R;

public class SelectCityActivity$$ViewBinder<T extends SelectCityActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_name_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.select_province_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.select_province_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mListView = null;
  }
}
