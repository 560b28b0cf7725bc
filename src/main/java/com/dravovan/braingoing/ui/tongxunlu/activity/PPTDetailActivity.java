/*
 * Pages through a serialized courseware list in a ViewPager. Each page is an ImageView whose
 * picture ImageLoader fills from the item's getImg_1 address. The title shows the current item's
 * getTitle followed by "/" and the page count. For example, title "3" in a list of 10 shows
 * "3/10".
 */
package com.dravovan.braingoing.ui.tongxunlu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovan.braingoing.R;
import com.dravovan.braingoing.main.Data.PPTBaseData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows one courseware's pages ("pptList") one at a time, starting at index "pageNum"; swiping
 * turns the page and the title shows the page number.
 */
public class PPTDetailActivity extends Activity {

    private ArrayList<PPTBaseData> pptList;
    private TextView title;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_detail);
        // Unchecked cast: the sender must put an ArrayList of PPTBaseData under "pptList".
        pptList = (ArrayList<PPTBaseData>) getIntent().getSerializableExtra("pptList");
        title = (TextView) findViewById(R.id.title);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pptList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object returned below is its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(PPTDetailActivity.this);
                // The image loads asynchronously into the new page.
                ImageLoader.getInstance().displayImage(pptList.get(position).getImg_1(), page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the pager's window are removed and rebuilt when needed.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // pageNum must fall inside the list, because showTitle indexes it directly.
        int pageNum = getIntent().getIntExtra("pageNum", 0);
        pager.setCurrentItem(pageNum);
        // Called by hand because onPageSelected does not fire when the pager is already on this
        // item, for example page 0.
        showTitle(pageNum);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showTitle(int position) {
        title.setText(pptList.get(position).getTitle() + "/" + pptList.size());
    }
}
