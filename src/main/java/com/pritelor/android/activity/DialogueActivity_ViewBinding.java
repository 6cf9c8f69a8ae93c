/*
 * Binds DialogueActivity's chat screen views to views found by id under a source view, and sets
 * each of them back to null in unbind. These are the action bar back and right controls, a tab
 * layout, the message list and its empty view, the text and voice input rows, the expression pager
 * with its indicator, and the photo and send buttons.
 */
package com.pritelor.android.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pritelor.android.R;
import com.pritelor.android.base.activity.PriteLorBaseActivity_ViewBinding;
import com.pritelor.dialoguelibrary.widget.LoadMsgListView;
import com.pritelor.dialoguelibrary.widget.SpeakTextView;
import com.viewpagerindicator.CirclePageIndicator;

public class DialogueActivity_ViewBinding extends PriteLorBaseActivity_ViewBinding {
  private DialogueActivity target;

  @UiThread
  public DialogueActivity_ViewBinding(DialogueActivity target) {
    // Without an explicit source, the lookups search the whole window's decor view. The content
    // layout must already be set, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogueActivity_ViewBinding(DialogueActivity target, View source) {
    // The base binding gets the same target and source before this class does its own lookups.
    super(target, source);

    this.target = target;

    target.actionbarBack = Utils.findRequiredViewAsType(source, R.id.actionbar_back, "field 'actionbarBack'", TextView.class);
    // actionbarRight and emptyView use the untyped lookup and are assigned as plain View. The
    // other fields are also checked against their declared class, and a mismatch throws.
    target.actionbarRight = Utils.findRequiredView(source, R.id.actionbar_right, "field 'actionbarRight'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_tablayout, "field 'tabLayout'", TabLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.dialogue_listview, "field 'mListView'", LoadMsgListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_messagelayout, "field 'messageLayout'", LinearLayout.class);
    target.voiceImage = Utils.findRequiredViewAsType(source, R.id.dialogue_voice, "field 'voiceImage'", ImageView.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.dialogue_message, "field 'messageEditText'", EditText.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_voicelayout, "field 'voiceLayout'", LinearLayout.class);
    target.writingImage = Utils.findRequiredViewAsType(source, R.id.dialogue_writing, "field 'writingImage'", ImageView.class);
    target.dialogueSpeak = Utils.findRequiredViewAsType(source, R.id.dialogue_speak, "field 'dialogueSpeak'", SpeakTextView.class);
    target.dialogueExpression = Utils.findRequiredViewAsType(source, R.id.dialogue_expression, "field 'dialogueExpression'", ImageView.class);
    target.dialogueKeyboard = Utils.findRequiredViewAsType(source, R.id.dialogue_keyboard, "field 'dialogueKeyboard'", ImageView.class);
    target.dialoguePhoto = Utils.findRequiredViewAsType(source, R.id.dialogue_photo, "field 'dialoguePhoto'", ImageView.class);
    target.dialogueSend = Utils.findRequiredViewAsType(source, R.id.dialogue_send, "field 'dialogueSend'", TextView.class);
    target.expressionLayout = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_layout, "field 'expressionLayout'", FrameLayout.class);
    target.expressionViewpager = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_viewpager, "field 'expressionViewpager'", ViewPager.class);
    target.expressionPageIndicator = Utils.findRequiredViewAsType(source, R.id.dialogue_expression_pageindicator, "field 'expressionPageIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    DialogueActivity target = this.target;
    // target is cleared before the fields, so a repeat unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbarBack = null;
    target.actionbarRight = null;
    target.tabLayout = null;
    target.mListView = null;
    target.emptyView = null;
    target.messageLayout = null;
    target.voiceImage = null;
    target.messageEditText = null;
    target.voiceLayout = null;
    target.writingImage = null;
    target.dialogueSpeak = null;
    target.dialogueExpression = null;
    target.dialogueKeyboard = null;
    target.dialoguePhoto = null;
    target.dialogueSend = null;
    target.expressionLayout = null;
    target.expressionViewpager = null;
    target.expressionPageIndicator = null;

    // The base binding is released only after every field of this class is nulled.
    super.unbind();
  }
}
