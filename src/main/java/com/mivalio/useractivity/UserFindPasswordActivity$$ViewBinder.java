/*
 * Wires a UserFindPasswordActivity to its layout: bind looks up six views in the given source and
 * stores them in the target's fields, and hooks two buttons to the target's onClick; unbind clears
 * those fields again. bind must run before the target touches any bound field.
 */
package com.mivalio.useractivity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

public class UserFindPasswordActivity$$ViewBinder<T extends UserFindPasswordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with an error naming the quoted field or method if the id is
   * absent, so a layout lacking any of these ids stops binding at that view; castView then
   * converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
    view = finder.findRequiredView(source, R.id.find_password_question_lin, "field 'find_password_question_lin'");
    target.find_password_question_lin = finder.castView(view, R.id.find_password_question_lin, "field 'find_password_question_lin'");
    view = finder.findRequiredView(source, R.id.test_name_edit, "field 'test_name_edit'");
    target.test_name_edit = finder.castView(view, R.id.test_name_edit, "field 'test_name_edit'");
    view = finder.findRequiredView(source, R.id.test_card_id_edit, "field 'test_card_id_edit'");
    target.test_card_id_edit = finder.castView(view, R.id.test_card_id_edit, "field 'test_card_id_edit'");
    view = finder.findRequiredView(source, R.id.password_question_text, "field 'password_question_text'");
    target.password_question_text = finder.castView(view, R.id.password_question_text, "field 'password_question_text'");
    view = finder.findRequiredView(source, R.id.password_answer_edit, "field 'password_answer_edit'");
    target.password_answer_edit = finder.castView(view, R.id.password_answer_edit, "field 'password_answer_edit'");
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'onClick'");
    // Both buttons get the same kind of listener that forwards to target.onClick, so the activity
    // tells them apart by view id; the debouncing base class suppresses rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.password_find_text_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulls only the six view fields; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.titleNameText = null;
    target.find_password_question_lin = null;
    target.test_name_edit = null;
    target.test_card_id_edit = null;
    target.password_question_text = null;
    target.password_answer_edit = null;
  }
}
