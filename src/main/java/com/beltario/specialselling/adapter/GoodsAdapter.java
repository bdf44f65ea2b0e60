/*
 * A list adapter over BigItem rows that leaves inflating and filling rows to a subclass. getView
 * reuses a row only when its BigHolder tag carries the item's layoutType; otherwise it asks
 * newView for a new row, and then it always calls bindView with that holder. add, replace and
 * addLast change mListItems and notify the list. PageInfo is only stored here and handed back for
 * the caller's paging. BigHolder bundles the per-layout holders, and a row fills only the one its
 * layout uses.
 */
package com.beltario.specialselling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.PageInfo;
import com.beltario.specialselling.ui.fragment.SubjectDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of BigItem. Subclasses inflate a row per layoutType in newView and fill it in bindView; a
 * recycled row is reused only for the same layoutType.
 */
public abstract class GoodsAdapter extends BaseAdapter {
    /**
     * The list keeps this many recycle pools, so getItemViewType must stay within 0..19.
     */
    private static final int VIEW_TYPE_COUNT = 20;

    private LayoutInflater mInflater;
    /**
     * Public, so rows can be read directly; edits made straight to this list don't call
     * notifyDataSetChanged.
     */
    public ArrayList<BigItem> mListItems = new ArrayList<BigItem>();
    /**
     * Starts as a fresh PageInfo with pageIndex 0; setPageInfo swaps in a whole new object.
     */
    private PageInfo mPageInfo = new PageInfo();

    public GoodsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * getView casts the returned view's tag to BigHolder and compares its layoutType to decide
     * reuse, so the view must carry such a tag with layoutType set to bigItem.layoutType.
     */
    public abstract View newView(LayoutInflater inflater, BigItem bigItem);

    public abstract void bindView(int position, BigItem bigItem, BigHolder holder);

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int layoutType = mListItems.get(position).layoutType;
        // Out-of-range types share pool 0: a layoutType of 25 or -1 gives 0, while 3 gives 3.
        return layoutType > 0 && layoutType < VIEW_TYPE_COUNT ? layoutType : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BigItem item = mListItems.get(position);
        View view = convertView;
        // A recycled view is kept only if its tag is a BigHolder of the same layoutType; for
        // example, a type-2 row offered for a type-5 item is dropped and newView inflates a new
        // one.
        if (view == null || !(view.getTag() instanceof BigHolder)
                || ((BigHolder) view.getTag()).layoutType != item.layoutType) {
            view = newView(mInflater, item);
        }
        // Runs for new and reused rows alike, so bindView must reset every field an earlier item
        // may have set.
        bindView(position, item, (BigHolder) view.getTag());
        return view;
    }

    public void add(List<BigItem> list) {
        // A null list adds nothing but still notifies the view.
        if (list != null) {
            mListItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replace(List<BigItem> list) {
        // Clearing first and then going through add leads to a single notifyDataSetChanged for the
        // new contents.
        mListItems.clear();
        add(list);
    }

    /**
     * 在列表末尾加一行 (LAYOUT_LIST_BUTTON is the end-of-list notice)
     */
    public void addLast(int layoutType) {
        // Only layoutType is set on the new item; no other field is filled here.
        BigItem item = new BigItem();
        item.layoutType = layoutType;
        mListItems.add(item);
        notifyDataSetChanged();
    }

    public int getLastItemType() {
        // An empty list counts as LAYOUT_LOADING instead of reading index -1.
        return mListItems.isEmpty() ? BigItem.Type.LAYOUT_LOADING
                : mListItems.get(mListItems.size() - 1).layoutType;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        mPageInfo = pageInfo;
    }

    /**
     * The row tag that getView reads; its layoutType decides whether the row is reused.
     */
    public static class BigHolder {
        public int layoutType;
        public GoodsViewHolder goodsViewHolder;
        public GoodSubjectViewHolder saleGoodSubjectViewHolder;
        public GridViewHolder goodsGridViewHolder;
        public SubjectDetailFragment.SubjectDetailGoodsViewHolder subjectDetailGoodsViewHolder;
    }

    public static class GoodsViewHolder {
        public View layout;
        public ViewStub view_stub_title;
        public RelativeLayout layout_list_section;
        public TextView list_section_title;
        public ImageView imageView;
        public TextView titleTextView;
        public TextView tv_good_summary;
        public TextView priceTextView;
        public TextView originalPriceTextView;
        public TextView freeShipTextView;
        public TextView labelTextView;
        public LinearLayout btn_value_parent;
        public LinearLayout btn_not_value_parent;
        public ImageView value_imageView;
        public ImageView not_value_image;
        public TextView value_num;
        public TextView not_value_num;
    }

    public static class GoodSubjectViewHolder {
        public LinearLayout lay_goods_subject;
        public ImageView img_good_subject;
        public TextView tv_good_supplier;
        public TextView tv_good_subject_desc;
        public TextView list_section_title;
    }

    public static class GridViewHolder {
        public LinearLayout parent;
        public ImageView img_goods;
        public TextView tv_goods_title;
        public TextView tv_goods_price;
        public TextView tv_goods_original_price;
        public TextView tv_goods_freeship;
    }
}
