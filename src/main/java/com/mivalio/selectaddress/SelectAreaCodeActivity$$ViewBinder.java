/*
 * Copies three views from the activity's layout into SelectAreaCodeActivity's title, header label
 * and list fields, and clears them again. bind looks up each id in source, casts the view to the
 * field's type and stores it, and unbind sets the same three fields to null.
 */
package com.mivalio.selectaddress;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivalio.R;

public class SelectAreaCodeActivity$$ViewBinder<T extends SelectAreaCodeActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is missing, so the layout
    // must contain all three ids.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_name_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.all_rear_text, "field 'mAllNationText'");
    target.mAllNationText = finder.castView(view, R.id.all_rear_text, "field 'mAllNationText'");
    view = finder.findRequiredView(source, R.id.select_province_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.select_province_listview, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mTitleText = null;
    target.mAllNationText = null;
    target.mListView = null;
  }
}
