/*
 * Shows a pull-to-refresh list of large-image goods for the plate chosen by the "intent_type"
 * argument. onCreate stores that argument in mType, and getRequestUrl turns it into a paged query
 * URL. parseListData turns the JSON reply into BigItem rows, and InexpensiveAdapter renders one
 * row per item. newView inflates a row and stores a BigHolder as the view's tag; bindView then
 * fills the views that holder already references, so a row's holder must exist before it is bound.
 * Request timing is read and written through SharedPrefManager's "choice" time entries.
 */
package com.beltario.specialselling.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.base.fragment.BaseListViewFragment;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.Util;

import java.util.List;

import org.json.JSONObject;

public class BigImageListFragment extends BaseListViewFragment<ListView>{
	
	
	private static final String TAG = "BigImageListFragment";
	/**
	 * Set as a side effect of getRequestUrl for each known plate; the default case leaves its
	 * previous value in place.
	 */
	private String mUserHabitTypes;
	private static final String PICKS = "picks";
	private static final String WOQU = "woqu";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() returns null when no arguments were set, so this line needs a Bundle; a
		// missing "intent_type" key makes getInt return 0.
		mType = getArguments().getInt("intent_type");
		
	};
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int res) {
		// attachToRoot is false, so the returned view is the inflated layout root rather than
		// container.
		View view = inflater.inflate(res, container, false);
		
		return view;		
	}
	

	@Override
	protected String getRequestUrl(final boolean requestFirstPage) {
		// Starting from the picks query means an unrecognised mType still yields a usable URL.
		String url_pre = "http://api.shop.example/v1.php?qt=picks";
		switch (mType) {
		case Plate.PICKS:
			url_pre = "http://api.shop.example/v1.php?qt=picks";
			mUserHabitTypes = "list";
			break;
		case Plate.WO_QU:
			url_pre = "http://api.shop.example/v1.php?qt=woqu";
			mUserHabitTypes = WOQU ;
			break;
		case Plate.INEXPENSIVE:
			url_pre = "http://api.shop.example/v1.php?qt=inexpensive";
			mUserHabitTypes = "inexpensive";
			break;	
			
		default:
			break;
		}
		
		// For example, a next page index of 3 and a page size of 20 on the woqu plate give
		// "...qt=woqu&pi=3&ps=20".
		String url =  url_pre + "&pi=" +getPageInfo().getNextPageIndex()+"&ps=" + getPageInfo().getPageSize();
		if (requestFirstPage) {//首次每次都是请求最新数据
			// A first-page request replaces the next index with 1, so with a page size of 20 the
			// inexpensive plate gives "...qt=inexpensive&pi=1&ps=20" whatever page was loaded
			// before.
			url = url_pre + "&pi=1" + "&ps=" + getPageInfo().getPageSize();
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
		MyLog.d(TAG, "touch parseListData if add data");
		try {
			// Every plate is parsed with the same parser, whatever mType is.
			items = JsonParse.parseInexpensiveGoodsList(result);
			// If the parser returns null, size() throws and the catch below still returns null;
			// any other parse exception also ends as null instead of propagating.
			MyLog.d(TAG, "d parseListData pageinfo index = " + getPageInfo().getPageIndex() + ",items = " + items.size());
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.main_listview;
	}


	@Override
	protected void configListView() {
		
		if (mPullRefreshListView.getRefreshableView() instanceof ListView) {
			ListView listView = mPullRefreshListView.getRefreshableView();
			// A zero divider height draws the rows with no gap between them.
			listView.setDividerHeight(0);
			
		}
		
	}

	


	@Override
	protected String getDataChacheKey() {
		// Returns null, so this fragment supplies no cache key.
		return null;
	}

	@Override
	protected long getLastRequestTime() {
		return SharedPrefManager.getChoiceRequestNetTime();
	}

	@Override
	protected void setLastRequestTime() {
		// Stores the current wall-clock time in milliseconds, which getLastRequestTime then reads
		// back through the matching getter.
		SharedPrefManager.setLastChoiceRequestNetTime(System.currentTimeMillis());
	}

	@Override
	protected boolean isFirstFragment() {
		return true;
	}
	
	@Override
	protected GoodsAdapter createAdapter() {
		// The adapter is built with the application context rather than the hosting activity.
		return new InexpensiveAdapter(MyApplication.getInstance());
	}
	
	@Override
	protected String getToastAfterListPullDownReLoad() {
		return "";
	}
	
	
	private class InexpensiveAdapter extends GoodsAdapter {

		public InexpensiveAdapter(Context context) {
			super(context);
		}

		@Override
		public View newView(LayoutInflater inflater, BigItem bigItem) {
			// Any other layoutType returns a null view.
			View view = null;
			// A new holder is made for every inflated view and travels with it as the view's tag.
			final BigHolder bigHolder = new BigHolder(); 
			switch (bigItem.layoutType) {
			case BigItem.Type.LAYOUT_LIST_ONE:
				final GoodsViewHolder goodsViewHolder = new GoodsViewHolder();
				view = inflater.inflate(R.layout.goods_item_big_image, null);
				bigHolder.layoutType = bigItem.layoutType;
				
				// Each child view is looked up once here, so bindView can refill a reused row
				// without calling findViewById.
				goodsViewHolder.layout = view.findViewById(R.id.value_goods_item_parent);
				goodsViewHolder.titleTextView = (TextView) view.findViewById(R.id.value_good_title);
				goodsViewHolder.tv_good_summary = (TextView) view.findViewById(R.id.txt_good_summary);
				goodsViewHolder.imageView = (ImageView) view.findViewById(R.id.value_good_image);
				goodsViewHolder.priceTextView = (TextView) view.findViewById(R.id.value_good_price);
				goodsViewHolder.freeShipTextView = (TextView) view.findViewById(R.id.value_good_isFreeship);
				goodsViewHolder.btn_value_parent = (LinearLayout) view.findViewById(R.id.btn_value_parent);
				goodsViewHolder.btn_not_value_parent = (LinearLayout) view.findViewById(R.id.btn_not_value_parent);
				goodsViewHolder.value_imageView = (ImageView) view.findViewById(R.id.btn_value_image);
				goodsViewHolder.not_value_image = (ImageView) view.findViewById(R.id.btn_unvalue_image);
				goodsViewHolder.value_num = (TextView) view.findViewById(R.id.value_num_text);
				goodsViewHolder.not_value_num = (TextView) view.findViewById(R.id.not_value_num_text);
				goodsViewHolder.labelTextView = (TextView) view.findViewById(R.id.tv_good_label);
				goodsViewHolder.originalPriceTextView = (TextView) view.findViewById(R.id.value_good_original_price);
				bigHolder.goodsViewHolder = goodsViewHolder;
				view.setTag(bigHolder);
				break;
			case BigItem.Type.LAYOUT_LIST_BUTTON:
				// End-of-list rows get their notice text here once, and bindView leaves them
				// untouched.
				view = inflater.inflate(R.layout.good_item_button, null);
				bigHolder.layoutType = bigItem.layoutType;
				TextView endListNoticeTextView = (TextView) view.findViewById(R.id.text_list_end_notice);
				String endText =getResources().getString(R.string.list_end_notice);
				endListNoticeTextView.setText(endText);
				
				view.setTag(bigHolder);
				break;
			}
		
			return view;
		}

		@Override
		public void bindView(int position, final BigItem bigItem, BigHolder bigHolder) {
			switch (bigItem.layoutType) {
			case BigItem.Type.LAYOUT_LIST_ONE:
				final GoodsViewHolder goodsViewHolder = bigHolder.goodsViewHolder;
				final GoodsItem goods = bigItem.goodsItem;
				// TextUtils.isEmpty is true for both null and "", so either case shows the default
				// icon instead of loading an image.
				if (TextUtils.isEmpty(goods.big_image)) {
					goodsViewHolder.imageView.setImageResource(R.drawable.goods_default_icon);
				}else {
					imageLoader.displayImage(goods.big_image, goodsViewHolder.imageView,options);
				}
				
				goodsViewHolder.titleTextView.setText(goods.title.trim());
				goodsViewHolder.titleTextView.setText(goods.title.trim());
				// The recommender's name is coloured and followed by a colon and the trimmed
				// subtitle, so "Editor" and " great deal " render as "Editor:great deal". Because
				// the string goes through Html.fromHtml, any markup in either field is
				// interpreted.
				goodsViewHolder.tv_good_summary.setText( 
						Html.fromHtml("<font color=\"#f1727a\">" + goods.recommend_person + "</font>:" + goods.sub_title.trim()));
				goodsViewHolder.priceTextView.setText("￥"+ goods.price);
				if (!TextUtils.isEmpty(goods.original_price)) {
					goodsViewHolder.originalPriceTextView.setVisibility(View.VISIBLE);
					goodsViewHolder.originalPriceTextView.getPaint().setAntiAlias(true);
					// strike-through, then strike-through with anti-aliasing
					goodsViewHolder.originalPriceTextView.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					goodsViewHolder.originalPriceTextView.getPaint().setFlags(
							Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
					goodsViewHolder.originalPriceTextView.setText("￥"+ goods.original_price);
				}else {
					goodsViewHolder.originalPriceTextView.setVisibility(View.GONE);
				}
				// A free_mail of 0 hides the free-shipping badge, and any other value shows it.
				if (goods.free_mail == 0) {
					goodsViewHolder.freeShipTextView.setVisibility(View.GONE);
				}else {
					goodsViewHolder.freeShipTextView.setVisibility(View.VISIBLE);
				}
				initUserOperator(goodsViewHolder,goods);
				// The listener is replaced on every bind and captures this call's goods, so a
				// reused row opens the item currently shown in it.
				goodsViewHolder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.startActivity(getActivity(), goods);
					}
				});
				// A sold_status of 0 hides the label, 1 shows the sold-out text, and any other
				// value, such as 2, shows the expired text. The text is set on each bind because a
				// reused row may still hold the previous item's label.
				if (goods.sold_status == 0) {
					goodsViewHolder.labelTextView.setVisibility(View.GONE);
				}else if (goods.sold_status == 1) {
					goodsViewHolder.labelTextView.setText(R.string.txt_label_sold_out);
					goodsViewHolder.labelTextView.setVisibility(View.VISIBLE);
				}else {
					goodsViewHolder.labelTextView.setText(R.string.txt_label_expire);
					goodsViewHolder.labelTextView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
		
		
	}
	
	
}
