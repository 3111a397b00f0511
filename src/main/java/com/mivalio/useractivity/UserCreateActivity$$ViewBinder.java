/*
 * Connects UserCreateActivity to its inflated layout. bind looks up each required view by id,
 * casts it into the matching activity field, and routes clicks on four views to the activity's
 * single onClick. That onClick then branches on the view id. Lookups run in sequence, so a layout
 * lacking any listed id makes bind throw before the remaining views are wired. unbind clears only
 * the stored fields; views wired for clicks alone are never stored, so there is nothing of theirs
 * to clear.
 */
package com.mivalio.useractivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mivalio.R;

public class UserCreateActivity$$ViewBinder<T extends UserCreateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, and castView then
    // fits the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.title_name_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_name_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.password_question_text, "field 'passwordQuestionText'");
    target.passwordQuestionText = finder.castView(view, R.id.password_question_text, "field 'passwordQuestionText'");
    view = finder.findRequiredView(source, R.id.user_name_edit, "field 'user_name_edit'");
    target.user_name_edit = finder.castView(view, R.id.user_name_edit, "field 'user_name_edit'");
    view = finder.findRequiredView(source, R.id.card_id_edit, "field 'card_id_edit'");
    target.card_id_edit = finder.castView(view, R.id.card_id_edit, "field 'card_id_edit'");
    view = finder.findRequiredView(source, R.id.password_text, "field 'password_text'");
    target.password_text = finder.castView(view, R.id.password_text, "field 'password_text'");
    view = finder.findRequiredView(source, R.id.password_confirm_text, "field 'password_confirm_text'");
    target.password_confirm_text = finder.castView(view, R.id.password_confirm_text, "field 'password_confirm_text'");
    view = finder.findRequiredView(source, R.id.password_answer_edit, "field 'password_answer_edit'");
    target.password_answer_edit = finder.castView(view, R.id.password_answer_edit, "field 'password_answer_edit'");
    // This id is both stored in a field and given a click listener, so the same view reference
    // serves the cast and setOnClickListener.
    view = finder.findRequiredView(source, R.id.is_see_password, "field 'is_see_password' and method 'onClick'");
    target.is_see_password = finder.castView(view, R.id.is_see_password, "field 'is_see_password'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap on the
    // toggle flips password visibility only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.test_nation_text88, "field 'testNationText88'");
    target.testNationText88 = finder.castView(view, R.id.test_nation_text88, "field 'testNationText88'");
    // This row and the next two ids are only click sources; they get no field, which is why unbind
    // does not mention them.
    view = finder.findRequiredView(source, R.id.signup_nation_lin88, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_login_passquestion_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_user_submit_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the nine bound fields so the activity stops holding views; the click listeners set in
   * bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.passwordQuestionText = null;
    target.user_name_edit = null;
    target.card_id_edit = null;
    target.password_text = null;
    target.password_confirm_text = null;
    target.password_answer_edit = null;
    target.is_see_password = null;
    target.testNationText88 = null;
  }
}
