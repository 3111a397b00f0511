/*
 * Connects NotificationActivity's title TextView and notification ListView to their layout views
 * when ButterKnife binds the activity, and sets both fields back to null on unbind.
 * findRequiredView fails if an id is missing, and the quoted text names the field involved.
 */
package com.mivalio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mivalio.R;

public class NotificationActivity$$ViewBinder<T extends NotificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_name_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_name_text, "field 'titleText'");
    view = (View) finder.findRequiredView(source, R.id.all_notification_listview, "field 'mylistview'");
    target.mylistview = finder.castView(view, R.id.all_notification_listview, "field 'mylistview'");
  }

  @Override
  public void unbind(T target) {
    target.titleText = null;
    target.mylistview = null;
  }
}
