/*
 * Shows a swipeable intro with a dot indicator and blends the pager background between colors
 * while swiping. The last page shows an enter button that opens MainFragmentActivity and closes
 * this screen. initView fills mAdList before the adapter and indicator are built, so its size sets
 * the page count, the dot count and which index counts as the last page.
 */
package com.quavator.passenger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.quavator.base.BaseActivity;
import com.quavator.passenger.adapter.GuidePageAdapter;
import com.quavator.passenger.ui.ScaleCircleNavigator;
import com.quavator.util.Dlog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    private PagerAdapter mAdapter;
    private List<Object> mAdList = new ArrayList<>();
    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    /**
     * Background colors cycled by page index: page i starts from colors[i % 3] and blends toward
     * the following entry while swiping.
     */
    private int[] colors = {
            0xFFDDFF66,
            0xFF66DDFF,
            0xFFFF66DD
    };
    private Button enterBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        initView();
        initIndicator();
        initListener();
        initData();
    }

    private void initView(){
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mMagicIndicator = (MagicIndicator)findViewById(R.id.magic_indicator);
        enterBtn = (Button)findViewById(R.id.enter_btn);

        // Four pages, all showing the same drawable; the adapter receives the resource ids as
        // Objects.
        mAdList.add(R.drawable.page_start);
        mAdList.add(R.drawable.page_start);
        mAdList.add(R.drawable.page_start);
        mAdList.add(R.drawable.page_start);

        // A single page needs no dots, so the indicator is hidden.
        if(mAdList.size() <= 1){
            mMagicIndicator.setVisibility(View.GONE);
        }

        mAdapter = new GuidePageAdapter(mAdList);
        mViewPager.setAdapter(mAdapter);
    }

    private void initIndicator(){
        if(mAdList == null || mAdList.size() == 1){
            return;
        }

        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // One dot per page; ViewPagerHelper.bind then moves the selected dot as the pager scrolls.
        scaleCircleNavigator.setCircleCount(mAdList.size());
        scaleCircleNavigator.setNormalCircleColor(0x99CCCCCC);
        scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(R.color.colorAccent));
        mMagicIndicator.setNavigator(scaleCircleNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void initListener(){
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int i1) {
                Dlog.e(TAG, "---onPageScrolled--position:" + i + ", positionOffset:" + positionOffset + ", positionOffsetPixels:" + i1);
                // i is the page on the left of the current scroll, so with i = 1 the blend runs
                // from colors[1] toward colors[2].
                int color = colors[i % colors.length];
                int nextColor = colors[(i + 1) % colors.length];
                // On the last page there is no next page, so its base color is used without
                // blending.
                if(i != mAdList.size() - 1) {
                    int red = Color.red(color);
                    int nextRed = Color.red(nextColor);
                    int green = Color.green(color);
                    int nextGreen = Color.green(nextColor);
                    int blue = Color.blue(color);
                    int nextBlue = Color.blue(nextColor);
                    // 线性插值：nextRed 与 red 之间是变化的范围，red、green、blue 是起始值
                    // positionOffset 是 0-1 的变化范围
                    int rColor = (int) (red + (nextRed - red) * positionOffset);
                    // Example: a channel of 100 moving toward 200 at positionOffset 0.25 gives
                    // (int) (100 + 100 * 0.25) = 125.
                    int gColor = (int) (green + (nextGreen - green) * positionOffset);
                    int bColor = (int) (blue + (nextBlue - blue) * positionOffset);

                    color = Color.rgb(rColor, gColor, bColor);
                }

                mViewPager.setBackgroundColor(color);

            }

            @Override
            public void onPageSelected(int i) {
                // With four pages the button shows only at index 3 and hides again if the user
                // swipes back.
                if(i == mAdList.size() - 1){
                    enterBtn.setVisibility(View.VISIBLE);
                }else {
                    enterBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        enterBtn.setOnClickListener(this);
    }

    private void initData(){
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.enter_btn:
                startActivity(new Intent(this, MainFragmentActivity.class));
                // finish drops the guide from the back stack, so Back from the main screen does
                // not return here.
                finish();
                break;
        }
    }
}
