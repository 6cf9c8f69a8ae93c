/*
 * Binds the myRedEnvelop text and the action bar's right text into the activity, and routes clicks
 * on the my_getranking, my_getstrategy and my_exchangegift views to the activity's OnClick. Those
 * three views are kept only in this binding, so unbind can detach their listeners. unbind also
 * nulls the two text fields before the base class unbinds.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

/**
 * Binds the views and listeners of RedEnvelopMyActivity (written in the form ButterKnife 8.8.1 generates).
 */
public class RedEnvelopMyActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private RedEnvelopMyActivity target;

  private View myGetrankingView;
  private View myGetstrategyView;
  private View myExchangegiftView;

  @UiThread
  public RedEnvelopMyActivity_ViewBinding(RedEnvelopMyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedEnvelopMyActivity_ViewBinding(final RedEnvelopMyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myRedEnvelop = Utils.findRequiredViewAsType(source, R.id.my_redenvelop, "field 'myRedEnvelop'", TextView.class);
    // Only the text is bound; no click handler is attached to it here.
    target.rightText = Utils.findRequiredViewAsType(source, R.id.actionbar_right, "field 'rightText'", TextView.class);
    // Click-only binding: the view is not stored in the activity, only in this binding for unbind.
    view = Utils.findRequiredView(source, R.id.my_getranking, "method 'OnClick'");
    myGetrankingView = view;
    // All three listeners forward to the same OnClick, which receives the clicked view to tell
    // them apart; each is debounced against rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_getstrategy, "method 'OnClick'");
    myGetstrategyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_exchangegift, "method 'OnClick'");
    myExchangegiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedEnvelopMyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myRedEnvelop = null;
    target.rightText = null;

    // Detaching releases the anonymous listeners, each of which holds the activity.
    myGetrankingView.setOnClickListener(null);
    myGetrankingView = null;
    myGetstrategyView.setOnClickListener(null);
    myGetstrategyView = null;
    myExchangegiftView.setOnClickListener(null);
    myExchangegiftView = null;

    super.unbind();
  }
}
