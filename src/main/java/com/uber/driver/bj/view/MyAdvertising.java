/*
 * ViewPager banner for ads. dataChange installs a fresh PagerAdapter over the given list, and
 * pages are built only when the pager asks for them. Each page is an ImageView whose picture
 * BitmapUtils loads from the ad's image address, and a tap on it starts WebViewActivity with the
 * ad's link. Pages the pager drops are removed from the container and built again if needed.
 */
package com.uber.driver.bj.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.uber.driver.bj.activity.WebViewActivity;
import com.uber.driver.bj.model.Advertising;

import java.util.List;

/**
 * The ad banner: one page per ad, showing its image; tapping a page opens its link.
 */
public class MyAdvertising extends ViewPager {
    /**
     * One loader per banner, created with the view and shared by every adapter that dataChange
     * installs.
     */
    private final BitmapUtils bitmapUtils;

    public MyAdvertising(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Each call replaces the whole adapter, so the pager starts over on the new list. The adapter
     * keeps the passed list itself, not a copy, and reads it by position on every page build.
     */
    public void dataChange(final List<Advertising> list, FragmentManager fm, boolean flag) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Advertising advertising = list.get(position);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The image loads in the background, so the page appears before its picture does.
                bitmapUtils.display(imageView, advertising.getImageUrl());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        // The link goes in the url extra, which WebViewActivity loads.
                        intent.putExtra("url", advertising.getLinkUrl());
                        getContext().startActivity(intent);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem; without it, dropped pages would pile up
                // in the pager.
                container.removeView((View) object);
            }
        });
    }
}
