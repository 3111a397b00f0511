/*
 * Wires UserEditPasswordActivity to its layout. bind fetches the four required views into the
 * activity's fields and sends clicks on the visibility toggle and the confirm button to its
 * onClick. A missing id makes bind throw at that lookup.
 */
package com.mivalio.useractivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

public class UserEditPasswordActivity$$ViewBinder<T extends UserEditPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    view = finder.findRequiredView(source, R.id.password_text, "field 'password_text'");
    target.password_text = finder.castView(view, R.id.password_text, "field 'password_text'");
    view = finder.findRequiredView(source, R.id.password_confirm_text, "field 'password_confirm_text'");
    target.password_confirm_text = finder.castView(view, R.id.password_confirm_text, "field 'password_confirm_text'");
    // The toggle is both stored and clickable, so one lookup serves the field cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.is_see_password, "field 'is_see_password' and method 'onClick'");
    target.is_see_password = finder.castView(view, R.id.is_see_password, "field 'is_see_password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The confirm button is only a click source and has no field, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.editpass_confirm_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the four stored views; the click listeners stay attached.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.password_text = null;
    target.password_confirm_text = null;
    target.is_see_password = null;
  }
}
