/*
 * Links a pull-to-refresh frame to a load-more list or expandable list, with the constructor
 * choosing which one. A pull is refused while the list is loading more.
 */
package com.pritelor.android.util;

import android.view.View;

import com.pritelor.android.widget.LoadMoreExpandableListView;
import com.pritelor.common.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrLoadMoreHandler extends PtrDefaultHandler {
    private LoadMoreListView listView;
    private LoadMoreExpandableListView expandableListView;
    private boolean isExpandable;
    public PtrLoadMoreHandler(LoadMoreListView listView){
        this.listView=listView;
        isExpandable=false;
    }
    public PtrLoadMoreHandler(LoadMoreExpandableListView expandableListView){
        this.expandableListView=expandableListView;
        isExpandable=true;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

        // A refresh is allowed only if the default scroll check passes and the chosen list reports
        // it is not loading more.
        return super.checkCanDoRefresh(frame, content, header)&&(isExpandable? !expandableListView.isLoadingMore() :! listView.isLoadingMore());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout pullToRefreshView) {
         // It only calls setLoadFinish on the list; no data request is started here.
         if(isExpandable){
             this.expandableListView.setLoadFinish();
         }else{
             this.listView.setLoadFinish();
         }
    }
}
