/*
 * Connects the activity's three TextView fields and the scan button's click to the views in its
 * layout. unbind reverses this, and base-class binding runs first on bind and last on unbind.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class ScanCodeSnatchActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private ScanCodeSnatchActivity target;

  private View startScanCodeView;

  @UiThread
  public ScanCodeSnatchActivity_ViewBinding(ScanCodeSnatchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanCodeSnatchActivity_ViewBinding(final ScanCodeSnatchActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view is not a TextView, naming
    // the field in the message.
    target.money = Utils.findRequiredViewAsType(source, R.id.red_money, "field 'money'", TextView.class);
    target.orderMul = Utils.findRequiredViewAsType(source, R.id.red_orderMultiple, "field 'orderMul'", TextView.class);
    target.randomMul = Utils.findRequiredViewAsType(source, R.id.red_randomMultiple, "field 'randomMul'", TextView.class);

    View view = Utils.findRequiredView(source, R.id.start_scancode, "method 'OnClick'");
    startScanCodeView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ScanCodeSnatchActivity target = this.target;
    // A second unbind throws; clearing target first makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.money = null;
    target.orderMul = null;
    target.randomMul = null;

    // Removing the listener drops the callback that holds the activity.
    startScanCodeView.setOnClickListener(null);
    startScanCodeView = null;

    super.unbind();
  }
}
