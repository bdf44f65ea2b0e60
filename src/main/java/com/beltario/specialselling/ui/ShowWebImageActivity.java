/*
 * A full-screen image viewer. initData splits the image_urls extra into an array, and a pager
 * adapter builds one GestureImageView per page and asks the shared ImageLoader to fill it. The
 * pager creates and removes pages as the user swipes, and the action bar is hidden.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.beltario.specialselling.R;
import com.beltario.specialselling.third.library.gestureimage.GestureImageView;
import com.beltario.specialselling.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图: one zoomable page per url of the comma-separated image_urls, starting at position.
 */
public class ShowWebImageActivity extends BaseActivity {

    private ViewPager mViewPager;
    private String[] mImageUrls;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web_image);
        // initView must run before initData, because initData sets the adapter on the pager that
        // initView finds.
        initTitleBar();
        initView();
        initData();
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_web_image);
    }

    @Override
    public void initData() {
        // Each comma-separated part becomes a page; for example, "a.jpg,b.jpg" gives two pages.
        mImageUrls = getIntent().getStringExtra("image_urls").split(",");
        // Empty urls show the default goods icon, and loaded images are cached both in memory and
        // on disk.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.goods_default_icon)
                .cacheInMemory().cacheOnDisc().build();
        mViewPager.setAdapter(new ImagePagerAdapter());
        // position defaults to 0, the first image.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void addEvent() {

    }

    @Override
    public void initTitleBar() {
        getSupportActionBar().hide();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GestureImageView imageView = new GestureImageView(ShowWebImageActivity.this);
            // The view is added before loading starts, so it fills the page while the image
            // arrives.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().displayImage(mImageUrls[position], imageView, mOptions);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the pager drop pages that are off screen.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
