package com.mivalio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mivalio.R;

/**
 * Binds TestIntroduceActivity's single title TextView to its layout view when ButterKnife binds
 * the activity, and sets it back to null on unbind; a missing view id makes findRequiredView fail.
 */
public class TestIntroduceActivity$$ViewBinder<T extends TestIntroduceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_name_text, "field 'titleNameText'");
    target.titleNameText = finder.castView(view, R.id.title_name_text, "field 'titleNameText'");
  }

  @Override
  public void unbind(T target) {
    target.titleNameText = null;
  }
}
