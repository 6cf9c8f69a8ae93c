/*
 * A dialog at the bottom of the screen that pages through a business's consultants. Tapping one
 * either dials their phone or opens a chat with them. Builder holds the context, detail bean and
 * consultant list. onCreate inflates and binds the views, fills the pager and then sizes the
 * window. The context is cast to BusinessDetailActivity in several places, so the dialog has to be
 * built with that activity. The chat path checks DialogueActivity's current contact to choose
 * between starting a new chat, finishing this activity, or handing the contact to the activity and
 * posting an event.
 */
package com.pritelor.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritelor.android.AppPageDispatch;
import com.pritelor.android.R;
import com.pritelor.android.activity.BusinessDetailActivity;
import com.pritelor.android.activity.DialogueActivity;
import com.pritelor.android.adapter.BusinessConsultantPagerAdapter;
import com.pritelor.android.model.BusinessConsultantBean;
import com.pritelor.android.model.BusinessDetailBean;
import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.ContextUtil;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.bean.DialogueContact;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import org.simple.eventbus.EventBus;

public class BusinessKfDialog extends Dialog {

    @BindView(R.id.business_viewpager)
    ViewPager viewPager;
    @BindView(R.id.business_pageindicator)
    CirclePageIndicator pageIndicator;

    private Builder builder;

    public BusinessKfDialog(Builder builder) {
        // The theme is R.style.loading_dialog unless the caller passes another.
        this(R.style.loading_dialog, builder);
    }

    public BusinessKfDialog(int themeResId, Builder builder) {
        super(builder.context, themeResId);
        this.builder=builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, so only the two close controls dismiss the dialog.
        setCanceledOnTouchOutside(false);
        assert getWindow() != null;
        ViewGroup content_layout = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // Passing the content view as parent with attachToRoot false lets the root's layout params
        // resolve without attaching it twice.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.dialog_business_kf,content_layout,false);
        setContentView(view);
        // Binding has to come after setContentView so the views exist. setInfo comes after binding
        // because it uses viewPager.
        ButterKnife.bind(this);

        setInfo();

        assert getWindow() != null;
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The window is fixed at 210 dp tall and spans the full screen width.
        wl.height = DisplayUtil.dp2px(210);
        wl.width = DisplayUtil.getScreenWidth();
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.AnimationDownUp);
    }

    /**
     * Both ids lead to the same dismiss call.
     */
    @OnClick({R.id.dialog_close_layout, R.id.dialog_close})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_close_layout: {
                ContextUtil.safeDismissDialog(BusinessKfDialog.this, (BusinessDetailActivity) builder.context);
            }
            break;
            case R.id.dialog_close:{
                ContextUtil.safeDismissDialog(BusinessKfDialog.this, (BusinessDetailActivity) builder.context);
            }
            break;
        }
    }

    @SuppressWarnings("deprecation")
    private void setInfo() {
        // The pager is filled only when a detail bean is set. That keeps builder.detailBean
        // non-null in the click handler, which reads its id.
        if(builder.detailBean!=null){
            BusinessConsultantPagerAdapter pagerAdapter=new BusinessConsultantPagerAdapter(builder.context,builder.consultantList);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
            // The indicator shows only for more than three consultants. For example, four shows
            // it, while three or a null list hides it.
            if(builder.consultantList!=null && builder.consultantList.size()>3){
                pageIndicator.setVisibility(View.VISIBLE);
            }else{
                pageIndicator.setVisibility(View.GONE);
            }
            pagerAdapter.setConsultantClickListener(new ConsultantItemClick());
        }
    }

    private class ConsultantItemClick implements BusinessConsultantPagerAdapter.ConsultantClickListener {

        @Override
        public void onClick(BusinessConsultantBean bean) {
            // Phone consultants are dialled. If the dial call throws, the host activity shows a
            // snackbar instead.
            if (bean.isPhoneKf()){
                try {
                    AppPageDispatch.startActionDial(builder.context,bean.getPhone());
                }catch (Exception ex){
                    ((BusinessDetailActivity)builder.context).snackShow("无法拨打电话");
                }
            }else{
                // A logged-out user is sent to login, and the dialog stays open.
                if(!((BusinessDetailActivity)builder.context).isLoggedIn()){
                    AppPageDispatch.startLogin(builder.context);
                }else{
                    DialogueContact dialogueContact = new DialogueContact();
                    dialogueContact.setContactType(2);
                    dialogueContact.setId(bean.getId());
                    dialogueContact.setUserId(bean.getImId());
                    dialogueContact.setNickName(bean.getName());
                    dialogueContact.setPicId(bean.getPicId());
                    dialogueContact.setShopId(builder.detailBean.getId());
                    // A non-null current contact means a chat screen is already running.
                    if(DialogueActivity.getCurrentContact()!=null){
                        // It is the same consultant, so this dialog is dismissed and the detail
                        // activity finishes.
                        if(TextUtils.equals(DialogueActivity.getCurrentContact().getUserId(),dialogueContact.getUserId())){
                            ContextUtil.safeDismissDialog(BusinessKfDialog.this, (BusinessDetailActivity) builder.context);
                            ((Activity)builder.context).finish();
                        }else{
                            ((BusinessDetailActivity)builder.context).showProgressDialog("加载中……");
                            ((BusinessDetailActivity)builder.context).isGoDialogue=true;
                            ((BusinessDetailActivity)builder.context).goDialogueContact=dialogueContact;
                            // The activity is shown a progress dialog and marked with the pending
                            // contact before the event is posted under this tag.
                            EventBus.getDefault().post(true, "Event_Notice_Dialogue_Finish");
                        }
                    }else{
                        // With no chat running, a new chat starts directly and the dialog is
                        // dismissed.
                        AppPageDispatch.startDialogue(builder.context,dialogueContact);
                        ContextUtil.safeDismissDialog(BusinessKfDialog.this, ( BusinessDetailActivity) builder.context);
                    }
                }
            }
        }
    }

    /**
     * Collects the dialog's inputs. Each setter returns the builder so calls can chain, and
     * build() makes a dialog with the default theme.
     */
    public static class Builder{
        private Context context;
        private BusinessDetailBean detailBean;
        private List<BusinessConsultantBean> consultantList;
        private EventObjectListener listener;

        public Builder(Context context){
            this.context=context;
        }

        public Builder setDetailBean(BusinessDetailBean detailBean){
            this.detailBean=detailBean;
            return this;
        }

        public Builder setConsultantList(List<BusinessConsultantBean> consultantList){
            this.consultantList=consultantList;
            return this;
        }

        public Builder setListener(EventObjectListener listener){
            this.listener=listener;
            return this;
        }

        public BusinessKfDialog build(){
            return new BusinessKfDialog(this);
        }
    }
}
