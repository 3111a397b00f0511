/*
 * Fills and clears the text field of the row holder in SelectCityActivity's adapter. bind finds
 * province_adapter_name_text in the row and casts it to TextView, and unbind nulls the field.
 */
package com.mivalio.selectaddress;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivalio.R;

public class SelectCityActivity$ProvinceAdapter$ViewHolder$$ViewBinder<T extends SelectCityActivity.ProvinceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The row layout must contain this id, or binding fails with a message naming the field.
    view = finder.findRequiredView(source, R.id.province_adapter_name_text, "field 'provinceAdapterNameText'");
    target.provinceAdapterNameText = finder.castView(view, R.id.province_adapter_name_text, "field 'provinceAdapterNameText'");
  }

  @Override
  public void unbind(T target) {
    target.provinceAdapterNameText = null;
  }
}
