/*
 * Binds the three text fields of OnlineUserActivity by id. It routes clicks on the password-edit
 * and logout views to target.onClick through debouncing listeners. unbind clears only the three
 * fields.
 */
package com.mivalio.useractivity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

public class OnlineUserActivity$$ViewBinder<T extends OnlineUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    view = finder.findRequiredView(source, R.id.test_name_edit, "field 'test_name_edit'");
    target.test_name_edit = finder.castView(view, R.id.test_name_edit, "field 'test_name_edit'");
    view = finder.findRequiredView(source, R.id.test_card_id_edit, "field 'test_card_id_edit'");
    target.test_card_id_edit = finder.castView(view, R.id.test_card_id_edit, "field 'test_card_id_edit'");
    // The password-edit and logout views are click targets only, with no field to store them.
    // findRequiredView still throws if either id is missing from the layout.
    view = finder.findRequiredView(source, R.id.password_edit_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logout_confirm_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The title field is cleared along with the two text fields; the click listeners stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.test_name_edit = null;
    target.test_card_id_edit = null;
  }
}
