/*
 * Shows a three-page swipeable guide on first launch, or skips straight to MainActivity when
 * SharedPrefManager reports the app was opened before. onCreate loads the layout, gives the
 * ViewPager an adapter that inflates each page the first time it is requested and caches it in
 * viewList, then draws the dot indicator. Each page change redraws the dots to mark the current
 * page, and hides them on the last page. The last page's button clears the first-open flag and
 * opens MainActivity with a from_new_guide extra, so later launches skip the guide.
 */
package com.beltario.specialselling.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.specialselling.R;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.SystemUtil;

/**
 * @description 新手引导界面
 */
public class NewGuideActivity extends Activity {
	private ViewPager viewpager;
	/**
	 * Assigned only when page 2 is created, so it stays null until the pager first builds the last
	 * page.
	 */
	private ImageView guide_button;
	private LinearLayout lay_linear_dot;
	/**
	 * Lazily filled page cache. Its length sets the page count and which page is last.
	 */
	private View[] viewList = new View[PAGE_COUNT];
	/**
	 * A compile-time constant, so the viewList initializer above can use it; it also sets how many
	 * dots setImageHighLight draws.
	 */
	private static final int PAGE_COUNT = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guide shows only on the first open; later launches go straight to the main screen.
		if (!SharedPrefManager.isFirstOpen()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.new_guide);
		// initViews must run first because bindData's setImageHighLight writes into
		// lay_linear_dot.
		initViews();
		bindData();
		initListeners();
	}

	private void initViews() {
		viewpager=(ViewPager) findViewById(R.id.viewpager);
		lay_linear_dot=(LinearLayout) findViewById(R.id.lay_linear_dot);
	}

	private void bindData() {
		viewpager.setAdapter(new MyViewPagerAdapter());
		// Page 0 is highlighted by hand because the page-change listener is only attached
		// afterwards, in initListeners.
		setImageHighLight(0);
	}

	private void initListeners() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int postion) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int postion) {
				MyLog.d("zc","postion = "+postion);
				// The last page shows the start button instead of the dots
				if(postion != viewList.length -1){
					lay_linear_dot.setVisibility(View.VISIBLE);
					setImageHighLight(postion);
				}else{
					lay_linear_dot.setVisibility(View.GONE);
				}
			}
		});
	}

	private final class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Returns 0 only if viewList is null; otherwise it returns the fixed PAGE_COUNT
			// length.
			return viewList != null ? viewList.length : 0;
		}


		@Override
		public Object instantiateItem(View view, int position) {
			// Reuses the cached page if it exists, so each position is inflated at most once for
			// the activity's lifetime.
			View v = viewList[position];
			if (v == null) {
				v = createView(position);
				viewList[position] = v;
			}
			((ViewPager) view).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(viewList[position]);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view==object;
		}
		
	}

	/**
	 * Positions 0 and 1 get their own pictures, and any other position gets the third. Only
	 * position 2 also shows the start button. If inflation or setup throws, an empty TextView is
	 * returned so the pager still has a view for that slot.
	 */
	private View createView(int position) {
		View v = null;
		try {
			v = getLayoutInflater().inflate(R.layout.new_guide_item, null);
			ImageView imageViewMiddle = (ImageView) v.findViewById(R.id.guide_middle_imageview);
			MyLog.d("zc","createView = "+position);
			if (position==0) {
				imageViewMiddle.setImageResource(R.drawable.guide_pic_01);
			} else if (position==1) {
				imageViewMiddle.setImageResource(R.drawable.guide_pic_02);
			} else {
				imageViewMiddle.setImageResource(R.drawable.guide_pic_03);
			}
			if (position==2) {
				guide_button = (ImageView) v.findViewById(R.id.guide_button);
				guide_button.setVisibility(View.VISIBLE);
				guide_button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								SharedPrefManager.setFirstOpen(false);
								Intent intent = new Intent(
										NewGuideActivity.this,
										MainActivity.class);
								intent.putExtra("from_new_guide",
										true);
								startActivity(intent);
								NewGuideActivity.this.finish();
							}
						});
			}
		} catch (Throwable t) {
			TextView text = new TextView(this);
			v = text;
		}
		return v;
	}
	/**
	 * Clears and rebuilds every dot on each call. Each dot is a 12dp square with 3dp of horizontal
	 * padding, and only index whichLight gets the selected drawable.
	 */
	private void setImageHighLight(int whichLight){
		lay_linear_dot.removeAllViews();
		int padding = SystemUtil.dip2px(this, 3);
		int height = SystemUtil.dip2px(this, 12);
		for (int i = 0; i < PAGE_COUNT; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(padding, 0, padding, 0);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(height, height);
			imageView.setLayoutParams(param);
			if(i==whichLight){
				imageView.setImageResource(R.drawable.dot_selected);
			}else{
				imageView.setImageResource(R.drawable.dot);
			}
			lay_linear_dot.addView(imageView);
		}
	}

}
