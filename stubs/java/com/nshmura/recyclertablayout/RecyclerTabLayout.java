// Stand-in for com.nshmura RecyclerTabLayout (not served by any registry): a horizontal strip of the pager's page
// titles that marks the current page, follows the pager and switches it on a tap.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {
    private static final int SELECTED_COLOR = Color.rgb(224, 96, 43);
    private static final int NORMAL_COLOR = Color.rgb(122, 130, 148);

    private ViewPager viewPager;

    /**
     * Only RecyclerView reads these attributes; the library's own styling attributes, such as
     * indicator color and text appearance, are ignored here.
     */
    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithViewPager(ViewPager pager) {
        viewPager = pager;
        setAdapter(new TabAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getAdapter().notifyDataSetChanged();
                // The strip jumps on each page change and draws no indicator, unlike the library,
                // which slides its indicator with the pager's scroll.
                scrollToCurrent();
            }
        });
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(Math.max(0, viewPager.getCurrentItem() - 1), 0);
    }

    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(tab) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            boolean selected = position == viewPager.getCurrentItem();
            tab.setText(viewPager.getAdapter().getPageTitle(position));
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(selected);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(holder.getAdapterPosition(), true));
        }
    }
}
