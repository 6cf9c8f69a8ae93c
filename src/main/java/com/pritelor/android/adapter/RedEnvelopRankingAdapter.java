/*
 * Shows a weekly or monthly money ranking from a single RedEnvelopRankingBean and switches between
 * the two lists without reloading. getCount and getItem both read whichever list isWeek selects,
 * so changeWeek and setData notify the list to query both again. Each row shows the rank, the
 * nickname, a cup icon for the top three and the summed amount in yuan.
 */
package com.pritelor.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritelor.android.R;
import com.pritelor.android.model.RedEnvelopRankingBean;
import com.pritelor.common.util.StringUtil;

import java.util.Locale;

public class RedEnvelopRankingAdapter extends BaseAdapter {

    protected Context mContext;

    //是周榜还是月榜
    private boolean isWeek = false;
    //排名数据
    private RedEnvelopRankingBean rankingBean;
    //杯子icon资源id
    private int[] cupIds = new int[]{R.drawable.ic_redenvelop_gold, R.drawable.ic_redenvelop_silver, R.drawable.ic_redenvelop_copper};

    public RedEnvelopRankingAdapter(Context context, boolean isWeek) {
        this.mContext = context;
        this.isWeek = isWeek;
    }

    public void changeWeek(boolean isWeek) {
        this.isWeek = isWeek;
        notifyDataSetChanged();
    }

    public void setData(RedEnvelopRankingBean bean) {
        this.rankingBean = bean;
        notifyDataSetChanged();
    }

    @Override
    public RedEnvelopRankingBean.RankingBean getItem(int position) {
        // Returns null while no data is set; the position must lie inside the chosen list, which
        // getCount bounds.
        return rankingBean == null ? null : isWeek ? rankingBean.getWeekList().get(position) : rankingBean.getMonthList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        // With no data there are zero rows, so the list asks for no items before setData is
        // called.
        return rankingBean == null ? 0 : isWeek ? rankingBean.getWeekList().size() : rankingBean.getMonthList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_redenvelop_ranking, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedEnvelopRankingBean.RankingBean bean = getItem(position);
        if (bean != null) {
            holder.index.setText(String.valueOf(bean.getRownum()));
            holder.name.setText(bean.getNickName());
            // The range check keeps the cupIds index in bounds: rownum 2 shows cupIds[1], while
            // rownum 0 or 4 hides the cup.
            if (bean.getRownum() >= 1 && bean.getRownum() <= 3) {
                holder.cup.setVisibility(View.VISIBLE);
                holder.cup.setImageResource(cupIds[bean.getRownum() - 1]);
            } else {
                holder.cup.setVisibility(View.GONE);
            }
            // The %1$S form upper-cases the two-decimal amount string before the yuan character is
            // appended.
            holder.money.setText(String.format(Locale.getDefault(), "%1$S元", StringUtil.getTwoDecimalString((bean.getSumMoney()))));
        }
        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.ranking_index)
        TextView index;
        @BindView(R.id.ranking_name)
        TextView name;
        @BindView(R.id.ranking_cup)
        ImageView cup;
        @BindView(R.id.ranking_money)
        TextView money;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
