/*
 * Shows a ranked list of amounts for either the week or the month, with a header row that shows
 * the current user's own rank, name, cup icon and amount. init builds the header, attaches the
 * adapter, listens to the period radio group and starts one fetch. The response is stored in
 * rankingBean, which both the adapter and showMyRanking read. The isWeek flag is changed only by
 * the radio listener and decides which period the header shows, while the adapter is switched
 * through changeWeek. A failed fetch shows an error dialog, and its positive action fetches again.
 */
package com.pritelor.android.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.android.R;
import com.pritelor.android.adapter.RedEnvelopRankingAdapter;
import com.pritelor.android.base.activity.PriteLorBaseActivity;
import com.pritelor.android.http.ResponseBean;
import com.pritelor.android.http.interfaces.HttpResponse;
import com.pritelor.android.http.UrlHelper;
import com.pritelor.android.model.RedEnvelopRankingBean;
import com.pritelor.common.util.StringUtil;
import com.pritelor.dialoguelibrary.util.PhoneInfoUtil;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class RedEnvelopRankingActivity extends PriteLorBaseActivity {

    /**
     * These views live in the list header inflated in init, not in the activity layout, so they
     * are looked up by hand instead of bound.
     */
    private ImageView myCup;

    private TextView myIndex, myName, myMoney;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.radio_week)
    RadioButton radioWeek;

    @BindView(R.id.radio_month)
    RadioButton radioMonth;

    @BindView(R.id.redEnvelop_listView)
    ListView listView;

    private RedEnvelopRankingAdapter mAdapter;

    private RedEnvelopRankingBean rankingBean;

    /**
     * Indexed by rank minus one, so only ranks 1 to 3 have a cup.
     */
    private int[] cupIds = {
            R.drawable.ic_redenvelop_gold,
            R.drawable.ic_redenvelop_silver,
            R.drawable.ic_redenvelop_copper
    };

    /**
     * Starts true, and the adapter is also created in weekly mode, so the first load shows weekly
     * data.
     */
    private boolean isWeek = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redenvelop_ranking;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setActionbarTitle("红包排行");

        // The list is passed as parent so the header's layout params fit a ListView row, and
        // attachToRoot is false because addHeaderView attaches it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.listitem_redenvelop_ranking_top, listView, false);

        myIndex = (TextView) headerView.findViewById(R.id.ranking_index);
        myName = (TextView) headerView.findViewById(R.id.ranking_name);
        myCup = (ImageView) headerView.findViewById(R.id.ranking_cup);
        myMoney = (TextView) headerView.findViewById(R.id.ranking_money);


        mAdapter = new RedEnvelopRankingAdapter(this, true);

        // The header is added before setAdapter, which older ListView versions require. Position 0
        // of the list is this header.
        listView.addHeaderView(headerView);

        listView.setAdapter(mAdapter);

        radioGroup.setOnCheckedChangeListener(new RankCheckChanged());

        getData();
    }

    /**
     * Does nothing until a response has been stored or when the chosen period has no entry for the
     * user, and the header then keeps its previous contents. For example, rownum 2 shows cupIds[1]
     * (silver), while rownum 5, 0 or a negative value hides the cup.
     */
    private void showMyRanking() {
        if (rankingBean != null) {
            RedEnvelopRankingBean.RankingBean bean;

            if (isWeek) {
                bean = rankingBean.getCurUserWeek();
            } else {
                bean = rankingBean.getCurUserMonth();
            }

            if (bean != null) {
                myIndex.setText(String.valueOf(bean.getRownum()));
                myName.setText(bean.getNickName());
                if (bean.getRownum() >= 1 && bean.getRownum() <= 3) {
                    myCup.setVisibility(View.VISIBLE);
                    myCup.setImageResource(cupIds[bean.getRownum() - 1]);
                } else {
                    myCup.setVisibility(View.GONE);
                }
                myMoney.setText(String.format(Locale.getDefault(), "%1$S元", StringUtil.getTwoDecimalString(bean.getSumMoney())));
            }
        }

    }

    /**
     * Both callbacks hide the progress dialog first. On success the whole bean goes to the adapter
     * and the header is refreshed from the same bean.
     */
    private void getData() {

        showProgressDialog("加载中……");

        Map<String, Object> params = new WeakHashMap<>();
        params.put("userId", getUserInfoId());
        // The device UUID from PhoneInfoUtil is sent as the token.
        params.put("token", PhoneInfoUtil.getUuid(this));

        Post(UrlHelper.GetRankingList, params, new HttpResponse.Listener() {
            @Override
            public void onResponse(ResponseBean response) {
                hideProgressDialog();
                if (response.isSuccess()) {
                    rankingBean = response.parseInfoToObject(RedEnvelopRankingBean.class);
                    mAdapter.setData(rankingBean);
                    showMyRanking();
                } else {
                    showGetDataErrorDialog(response.getMsg());
                }
            }
        }, new HttpResponse.ErrorListener() {
            @Override
            public void onErrorResponse(Exception ex) {
                hideProgressDialog();
                showGetDataErrorDialog(getErrorMsg(ex));
            }
        });
    }

    /**
     * Runs when the user accepts the error dialog shown by showGetDataErrorDialog.
     */
    @Override
    protected void onGetDataPositive() {
        getData();
    }

    /**
     * Both cases do the same four steps and differ only in the flag. The flag is set before
     * showMyRanking reads it. setSelection(0) scrolls back to the header. Any other checked ID is
     * ignored.
     */
    private class RankCheckChanged implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            switch (checkedId) {
                case R.id.radio_week:

                    isWeek = true;
                    mAdapter.changeWeek(true);
                    showMyRanking();
                    listView.setSelection(0);
                    break;

                case R.id.radio_month:
                    isWeek = false;
                    mAdapter.changeWeek(false);
                    showMyRanking();
                    listView.setSelection(0);
                    break;
            }
        }
    }
}
