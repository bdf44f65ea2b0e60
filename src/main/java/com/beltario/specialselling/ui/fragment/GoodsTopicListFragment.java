/*
 * Shows a paged list of goods topics. The base list fragment asks getRequestUrl for each page's
 * address and hands the returned JSON to parseListData, which turns it into BigItem rows. The
 * adapter from createAdapter builds each row in newView, choosing one of two layouts by
 * layoutType, and fills topic rows in bindView. Tapping a topic row opens MallActivity with that
 * topic and records the click. The image options built in onCreate are shared by every row's image
 * load, so onCreate has to run before any topic row is bound.
 */
package com.beltario.specialselling.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.base.fragment.BaseListViewFragment;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.UserHabitUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 *商品主题特卖列表
 */
public class GoodsTopicListFragment extends BaseListViewFragment {
    
    /**
     * With isFirstRequestPage false, a next page index of 3 and a page size of 20, the query ends
     * in pi=3&ps=20; the URL is logged before it is returned.
     */
    @Override
    protected String getRequestUrl(boolean isFirstRequestPage) {
        // Page index and size come from the page info; the first page (a pull-down) asks pi=1.
        String url = "http://api.shop.example/v1.php?qt=topicmore&pi=" + (isFirstRequestPage ? 1 : getPageInfo().getNextPageIndex()) + "&ps=" + getPageInfo().getPageSize();
        MyLog.d("zc", "getRequestUrl url = " + url);
        return url;
    }

    /**
     * No request body is supplied here, only the URL.
     */
    @Override
    protected String getRequestContent() {
        return null;
    }
    
    /**
     * No cache key, last-request time or time update is kept: these overrides return null or 0, or
     * do nothing.
     */
    @Override
    protected String getDataChacheKey() {
        return null;
    }

    @Override
    protected long getLastRequestTime() {
        return 0;
    }

    @Override
    protected void setLastRequestTime() {
    }
    
    /**
     * Any exception from parsing is caught and printed, so a malformed response gives null instead
     * of throwing.
     */
    @Override
    protected List<BigItem> parseListData(JSONObject jsonObject) {
        List<BigItem> topicList = null;
        try {
            topicList = JsonParse.parseGoodsTopicList(jsonObject);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return topicList;
    }

    
    @Override
    protected int getLayoutResId() {
        return R.layout.goods_topic_list;
    }

    /**
     * Display options shared by every topic row's image load; the field stays null until onCreate
     * assigns it.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default goods icon is shown both while loading and for an empty URI. Images are
        // cached in memory and on disk and scaled down by a whole-number sample factor.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.goods_default_icon)
                .showImageForEmptyUri(R.drawable.goods_default_icon).cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }
    
    @Override
    protected GoodsAdapter createAdapter()
    {
        // The adapter is given the application context, but its rows reach resources and start
        // activities through the fragment, so they need the fragment attached.
        return new MyAdapter(MyApplication.getInstance());
    }
    
    private class MyAdapter extends GoodsAdapter implements View.OnClickListener
    {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, BigItem item) {
            // The holder is set as the view's tag so bindView can get it back. A layoutType other
            // than the two handled cases leaves convertView null, and null is returned.
            BigHolder holder = new BigHolder();
            View convertView = null;
            switch (item.layoutType)
            {
                // list end notice
                case BigItem.Type.LAYOUT_LIST_BUTTON:
                    {
                        // The list-end row gets its notice text only once, here; bindView does not
                        // touch it again.
                        convertView = inflater.inflate(R.layout.good_item_button, null);
                        holder.layoutType = item.layoutType;
                        TextView tv = (TextView)convertView.findViewById(R.id.text_list_end_notice);
                        String str = getResources().getString(R.string.list_end_notice);
                        tv.setText(str);
                        
                        convertView.setTag(holder);
                    }
                    break;
                // goods subject
                case BigItem.Type.LAYOUT_LIST_SUBJECT:
                    {
                        // The five subject-row views are looked up once and kept in a nested
                        // holder, so binding a reused row needs no further findViewById calls.
                        GoodSubjectViewHolder saleGoodSubjectViewHolder = new GoodSubjectViewHolder();
                        convertView = inflater.inflate(R.layout.sale_goods_subject_item, null);
                        holder.layoutType = item.layoutType;
                        
                        saleGoodSubjectViewHolder.lay_goods_subject = (LinearLayout)convertView.findViewById(R.id.lay_goods_subject);
                        saleGoodSubjectViewHolder.tv_good_supplier = (TextView)convertView.findViewById(R.id.tv_good_supplier);
                        saleGoodSubjectViewHolder.img_good_subject = (ImageView)convertView.findViewById(R.id.img_good_subject);
                        saleGoodSubjectViewHolder.tv_good_subject_desc = (TextView)convertView.findViewById(R.id.tv_good_subject_desc);
                        saleGoodSubjectViewHolder.list_section_title = (TextView)convertView.findViewById(R.id.list_section_title);
                        
                        holder.saleGoodSubjectViewHolder = saleGoodSubjectViewHolder;
                        
                        convertView.setTag(holder);
                    }
                    break;
            }
            
            return convertView;
        }

        @Override
        public void bindView(final int position, BigItem item, BigHolder holder) {
            // Only subject rows are filled here; rows of any other type keep what newView set.
            switch (item.layoutType)
            {
                case BigItem.Type.LAYOUT_LIST_SUBJECT:
                    {
                        GoodSubjectViewHolder saleGoodSubjectViewHolder = holder.saleGoodSubjectViewHolder;
                        final GoodsSubject goodsSubject = item.goodsSubject;
                        // The empty-image branch sets the default icon directly, so a reused row
                        // does not keep the previous topic's picture.
                        if (TextUtils.isEmpty(goodsSubject.image))
                        {
                            saleGoodSubjectViewHolder.img_good_subject.setImageResource(R.drawable.goods_default_icon);
                        } else {
                            GoodsTopicListFragment.this.imageLoader.displayImage(goodsSubject.image, saleGoodSubjectViewHolder.img_good_subject, GoodsTopicListFragment.this.options);
                        }
                        
                        // 品牌名字
                        if (!TextUtils.isEmpty(goodsSubject.supplier))
                        {
                            // Visibility is set in both branches because rows are reused; a row
                            // hidden for one topic must be shown again for the next.
                            saleGoodSubjectViewHolder.tv_good_supplier.setVisibility(View.VISIBLE);
                            saleGoodSubjectViewHolder.tv_good_supplier.setText(goodsSubject.supplier);
                        } else {
                            saleGoodSubjectViewHolder.tv_good_supplier.setVisibility(View.GONE);
                        }

                        // 品牌信息
                        if (!TextUtils.isEmpty(goodsSubject.content))
                        {
                            // Empty content clears the text instead of leaving it unchanged, so a
                            // reused row never shows another topic's description.
                            saleGoodSubjectViewHolder.tv_good_subject_desc.setText(goodsSubject.content.trim());
                        } else {
                            saleGoodSubjectViewHolder.tv_good_subject_desc.setText("");
                        }
                        
                        LinearLayout getGoodsSubject = saleGoodSubjectViewHolder.lay_goods_subject;
                        // A new listener is attached on every bind, and it captures this row's
                        // final goodsSubject, so a tap always opens the topic the row currently
                        // shows.
                        getGoodsSubject.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), MallActivity.class);
                                intent.putExtra("webview_load_url", goodsSubject.url);
                                intent.putExtra("title", goodsSubject.title);
                                intent.putExtra("GoodsSubject", goodsSubject);
                                startActivity(intent);
                                
                                // After the activity starts, the click is recorded twice: once
                                // through UserHabitUtil with the id and "topiclist", and once as
                                // an analytics event with the id as a string.
                                UserHabitUtil.onListClickEvent(goodsSubject.id,"topiclist");
                                MobclickAgent.onEvent(getActivity(), "listclick_topiclist", ""+goodsSubject.id);
                            }
                        });
                    }
                    break;
            }
        }

        /**
         * The adapter's own click handler is empty; row taps are handled by the listeners attached
         * in bindView.
         */
        @Override
        public void onClick(View v) {
            
        }
        
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
        // attachToRoot is false because the returned view is placed in the container by the
        // fragment framework, not here.
        View view = inflater.inflate(layoutId, container,false);
        return view;
    }

    /**
     * Always reports that nothing is loading.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Marks this fragment as the first one; the base class decides what that changes.
     */
    @Override
    protected boolean isFirstFragment() {
        return true;
    }

    /**
     * No bottom tip is shown once loading finishes.
     */
    @Override
    protected boolean isShowBottomTipsWhileLoadFinished() {
        return false;
    }

    @Override
    protected String getTipsWhenHasNoData() {
        // The empty-list tip comes from a string resource, so getString needs the fragment
        // attached.
        return getString(R.string.notify_data_empty2);
    }
    
}
