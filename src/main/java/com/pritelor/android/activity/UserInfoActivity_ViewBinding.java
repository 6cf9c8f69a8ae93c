/*
 * Connects UserInfoActivity's seven view fields to views in its layout, and clears them again on
 * unbind. Each lookup goes through findRequiredViewAsType with the field's name as a label, so an
 * absent id or a view of another type fails at bind time. unbind nulls the fields first, then
 * hands on to the base binding.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The one-argument form searches the whole window tree, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userinfo_avatar, "field 'userAvatar'", ImageView.class);
    target.nickNameLayout = Utils.findRequiredViewAsType(source, R.id.userinfo_nicknamelayout, "field 'nickNameLayout'", LinearLayout.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.userinfo_nickname, "field 'nickName'", TextView.class);
    target.realNameLayout = Utils.findRequiredViewAsType(source, R.id.userinfo_realnamelayout, "field 'realNameLayout'", LinearLayout.class);
    target.realName = Utils.findRequiredViewAsType(source, R.id.userinfo_realname, "field 'realName'", TextView.class);
    target.genderLayout = Utils.findRequiredViewAsType(source, R.id.userinfo_genderlayout, "field 'genderLayout'", LinearLayout.class);
    target.userGender = Utils.findRequiredViewAsType(source, R.id.userinfo_gender, "field 'userGender'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.nickNameLayout = null;
    target.nickName = null;
    target.realNameLayout = null;
    target.realName = null;
    target.genderLayout = null;
    target.userGender = null;

    // The parent binding is released only after this class's fields are cleared.
    super.unbind();
  }
}
