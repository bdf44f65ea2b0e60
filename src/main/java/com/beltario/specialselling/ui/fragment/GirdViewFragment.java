/*
 * Lists popular goods in a grid using the base list fragment's request, parse and adapter steps.
 * getRequestUrl builds a paged popular query, and parseListData turns the reply into BigItem rows
 * with parseHomeList. GridviewAdapter inflates and fills a cell only for single-goods rows. Each
 * cell image is forced to a square whose side, sGirdImageSize, is fixed when the class
 * initialises. Request timing is kept in SharedPrefManager's "home" time entries.
 */
package com.beltario.specialselling.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.base.fragment.BaseListViewFragment;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.LocalDisplay;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Grid of the popular goods list. Only single goods rows (LAYOUT_LIST_ONE) are rendered.
 */
public class GirdViewFragment extends BaseListViewFragment<GridView> {

	private static final String TAG = "GirdViewFragment";
	private static final String POPULAR = "popular";

	// width of one of the two grid columns
	private static final int sGirdImageSize = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay
			.dp2px(14)) / 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a non-null arguments Bundle; a missing "intent_type" key leaves mType at 0, which
		// still yields the popular query.
		mType = getArguments().getInt("intent_type");
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int res) {
		View view = inflater.inflate(res, container, false);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getRequestUrl(final boolean requestFirstPage) {
		// Every mType, including POPULAR and a missing one, yields the popular query. For example,
		// a page size of 20 and a next index of 2 give "...qt=popular&pi=2&ps=20".
		String url_pre = "http://api.shop.example/v1.php?qt=popular";
		String url = url_pre + "&pi=" + getPageInfo().getNextPageIndex() + "&ps=" + getPageInfo().getPageSize();
		switch (mType) {
		case Plate.POPULAR:
			url_pre = "http://api.shop.example/v1.php?qt=popular";
			break;

		default:
			break;
		}
		if (requestFirstPage) {// 首次每次都是请求最新数据
			// A first-page request restarts paging at 1, e.g. "...qt=popular&pi=1&ps=20", whatever
			// the next index is.
			url = url_pre +  "&pi=1" + "&ps=" + getPageInfo().getPageSize();
		}

		MyLog.d(TAG, "GirdViewFragment getRequestUrl url = " + url + ",mtype = " + mType);
		return url;
	}

	@Override
	protected String getRequestContent() {
		return null;
	}

	@Override
	protected List<BigItem> parseListData(JSONObject result) {
		List<BigItem> items = null;
		try {
			// The current page index is passed to the parser along with the reply. A null result
			// or any exception, including size() on a null list, makes this method return null.
			items = JsonParse.parseHomeList(result, getPageInfo().getPageIndex());
			
			MyLog.d(TAG, "d parseListData pageinfo index = " + getPageInfo().getPageIndex() + ",items = " + items.size());
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;

	}

	@Override
	protected void configListView() {

	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_girdview;
	}

	@Override
	protected boolean isShowBottomTipsWhileLoadFinished() {
		return false;
	}

	@Override
	protected String getDataChacheKey() {
		return null;
	}

	@Override
	protected long getLastRequestTime() {
		return SharedPrefManager.getHomeRequestNetTime();
	}

	@Override
	protected void setLastRequestTime() {
		// Stores the current wall-clock time in milliseconds, which getLastRequestTime later
		// returns.
		SharedPrefManager
				.setLastHomeRequestNetTime(System.currentTimeMillis());
	}

	@Override
	protected boolean isFirstFragment() {
		return true;
	}

	@Override
	protected GoodsAdapter createAdapter() {
		return new GridviewAdapter(MyApplication.getInstance());
	}

	@Override
	protected String getToastAfterListPullDownReLoad() {
		// Unlike the big-image list, a pull-down reload here shows a toast with text taken from
		// string resources.
		return getString(R.string.notify_value_on_list_push_over);
	}
	
	private class GridviewAdapter extends GoodsAdapter implements View.OnClickListener {

		public GridviewAdapter(Context context) {
			super(context);
		}

		@Override
		public View newView(LayoutInflater inflater, BigItem bigItem) {
			View view = null;
			final BigHolder bigHolder = new BigHolder();
			// Any other layoutType returns a null view, since the grid defines no
			// end-of-list row.
			switch (bigItem.layoutType) {
			case BigItem.Type.LAYOUT_LIST_ONE:
				final GridViewHolder goodsViewHolder = new GridViewHolder();
				// Only single-goods rows are inflated; any other layoutType gets no view and no
				// holder from this method.
				view = inflater.inflate(R.layout.gridview_item, null);
				bigHolder.layoutType = bigItem.layoutType;
				goodsViewHolder.parent = (LinearLayout) view.findViewById(R.id.gridview_item_parent);
				goodsViewHolder.img_goods = (ImageView) view.findViewById(R.id.with_grid_view_item_image);
				goodsViewHolder.tv_goods_title = (TextView) view.findViewById(R.id.grid_view_goods_title);
				goodsViewHolder.tv_goods_price = (TextView) view.findViewById(R.id.grid_view_goods_price);
				goodsViewHolder.tv_goods_original_price = (TextView) view.findViewById(R.id.grid_view_goods_original_price);
				goodsViewHolder.tv_goods_freeship = (TextView) view.findViewById(R.id.grid_view_goods_freeship);
				bigHolder.goodsGridViewHolder = goodsViewHolder;
				view.setTag(bigHolder);
				break;

			}
			return view;
		}

		@Override
		public void bindView(int position, final BigItem bigItem,
				BigHolder bigHolder) {
			switch (bigItem.layoutType) {

			case BigItem.Type.LAYOUT_LIST_ONE:
				final GridViewHolder goodsViewHolder = bigHolder.goodsGridViewHolder;
				final GoodsItem goods = bigItem.goodsItem;
				MyLog.d(TAG, "sGirdImageSize = " + sGirdImageSize + ".title = " + goods.title);

				// The side is a static final value, so it is computed once from the screen width
				// at class initialisation. For example, if dp2px(14) gives 42 on a 1080-pixel-wide
				// screen, every cell image is (1080 - 42) / 2 = 519 pixels square.
				LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
						sGirdImageSize, sGirdImageSize);
				goodsViewHolder.img_goods.setLayoutParams(lyp);
				if (TextUtils.isEmpty(goods.image)) {
					goodsViewHolder.img_goods
							.setImageResource(R.drawable.goods_default_icon);
				} else {
					imageLoader.displayImage(goods.image,
							goodsViewHolder.img_goods, options);

				}

				goodsViewHolder.tv_goods_title.setText(goods.title);
				// The price is shown as given, while the original price below gets a ￥ prefix.
				goodsViewHolder.tv_goods_price.setText(goods.price);
				// When original_price is non-empty, this text is replaced below by the ￥-prefixed
				// form; otherwise the view is hidden.
				goodsViewHolder.tv_goods_original_price
						.setText(goods.original_price);
				if (!TextUtils.isEmpty(goods.original_price)) {
					goodsViewHolder.tv_goods_original_price
							.setVisibility(View.VISIBLE);
					goodsViewHolder.tv_goods_original_price.getPaint()
							.setAntiAlias(true);
					// strike-through, then strike-through with anti-aliasing
					goodsViewHolder.tv_goods_original_price.getPaint()
							.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					goodsViewHolder.tv_goods_original_price.getPaint()
							.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
					goodsViewHolder.tv_goods_original_price.setText("￥"
							+ goods.original_price);
				} else {
					goodsViewHolder.tv_goods_original_price
							.setVisibility(View.GONE);
				}

				// The badge is shown or hidden on every bind, so a reused cell never keeps the
				// previous item's state.
				if (goods.isFreeShip()) {
					goodsViewHolder.tv_goods_freeship
							.setVisibility(View.VISIBLE);
				} else {
					goodsViewHolder.tv_goods_freeship.setVisibility(View.GONE);
				}
				// The listener captures this bind's goods, so tapping a reused cell opens the item
				// it currently shows.
				goodsViewHolder.parent.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.startActivity(getActivity(), goods);
							}
						});
				break;
			}
		}

		@Override
		public void onClick(View v) {
			
			
		}
	}



	

}
