/*
 * Splits the expression list from ExpressionParser into pages of PAGE_SIZE and shows each page as
 * a GridView built when the pager asks for it. Each grid gets its own list adapter over a subList
 * view of that page. A tap passes the tapped ExpressionBean to the click listener if one is set.
 * Pages are added to and removed from the pager's container directly, and the grid itself serves
 * as the page key.
 */
package com.pritelor.dialoguelibrary.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.dialoguelibrary.bean.ExpressionBean;
import com.pritelor.dialoguelibrary.util.ExpressionParser;

import java.util.List;

/**
 * 表情面板: pages of 3 rows of 7 expressions; a tap reports the expression.
 */
public class ExpressionPagerAdapter extends PagerAdapter {
    /**
     * PAGE_SIZE is COLUMNS times 3 rows. Changing one without the other leaves a partial last row
     * on full pages.
     */
    private static final int COLUMNS = 7, PAGE_SIZE = 21;

    public interface ExpressionClickListener {
        void onClick(ExpressionBean bean);
    }

    private final Context context;
    private final List<ExpressionBean> expressions = ExpressionParser.Instance.getExpressions();
    private ExpressionClickListener expressionClickListener;

    public ExpressionPagerAdapter(Context context) {
        this.context = context;
    }

    public void setExpressionClickListener(ExpressionClickListener listener) {
        expressionClickListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 21 expressions give 1 page, 22 give 2, and none give 0.
        return (expressions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 30 expressions, page 1 covers indices 21 to 29. The min keeps the last page inside
        // the list.
        final List<ExpressionBean> page = expressions.subList(position * PAGE_SIZE,
                Math.min(expressions.size(), (position + 1) * PAGE_SIZE));
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(DisplayUtil.dp2px(8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return page.size();
            }

            @Override
            public Object getItem(int i) {
                return page.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Reuses the ImageView the grid offers for recycling, if there is one.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                int size = DisplayUtil.dp2px(32);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setImageResource(page.get(i).getResId());
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (expressionClickListener != null) {
                    expressionClickListener.onClick(page.get(i));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the grid that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
