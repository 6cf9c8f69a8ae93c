/*
 * Binds ExchangeGiftInfoActivity's five display views by id and wires the exchange button to its
 * OnClick method; unbind undoes both. The button uses a DebouncingOnClickListener, which ignores a
 * second click arriving before the first has been handled. A fast double tap therefore calls
 * OnClick once, and so posts one ApplyBuyGift request. The one-argument constructor searches the
 * activity window's decor view, and every lookup throws when its view is missing.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.android.widget.CustomWebView;

public class ExchangeGiftInfoActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ExchangeGiftInfoActivity target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View giftExchangeView;

  @UiThread
  public ExchangeGiftInfoActivity_ViewBinding(ExchangeGiftInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeGiftInfoActivity_ViewBinding(final ExchangeGiftInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.gift_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.gift_title, "field 'title'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.gift_price, "field 'price'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.gift_num, "field 'num'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.gift_content, "field 'content'", CustomWebView.class);
    // The description names the bound method, so a missing button produces an error that points at
    // OnClick.
    view = Utils.findRequiredView(source, R.id.gift_exchange, "method 'OnClick'");
    giftExchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view so the switch on its id inside OnClick can pick the action.
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ExchangeGiftInfoActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.price = null;
    target.num = null;
    target.content = null;

    // Detaching the listener drops its reference to the activity held through the final target.
    giftExchangeView.setOnClickListener(null);
    giftExchangeView = null;

    super.unbind();
  }
}
