/*
 * Wires the login screen's views to LoginActivity. bind looks up each view by id in the source and
 * stores it in the matching field of the target. For the six clickable ids it also attaches a
 * click listener that forwards to target.onClick. unbind nulls the six stored fields so the
 * activity no longer holds those views.
 */
package com.mivalio.useractivity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, so every id listed here must
   * exist in the bound layout. The text argument only names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.is_see_password, "field 'is_see_password' and method 'onClick'");
    target.is_see_password = finder.castView(view, R.id.is_see_password, "field 'is_see_password'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.password_text, "field 'password_text'");
    target.password_text = finder.castView(view, R.id.password_text, "field 'password_text'");
    view = finder.findRequiredView(source, R.id.et_account, "field 'loginNameText'");
    target.loginNameText = finder.castView(view, R.id.et_account, "field 'loginNameText'");
    view = finder.findRequiredView(source, R.id.edit_login_idcard, "field 'edit_login_idcard'");
    target.edit_login_idcard = finder.castView(view, R.id.edit_login_idcard, "field 'edit_login_idcard'");
    view = finder.findRequiredView(source, R.id.checkBox_save_password, "field 'checkBox_save_password' and method 'onClick'");
    target.checkBox_save_password = finder.castView(view, R.id.checkBox_save_password, "field 'checkBox_save_password'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkBox_auto_login, "field 'checkBox_auto_login' and method 'onClick'");
    target.checkBox_auto_login = finder.castView(view, R.id.checkBox_auto_login, "field 'checkBox_auto_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are click targets only: no field receives them, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.user_create_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.password_find_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_submit_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the views keep their listeners, which still reference the target.
   */
  @Override public void unbind(T target) {
    target.is_see_password = null;
    target.password_text = null;
    target.loginNameText = null;
    target.edit_login_idcard = null;
    target.checkBox_save_password = null;
    target.checkBox_auto_login = null;
  }
}
