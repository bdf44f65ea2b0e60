/*
 * Shows the home feed as a paged list fetched from the home endpoint, with each row drawn by an
 * inner adapter according to its layout type. The base list fragment asks this class for the
 * request URL, the parse step, the cache key and the last-request timestamp. Parsed items go
 * through ValueAdapter.add, which recomputes where the "today" section header belongs before the
 * list refreshes. The plate image fields are shared state: newView fills them when a plates row is
 * inflated, and bindView later reads them through initPlateView and initDrawble. Taps on plates,
 * the topic banner and goods rows open other activities and record analytics events.
 */
package com.beltario.specialselling.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.BigImageListActivity;
import com.beltario.specialselling.ui.CategoryListActivity;
import com.beltario.specialselling.ui.GoodTopicListActivity;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.base.fragment.BaseListViewFragment;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.UserHabitUtil;
import com.beltario.specialselling.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseListViewFragment<ListView> {

    private static final String TAG = "HomeFragment";
    private static final String URL_HOME_REQUEST = "home";

    /**
     * The four plate slots are reassigned each time a plates row is inflated, so they always point
     * at the most recently inflated plates row.
     */
    private ImageView mPlateImageview;
    private ImageView mPlateImageview2;
    private ImageView mPlateImageview3;
    private ImageView mPlateImageview4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates with attachToRoot false because the fragment framework attaches the returned view
     * to the container itself.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int res) {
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

    /**
     * The next-page URL is built first and then replaced when requestFirstPage is true. A
     * pull-down refresh therefore asks for pi=1 with the same page size instead of the next index.
     */
    @Override
    protected String getRequestUrl(boolean requestFirstPage) {
        String url = "http://api.shop.example/v1.php?" + 
                "qt=home" + 
                "&pi=" + getPageInfo().getNextPageIndex() +
                "&ps="+ getPageInfo().getPageSize();
        
        if (requestFirstPage) {//pull down to request first page
            url = "http://api.shop.example/v1.php?" + 
                    "qt=home" + 
                    "&pi=" + 1 +
                    "&ps="+ getPageInfo().getPageSize();
        } 
        MyLog.d(TAG, "DailyWorthBuyMainActivity getRequestUrl url = " + url);
        return url;
    }

    @Override
    protected String getRequestContent() {
        return null;
    }

    /**
     * Any exception, including one thrown while logging items.size(), is caught, and the method
     * then returns null instead of a list.
     */
    @Override
    protected List<BigItem> parseListData(JSONObject json) {
        List<BigItem> items = null;
        try {
            items = JsonParse.parseHomeList(json, getPageInfo().getPageIndex());
            MyLog.d(TAG, "d parseListData pageinfo index = " + getPageInfo().getPageIndex() +
                    ",items = " + items.size());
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

    /**
     * The key joins two names with a comma, so it can only match cache entries saved under this
     * same combined string.
     */
    @Override
    protected String getDataChacheKey() {
        return "key_value_list" + "," +
				"key_value_page";
    }

    /**
     * Reads the stored time of the last home request from shared preferences; the base class
     * compares it with the current time.
     */
    @Override
    protected long getLastRequestTime() {
        return SharedPrefManager.getHomeRequestNetTime();
    }
    
    /**
     * Records the current wall-clock time in milliseconds as the new last-request time.
     */
    @Override
    protected void setLastRequestTime() {
        SharedPrefManager.setLastHomeRequestNetTime(System.currentTimeMillis());
    }
    
    /**
     * Passes the application context rather than the activity, so the adapter does not depend on
     * the fragment's host activity.
     */
    @Override
    protected GoodsAdapter createAdapter() {        
        return new ValueAdapter(MyApplication.getInstance());
    }
    
    @Override
   	protected boolean isFirstFragment() {    		
   		return true;
   	}

    /**
     * Renders every row type of the home list and keeps the position of the "today" section
     * header. It is an inner class, so it can reach the fragment's plate fields and getActivity().
     */
    private class ValueAdapter extends GoodsAdapter implements OnClickListener {
    	/**
    	 * Starts at -1, which matches no row. It is set only when initListSection finds a goods
    	 * item whose recommend_time contains "-".
    	 */
    	private int firstFormerlyPostion = -1;
    	/**
    	 * bindView compares each goods row's position with this value and shows the section header
    	 * only on the matching row. It keeps its previous value when initListSection does not
    	 * reassign it.
    	 */
    	private int todayFormlyPostion=-1; 
    	
        public ValueAdapter(Context context) {
            super(context);
        }
        
        /**
         * Each branch stores the item's layout type in a new BigHolder and tags the view with it.
         * For goods rows, all child lookups happen once here so that bindView never calls
         * findViewById except for the lazily inflated header.
         */
        @Override
        public View newView(LayoutInflater inflater, final BigItem bigItem) {
        	MyLog.d("cexo", "ValueFragment layoutType:" + bigItem.layoutType);
            View view = null;           
            final BigHolder holder = new BigHolder();
            // Goods row, end-of-list notice, topic banner and plates row; any other type returns
            // a null view.
            switch (bigItem.layoutType) {
    		case BigItem.Type.LAYOUT_LIST_ONE:
    		{	
    			GoodsViewHolder goodsViewHolder = new GoodsViewHolder();
    			view = inflater.inflate(R.layout.goods_item_big_image, null);
    			holder.layoutType = bigItem.layoutType;
    			goodsViewHolder.layout = view.findViewById(R.id.value_goods_item_parent);
    			goodsViewHolder.view_stub_title = (ViewStub) view.findViewById(R.id.view_stub_title);
    			goodsViewHolder.titleTextView = (TextView) view.findViewById(R.id.value_good_title);
    			goodsViewHolder.tv_good_summary = (TextView)view.findViewById(R.id.txt_good_summary);
    			goodsViewHolder.imageView = (ImageView) view.findViewById(R.id.value_good_image);
    			goodsViewHolder.priceTextView = (TextView) view.findViewById(R.id.value_good_price);
    			goodsViewHolder.originalPriceTextView = (TextView) view.findViewById(R.id.value_good_original_price);
    			goodsViewHolder.freeShipTextView = (TextView) view.findViewById(R.id.value_good_isFreeship);
    			goodsViewHolder.btn_value_parent = (LinearLayout) view.findViewById(R.id.btn_value_parent);
    			goodsViewHolder.btn_not_value_parent = (LinearLayout) view.findViewById(R.id.btn_not_value_parent);
    			goodsViewHolder.value_num = (TextView) view.findViewById(R.id.value_num_text);
    			goodsViewHolder.not_value_num = (TextView) view.findViewById(R.id.not_value_num_text);
    			goodsViewHolder.value_imageView = (ImageView) view.findViewById(R.id.btn_value_image);
    			goodsViewHolder.not_value_image = (ImageView) view.findViewById(R.id.btn_unvalue_image);
    			holder.goodsViewHolder = goodsViewHolder;
    			view.setTag(holder);
    		}
    			break;
    		case BigItem.Type.LAYOUT_LIST_BUTTON:
    		{
                view = inflater.inflate(R.layout.good_item_button, null);
                holder.layoutType = bigItem.layoutType;
                TextView endListNoticeTextView = ((TextView)view.findViewById(R.id.text_list_end_notice));
                String endText = getResources().getString(R.string.list_end_notice);
				endListNoticeTextView.setText(endText);
    			view.setTag(holder);
    		}
    		break;		
    		case BigItem.Type.LAYOUT_LIST_SUBJECT:
    		{   
    			GoodSubjectViewHolder saleGoodSubjectViewHolder = new GoodSubjectViewHolder();
    			view = inflater.inflate(R.layout.home_top_topic, null);
    			holder.layoutType = bigItem.layoutType;
    			saleGoodSubjectViewHolder.img_good_subject = (ImageView) view.findViewById(R.id.home_img_good_subject);
    			holder.saleGoodSubjectViewHolder = saleGoodSubjectViewHolder;
    			view.setTag(holder);
    		}
    			break;
    		// The plates row has no per-row holder fields, so the plate views are kept in the
    		// fragment's fields for initPlateView to use.
    		case BigItem.Type.LAYOUT_APPLIST_PLATE:
    			view = inflater.inflate(R.layout.plates_layout, null);
    			holder.layoutType = bigItem.layoutType;
    			mPlateImageview = (ImageView) view.findViewById(R.id.plates_01);
    			mPlateImageview2 = (ImageView) view.findViewById(R.id.plates_02);
    			mPlateImageview3 = (ImageView) view.findViewById(R.id.plates_03);
    			mPlateImageview4 = (ImageView) view.findViewById(R.id.plates_04);
    			view.setTag(holder);
    			break;
            }
            return view;
        }

        /**
         * The holder passed in must be the one built by newView for the same layout type; a goods
         * row, for example, needs holder.goodsViewHolder to be non-null.
         */
        @Override
        public void bindView(final int position, BigItem bigItem, BigHolder holder) {
            switch (bigItem.layoutType) {
    		case BigItem.Type.LAYOUT_LIST_ONE:
    		{
    			final GoodsViewHolder goodsViewHolder = holder.goodsViewHolder;
    			final GoodsItem goods = bigItem.goodsItem;
    			if(TextUtils.isEmpty(goods.big_image)){
    				goodsViewHolder.imageView.setImageResource(R.drawable.goods_default_icon);
    			}else{
    			    imageLoader.displayImage(goods.big_image, goodsViewHolder.imageView, options);
    			}
    			goodsViewHolder.titleTextView.setText(goods.title.trim());
    			// Html.fromHtml colours the recommender's name and joins it to the trimmed
    			// subtitle with a colon.
    			goodsViewHolder.tv_good_summary.setText(Html.fromHtml("<font color=\"#f1727a\">" + 
    					goods.recommend_person + "</font>:" + goods.sub_title.trim()));
    			goodsViewHolder.priceTextView.setText("￥"+goods.price);
    			// A free_mail value of 0 hides the free-shipping label, and any other value shows
    			// it. Both branches set visibility because row views are reused.
    			if(goods.free_mail == 0){
    				goodsViewHolder.freeShipTextView.setVisibility(View.GONE);
    			}else{
    				goodsViewHolder.freeShipTextView.setVisibility(View.VISIBLE);
    			}

    			if (!TextUtils.isEmpty(goods.original_price)) {// 原价显示
    			    goodsViewHolder.originalPriceTextView.setVisibility(View.VISIBLE);
    			    goodsViewHolder.originalPriceTextView.getPaint().setAntiAlias(true);
    				goodsViewHolder.originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    				// setFlags replaces the whole flag set, so this second call is the one that
    				// stays, leaving both anti-aliasing and strike-through on.
    				goodsViewHolder.originalPriceTextView.getPaint().setFlags(
    						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    				goodsViewHolder.originalPriceTextView.setText("￥"+ goods.original_price);
    			} else {
    				goodsViewHolder.originalPriceTextView.setVisibility(View.GONE);
    			}
    			
    			// Only the row at todayFormlyPostion gets the header. Recycled views that had the
    			// header inflated earlier must hide it in the else branch, or it would show on the
    			// wrong rows.
    			if(todayFormlyPostion==position){
                    if(goodsViewHolder.layout_list_section==null){
                        // A ViewStub can be inflated only once, so the header views are cached in
                        // the holder and the null check guards against inflating it a second time.
                        goodsViewHolder.layout_list_section = (RelativeLayout) goodsViewHolder.view_stub_title.inflate().findViewById(R.id.layout_list_section);
                        goodsViewHolder.list_section_title = (TextView) goodsViewHolder.layout_list_section.findViewById(R.id.list_section_title);
                    }
                    goodsViewHolder.list_section_title.setText(R.string.txt_today_goods_selection);
                    goodsViewHolder.layout_list_section.setVisibility(View.VISIBLE);
    			}else{
    			    if(goodsViewHolder.layout_list_section!=null){
    			        goodsViewHolder.layout_list_section.setVisibility(View.GONE);
    			    }
    			}
   			                   		
                // Sets up the value and not-value buttons for this goods item; the listener below
                // then opens the goods detail for the bound item.
                initUserOperator(goodsViewHolder, goods);
    			goodsViewHolder.layout.setOnClickListener(new OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					Util.startActivity(getActivity(), goods);
    				}
    			});
    		}
    			break;
    		case BigItem.Type.LAYOUT_LIST_SUBJECT:
    			GoodSubjectViewHolder saleGoodSubjectViewHolder = holder.saleGoodSubjectViewHolder;
    			final GoodsSubject goodsSubject = bigItem.goodsSubject;
    			// An empty image URL falls back to a bundled placeholder, so a recycled view never
    			// keeps the previous row's picture.
    			if(TextUtils.isEmpty(goodsSubject.image)){
    				saleGoodSubjectViewHolder.img_good_subject.setImageResource(R.drawable.subject_default);
    			}else{
    			    imageLoader.displayImage(goodsSubject.image, saleGoodSubjectViewHolder.img_good_subject, options);
    			}
    			saleGoodSubjectViewHolder.img_good_subject.setOnClickListener(new OnClickListener() {

    				@Override
    				public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GoodTopicListActivity.class);
                        HomeFragment.this.getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        /* 此处统计 */
                        UserHabitUtil.onPlateClickEvent(new Plate(Plate.TOPIC));
    				}
    			});

    			break;
    		case BigItem.Type.LAYOUT_APPLIST_PLATE:
    			ArrayList<Plate> plates = bigItem.plates;
                initPlateView(plates);
    			break;
            }
        }
        
        /**
         * Null or empty pages are ignored. Otherwise the new items are appended, the section
         * positions are recomputed over the whole list, and only then is the view refreshed, so
         * bindView sees up-to-date positions.
         */
        @Override
		public void add(List<BigItem> list) {
            if(list!=null && list.size()>0){
    			mListItems.addAll(list);
    			initListSection();
    			notifyDataSetChanged();
            }
		}
        
        // Finds where today's goods start and where the earlier (dated) goods start
        private void initListSection(){
            int formerlyPos=-1;
        	int size = mListItems.size();
        	int sectionInitPosision=0;
        	for(int i=0;i<size;i++){
        		GoodsItem goodsItem = mListItems.get(i).goodsItem;
        		if (goodsItem==null) {
        		    continue;
        		}
        
        		if(sectionInitPosision ==0 && i>0){
        		    sectionInitPosision = i;
        		}
        		String sp_name = goodsItem.recommend_time;
        		if (!TextUtils.isEmpty(sp_name)) {
        			if (sp_name.contains("-")) {
        			    formerlyPos = i;
        				break;
        			}
        		}
        
        	}
        	
        	// When no dated item is found, all goods count as today's, so the header goes on the
        	// first goods row.
        	if (formerlyPos == -1) {
        	    todayFormlyPostion = sectionInitPosision;
            } else {
                if(formerlyPos == sectionInitPosision){
                    firstFormerlyPostion = sectionInitPosision;
                }else{
                    todayFormlyPostion = sectionInitPosision;
                    firstFormerlyPostion = formerlyPos;
                }
            }
        	
        	MyLog.d("cexo", "initListSection todayFormlyPostion:" 
        			+ todayFormlyPostion+";firstFormerlyPostion:"+firstFormerlyPostion);
        }

        /**
         * Handles the "more topics" button by opening the topic list with the slide animation and
         * logging the event both to the app's habit tracker and to the analytics SDK.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
    		case R.id.btn_operations:
    		{
                Intent intent = new Intent(getActivity(), GoodTopicListActivity.class);
                HomeFragment.this.getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                UserHabitUtil.onListClickEvent(1, "topicmore");
                MobclickAgent.onEvent(getActivity(), "listclick_topicmore");
    		}
    			break;
            }
        }

    }
    
    /**
     * The first three plates map to their own slots by index, and every plate from index 3 onward
     * is drawn into the fourth slot, so with five plates the last one wins that slot. The plate
     * fields must already be set by newView before this runs.
     */
    private void initPlateView(ArrayList<Plate> plates){
        int len = plates.size();
        for(int i=0;i<len;i++){
            Plate plate = plates.get(i);           
            if(i==0){
                initDrawble(plate, mPlateImageview);
            }else if(i==1){
                initDrawble(plate, mPlateImageview2);
            }else if(i==2){
                initDrawble(plate, mPlateImageview3);
            }else{
                initDrawble(plate, mPlateImageview4);
            }
        }
    }
    /**
     * The drawable starts as the inexpensive image, so the INEXPENSIVE case and any unknown type
     * keep it. An unknown type gets no click listener, and any listener set earlier on that view
     * stays in place.
     */
    private void initDrawble(final Plate plate,ImageView imageview){
        int drawbleId = R.drawable.plate_inexpensive;
        switch (plate.type) {
        case Plate.PICKS:
            drawbleId = R.drawable.plate_value;
            imageview.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    whenPlateClick(plate);
                }
            });
            break;
        case Plate.POPULAR:
            drawbleId = R.drawable.plate_popular;
            imageview.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    whenPlateClick(plate);
                }
            });
            break;
        case Plate.WO_QU:
            drawbleId = R.drawable.plate_my_interest;
            imageview.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    whenPlateClick(plate);
                }
            });
            break;
        case Plate.INEXPENSIVE:
            imageview.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    whenPlateClick(plate);
                }
            });
            break;
        default:
            break;
        }
        imageview.setBackgroundResource(drawbleId);
        
    }
    
    /**
     * Each known type opens its own list screen with the type passed as "intent_type". The click
     * is logged afterwards for every type, including ones that open nothing.
     */
    private void whenPlateClick(Plate plate){
        Intent it;
        switch (plate.type) {
            case Plate.PICKS:
                it =new Intent(getActivity(), BigImageListActivity.class);
                it.putExtra("intent_type", Plate.PICKS);
                startActivity(it);
                break;
            case Plate.POPULAR:
                it =new Intent(getActivity(), CategoryListActivity.class);
                it.putExtra("intent_type", Plate.POPULAR);
                startActivity(it);
                break;
            case Plate.WO_QU:
                it =new Intent(getActivity(), BigImageListActivity.class);
                it.putExtra("intent_type", Plate.WO_QU);
                startActivity(it);
                break;
            case Plate.INEXPENSIVE:
            	//0向内跳转；1向外链
            	if(plate.location_type == 1){
            		it = new Intent(getActivity(), MallActivity.class);
        			it.putExtra("webview_load_url", plate.url);
        			it.putExtra("title", getString(R.string.plate_99_title));
        			startActivity(it);
            	}else{
            		it =new Intent(getActivity(), BigImageListActivity.class);
                    it.putExtra("intent_type", Plate.INEXPENSIVE);
                    startActivity(it);
            	}
                break;
            default:
                break;
        }
        UserHabitUtil.onPlateClickEvent(plate);
    }

	@Override
	protected String getToastAfterListPullDownReLoad() {
		return getString(R.string.notify_value_on_list_push_over);
	}

	/**
	 * Sets the divider height to 0 so the rows draw without separators between them.
	 */
	@Override
	protected void configListView() {
		mPullRefreshListView.getRefreshableView().setDividerHeight(0);
	}

}
