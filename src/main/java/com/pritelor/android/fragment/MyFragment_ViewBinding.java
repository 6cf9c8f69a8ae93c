/*
 * Binds MyFragment's views: seventeen views go into fields, and ten views send clicks to the
 * fragment's onClick. Two of the clicked views, avatar and signInLayout, are also fields. All
 * lookups search the view passed to the constructor and throw if an id is missing or a typed view
 * has the wrong class. The binding keeps each clicked view so unbind can remove its listener.
 * Unbind clears the fragment's fields first, then the listeners, then the base binding, and throws
 * if called twice.
 */
package com.pritelor.android.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.fragment.PriteLorBaseFragment_ViewBinding;

/**
 * Binds the views and listeners of MyFragment (written in the form ButterKnife 8.8.1 generates).
 */
public class MyFragment_ViewBinding extends PriteLorBaseFragment_ViewBinding {
  /**
   * Non-null between construction and unbind.
   */
  private MyFragment target;

  /**
   * Kept only for unbind; eight of these ten views have no field on the fragment.
   */
  private View myAvatarView;
  private View mySigninLayoutView;
  private View mySettingView;
  private View myRedenvelopLayoutView;
  private View myTicketLayoutView;
  private View myFreetestLayoutView;
  private View myExchangegiftLayoutView;
  private View myCollectLayoutView;
  private View myOftenLayoutView;
  private View myDiscloseLayoutView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    // There is no one-argument form, so the caller supplies the root view to search.
    super(target, source);

    this.target = target;

    // Reused for each clicked view before the view is copied into its own field.
    View view;
    // The avatar is both a field and a click source, and castView checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.my_avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.my_avatar, "field 'avatar'", ImageView.class);
    myAvatarView = view;
    // Clicks are ignored until the main thread has handled the current one, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Here the handler is the lower-case onClick, and every click source in this fragment
        // calls it with the clicked view.
        target.onClick(p0);
      }
    });
    // Typed as AppCompatImageView, so the layout's view must be that class or a subclass of it.
    target.avatarEmpty = Utils.findRequiredViewAsType(source, R.id.my_avatar_empty, "field 'avatarEmpty'", AppCompatImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'name'", TextView.class);
    // signInLayout is both stored and clickable; the unSign and signed layouts below are stored
    // with no listener.
    view = Utils.findRequiredView(source, R.id.my_signin_layout, "field 'signInLayout' and method 'onClick'");
    target.signInLayout = view;
    mySigninLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Without a type, findRequiredView returns a plain View, which matches the View-typed fields.
    target.unSignLayout = Utils.findRequiredView(source, R.id.my_unSign_layout, "field 'unSignLayout'");
    target.signedLayout = Utils.findRequiredView(source, R.id.my_signed_layout, "field 'signedLayout'");
    // The lookups down to freeTestNum are display-only and get no listener.
    target.redEnvelop = Utils.findRequiredViewAsType(source, R.id.my_redenvelop, "field 'redEnvelop'", TextView.class);
    target.levelImg = Utils.findRequiredViewAsType(source, R.id.my_level_img, "field 'levelImg'", AppCompatImageView.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.my_level_text, "field 'levelText'", TextView.class);
    target.levelLayout = Utils.findRequiredView(source, R.id.my_level_layout, "field 'levelLayout'");
    target.signCount = Utils.findRequiredViewAsType(source, R.id.my_signcount, "field 'signCount'", TextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.my_currency, "field 'currency'", TextView.class);
    target.credit = Utils.findRequiredViewAsType(source, R.id.my_credit, "field 'credit'", TextView.class);
    target.collectNum = Utils.findRequiredViewAsType(source, R.id.my_collect_num, "field 'collectNum'", TextView.class);
    target.oftenNum = Utils.findRequiredViewAsType(source, R.id.my_often_num, "field 'oftenNum'", TextView.class);
    target.ticketNum = Utils.findRequiredViewAsType(source, R.id.my_ticket_num, "field 'ticketNum'", TextView.class);
    target.freeTestNum = Utils.findRequiredViewAsType(source, R.id.my_freeTest_num, "field 'freeTestNum'", TextView.class);
    // From here on, the views only take clicks; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.my_setting, "method 'onClick'");
    mySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_redenvelop_layout, "method 'onClick'");
    myRedenvelopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_ticket_layout, "method 'onClick'");
    myTicketLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_freetest_layout, "method 'onClick'");
    myFreetestLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_exchangegift_layout, "method 'onClick'");
    myExchangegiftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_collect_layout, "method 'onClick'");
    myCollectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_often_layout, "method 'onClick'");
    myOftenLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_disclose_layout, "method 'onClick'");
    myDiscloseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Last of the ten click sources. Adding one needs a field, a listener here and its removal
        // in unbind.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seventeen fields are cleared, so fragment code that reads them after unbind gets null.
    target.avatar = null;
    target.avatarEmpty = null;
    target.name = null;
    target.signInLayout = null;
    target.unSignLayout = null;
    target.signedLayout = null;
    target.redEnvelop = null;
    target.levelImg = null;
    target.levelText = null;
    target.levelLayout = null;
    target.signCount = null;
    target.currency = null;
    target.credit = null;
    target.collectNum = null;
    target.oftenNum = null;
    target.ticketNum = null;
    target.freeTestNum = null;

    // Each listener captures the fragment, so it is removed before the view reference is dropped.
    myAvatarView.setOnClickListener(null);
    myAvatarView = null;
    mySigninLayoutView.setOnClickListener(null);
    mySigninLayoutView = null;
    mySettingView.setOnClickListener(null);
    mySettingView = null;
    myRedenvelopLayoutView.setOnClickListener(null);
    myRedenvelopLayoutView = null;
    myTicketLayoutView.setOnClickListener(null);
    myTicketLayoutView = null;
    myFreetestLayoutView.setOnClickListener(null);
    myFreetestLayoutView = null;
    myExchangegiftLayoutView.setOnClickListener(null);
    myExchangegiftLayoutView = null;
    myCollectLayoutView.setOnClickListener(null);
    myCollectLayoutView = null;
    myOftenLayoutView.setOnClickListener(null);
    myOftenLayoutView = null;
    myDiscloseLayoutView.setOnClickListener(null);
    myDiscloseLayoutView = null;

    // The base binding is unbound last.
    super.unbind();
  }
}
