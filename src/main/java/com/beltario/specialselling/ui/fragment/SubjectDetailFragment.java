/*
 * Shows the detail page of one topic: the subject arrives in the fragment arguments, its id builds
 * the request URL, and the JSON reply is parsed into BigItem rows that the inner adapter draws.
 * The adapter handles four row types: a header, goods rows, a vote and share bar, and a bottom
 * button. Views found in newView are kept in fragment fields, read again in bindView, and their
 * clicks all go to the adapter's onClick. The subject field is shared by all of these steps, and
 * bindView replaces it with the parsed copy. The user's earlier vote is checked on a database
 * executor when the fragment is created.
 */
package com.beltario.specialselling.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.SubjectDetailActivty;
import com.beltario.specialselling.ui.base.fragment.BaseDetailFragment;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SystemUtil;
import com.beltario.specialselling.util.UserHabitUtil;
import com.beltario.specialselling.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

// 专题详情
public class SubjectDetailFragment extends BaseDetailFragment {

    /**
     * Log tag for every MyLog call in this class.
     */
    private final static String TAG = "SubjectDetailFragment";

    /**
     * Sent as the qt query value. Also passed as the source label when the bottom-button click is
     * logged.
     */
    private static final String TOPIC_DETAIL_URL = "topicdetail";

    /**
     * The header and bottom-button views are fragment fields, not holder members, so bindView
     * writes to whichever row of that type was inflated last.
     */
    private ImageView mSubjectImageView;
    private TextView mSubjectSumaryTextView;
    private TextView mSubjectTitleTextView;
    private Button mGo2MoreSubjectButton; // 进入更多专题

    /**
     * Shared by the header and goods images. It shows the default goods icon while loading and for
     * an empty URI, caches in memory and on disc, and samples by whole-number factors.
     */
    private DisplayImageOptions options;

    /**
     * Set from the arguments first, then overwritten by the header bind. It is read by the URL
     * builder, both vote handlers, the bottom button and getGoodSubject.
     */
    private GoodsSubject mGoodsSubject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the argument check, so the adapter has display options even when no
        // arguments are given.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.goods_default_icon)
                .showImageForEmptyUri(R.drawable.goods_default_icon).cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The rest of the class reads mGoodsSubject.id, so callers are expected to pass a
        // GoodsSubject under the "GoodsSubject" key.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mGoodsSubject = (GoodsSubject)bundle.getSerializable("GoodsSubject");
            MyLog.d(TAG, "mGoodSubject = " + mGoodsSubject.toString());

            // Runs off the calling thread on the helper's executor. It uses the same "topic" type
            // string that the vote handlers put in GoodsValueableInfo.
            GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {

                @Override
                public void run() {
                    checkUserOperateInfo(mGoodsSubject.id, "topic");
                }
            });
        }
    }

    @Override
    protected String getRequestUrl(boolean requestFirstPage) {
        // requestFirstPage is ignored, so every page asks for the same URL. For example, id 42
        // gives ...?qt=topicdetail&id=42.
        String url = "http://api.shop-feed.example/v1.php?qt="
                + TOPIC_DETAIL_URL + "&id=" + mGoodsSubject.id;

        MyLog.d(TAG, "url = " + url);
        return url;
    }

    @Override
    protected String getRequestContent() {
        // Returning null means no request content is supplied.
        return null;
    }

    @Override
    protected List<BigItem> parseListData(JSONObject result) {
        List<BigItem> items = null;
        // Any exception is caught and the method returns null rather than a partial list. This
        // includes a null list reaching the size log below.
        try {
            items = JsonParse.parseSubjectDetailList(result);
            MyLog.d(TAG, "items size = " + items.size());

        } catch (Exception e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.subject_detail;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, int res) {
        // attachToRoot is false, so the container is used only for layout parameters.
        View view = inflater.inflate(res, container, false);
        return view;
    }

    @Override
    protected GoodsAdapter createAdapter() {
        // Built with the application instance rather than the host activity.
        return new GoodsDetailAdapter(MyApplication.getInstance());
    }

    @Override
    protected void configListView() {
        // Adds nothing to the base configuration.
        super.configListView();
    }

    /**
     * Views of one goods row. A row's set is stored once in
     * BigHolder.subjectDetailGoodsViewHolder, so bindView needs no findViewById calls.
     */
    public static class SubjectDetailGoodsViewHolder {

        public LinearLayout lay_subject_good;
        public ImageView icon;
        public ImageView iv_flag;
        public TextView tv_title;
        public TextView tv_price;
        public TextView tv_summary;
    }

    /**
     * Rows are inflated per layoutType in newView and filled in bindView. The adapter is also the
     * single click listener for the header image, the vote buttons, share and the bottom button.
     */
    private class GoodsDetailAdapter extends GoodsAdapter implements View.OnClickListener {

        public GoodsDetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(LayoutInflater inflater, BigItem item) {
            // Each case copies the row's layoutType into the holder and tags the view with it. A
            // type not listed returns a null view.
            BigHolder holder = new BigHolder();
            View view = null;
            switch (item.layoutType) {
            case BigItem.Type.LAYOUT_SUBJECT_DETAIL: // 专题详情头部
                MyLog.d(TAG, "new view touch LAYOUT_SUBJECT_DETAIL ");
                view = inflater.inflate(R.layout.subject_detail_list_item, null);
                holder.layoutType = item.layoutType;
                // Stored in fragment fields so that bindView can fill the header and onClick can
                // tell it apart by id.
                mSubjectImageView = (ImageView)view.findViewById(R.id.img_subject_detail_top);
                mSubjectSumaryTextView = (TextView)view
                        .findViewById(R.id.tv_subject_detail_content);
                mSubjectTitleTextView = (TextView)view.findViewById(R.id.tv_subject_detail_title);
                view.setTag(holder);
                break;
            case BigItem.Type.LAYOUT_LIST_ONE: // 专题商品
                MyLog.d(TAG, "touch new view LAYOUT_LIST_ONE ");
                SubjectDetailGoodsViewHolder goodsViewHolder = new SubjectDetailGoodsViewHolder();
                view = inflater.inflate(R.layout.subject_good_item, null);
                holder.layoutType = item.layoutType;
                goodsViewHolder.lay_subject_good = (LinearLayout)view
                        .findViewById(R.id.lay_subject_good);
                goodsViewHolder.tv_title = (TextView)view
                        .findViewById(R.id.subject_goodlist_good_title);
                goodsViewHolder.tv_price = (TextView)view
                        .findViewById(R.id.subject_goodlist_good_price);
                goodsViewHolder.tv_summary = (TextView)view
                        .findViewById(R.id.subject_goodlist_good_sumary);
                goodsViewHolder.iv_flag = (ImageView)view.findViewById(R.id.iv_icon_qipao);
                goodsViewHolder.icon = (ImageView)view.findViewById(R.id.subject_goods_icon);
                holder.subjectDetailGoodsViewHolder = goodsViewHolder;
                view.setTag(holder);
                break;
            case BigItem.Type.LAYOUT_SUBJECT_LAST_OPERATE: // 用户操作栏
                view = inflater.inflate(R.layout.layout_user_operate_item, null);
                holder.layoutType = item.layoutType;
                // The vote-bar views are likewise kept in fields rather than in the holder.
                // bindView sets their counts and listeners.
                mValueImageView = (ImageView)view.findViewById(R.id.operate_value);
                mUnValueImageView = (ImageView)view.findViewById(R.id.operate_not_value);
                mValueNumberText = (TextView)view.findViewById(R.id.operate_value_counts);
                mUnValueNumberText = (TextView)view.findViewById(R.id.operate_not_value_counts);
                mShareImageView = (ImageView)view.findViewById(R.id.operate_share);
                view.setTag(holder);
                break;
            case BigItem.Type.LAYOUT_FLOW_BOTTOM_BUTTON: // 底部按钮
                view = inflater.inflate(R.layout.flow_bottom_button, null);
                holder.layoutType = item.layoutType;
                mGo2MoreSubjectButton = (Button)view.findViewById(R.id.flow_bottom_button);
                view.setTag(holder);
                break;
            default:
                break;
            }
            return view;
        }

        @Override
        public void bindView(int position, BigItem item, BigHolder holder) {
            // Header fields must already be assigned by newView for the same row type. Otherwise
            // the setText calls below have no target.
            switch (item.layoutType) {
            case BigItem.Type.LAYOUT_SUBJECT_DETAIL: // 专题详情头部
                MyLog.d(TAG, "bind view touch LAYOUT_SUBJECT_DETAIL ");
                final GoodsSubject subject = item.goodsSubject;
                // The parsed subject replaces the one from the arguments. Counts, clicks and the
                // bottom-button URL then use the server copy. The rating bar only shows server
                // counts if this header row is bound before the vote bar row.
                mGoodsSubject = subject;

                mSubjectTitleTextView.setText(mGoodsSubject.title);
                if (TextUtils.isEmpty(mGoodsSubject.image)) {
                    mSubjectImageView.setImageResource(R.drawable.goods_default_icon);
                } else {
                    imageLoader.displayImage(mGoodsSubject.image, mSubjectImageView, options);
                }
                // The combined summary string is only logged. The shown text is built separately:
                // supplier "Shop" with content " Sale " renders as a red "Shop " followed by
                // ":Sale".
                String supplier = mGoodsSubject.supplier + " ";
                String summary = supplier + mGoodsSubject.content;
                MyLog.d(TAG, "summary = " + summary);
                mSubjectSumaryTextView.setText(Html.fromHtml("<font color=\"#F2656E\">" + supplier
                        + "</font>" + ":" + mGoodsSubject.content.trim()));
                mSubjectImageView.setOnClickListener(this);
                break;
            case BigItem.Type.LAYOUT_LIST_ONE: // 专题商品
                MyLog.d(TAG, "touch bindview LAYOUT_LIST_ONE ");
                final SubjectDetailGoodsViewHolder subjectDetailGoodsViewHolder = holder.subjectDetailGoodsViewHolder;
                final GoodsItem goods = item.goodsItem;
                subjectDetailGoodsViewHolder.tv_title.setText(goods.title);
                // The price is appended after the yuan sign and a space, so a price of 19.9 shows
                // as "￥ 19.9".
                subjectDetailGoodsViewHolder.tv_price.setText("￥ " + goods.price);
                subjectDetailGoodsViewHolder.tv_summary.setText(goods.sub_title.trim());
                if (TextUtils.isEmpty(goods.image)) {
                    subjectDetailGoodsViewHolder.icon.setImageResource(R.drawable.goods_default_icon);
                } else {
                    imageLoader.displayImage(goods.image, subjectDetailGoodsViewHolder.icon,
                            options);
                }

                // A new listener is made on every bind and captures this row's goods. A recycled
                // row therefore opens the item it currently shows.
                subjectDetailGoodsViewHolder.lay_subject_good.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Util.startActivity(getActivity(), goods);
                    }
                });
                break;
            case BigItem.Type.LAYOUT_SUBJECT_LAST_OPERATE: // 用户操作栏
                // Only the pressed backgrounds are set. There is no else branch, so a row already
                // showing the pressed state keeps it.
                if (isUserAlreadyValueable) {
                    mValueImageView.setBackgroundResource(R.drawable.btn_value_press);
                }
                if (isUserAlreadyUnValueable) {
                    mUnValueImageView.setBackgroundResource(R.drawable.btn_not_value_press);
                }
                // The counts come from mGoodsSubject, which the vote handlers raise before calling
                // opearteUserLike.
                mValueNumberText.setText(String.valueOf(mGoodsSubject.valueNumber));
                mUnValueNumberText.setText(String.valueOf(mGoodsSubject.unValueNumber));

                // 设置监听
                mValueImageView.setOnClickListener(this);
                mUnValueImageView.setOnClickListener(this);
                mShareImageView.setOnClickListener(this);
                break;
            case BigItem.Type.LAYOUT_FLOW_BOTTOM_BUTTON: // 底部按钮
                // The text is set from a string resource on every bind. Clicks are handled in
                // onClick by the button's id.
                mGo2MoreSubjectButton.setOnClickListener(this);
                mGo2MoreSubjectButton.setText(R.string.go_to_more_subject);

                break;
            default:
                break;
            }

        }

        @Override
        public void onClick(View v) {
            // Dispatches on the ids of the views registered in bindView. Any other id falls
            // through to default and is ignored.
            switch (v.getId()) {
            case R.id.operate_value: {
                // A refused vote (already voted, no network) leaves the count alone; a taken one
                // raises it before the call, so the value passed is the new count, e.g. 7 becomes 8.
                if (checkCondition()) {
                    break;
                }
                mGoodsSubject.valueNumber += 1;
                GoodsValueableInfo valueableInfo = new GoodsValueableInfo(mGoodsSubject.id,
                        GoodsValueableInfo.USER_OPEARATE_VALUE, "topic");

                opearteUserLike(valueableInfo, mGoodsSubject.valueNumber);

                break;
            }
            case R.id.operate_not_value: {
                if (checkCondition()) {
                    break;
                }
                // Mirrors the value branch: a refused vote leaves unValueNumber alone, and a taken
                // one raises it before the call.
                mGoodsSubject.unValueNumber += 1;
                GoodsValueableInfo valueableInfo = new GoodsValueableInfo(mGoodsSubject.id,
                        GoodsValueableInfo.USER_OPEARATE_UNVALUE, "topic");
                opearteUserLike(valueableInfo, mGoodsSubject.unValueNumber);
                break;
            }
            case R.id.operate_share: {
                // The cast requires the host activity to be a SubjectDetailActivty. Sharing is
                // left entirely to that activity.
                SubjectDetailActivty activity = (SubjectDetailActivty)getActivity();
                activity.doShareActionWhenClickShare();
                break;
            }
            case R.id.flow_bottom_button: {
                // With an empty or null topic URL, only a short toast is shown and nothing is
                // opened or logged.
                if (TextUtils.isEmpty(mGoodsSubject.url)) {
                    SystemUtil.showShortToast("URL为空!");
                    return;
                }

                // MallActivity receives the topic URL under "webview_load_url" and the topic title
                // string under "title". The push-left animation must follow startActivity to apply
                // to this transition.
                Intent intent = new Intent(getActivity(), MallActivity.class);
                intent.putExtra("webview_load_url", mGoodsSubject.url);
                intent.putExtra("title", getString(R.string.txt_topic_title));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                // Logged only after the page has been started, with the current subject and the
                // topicdetail source label.
                UserHabitUtil.onTopicDetailClickEvent(mGoodsSubject, "bottomByClick", TOPIC_DETAIL_URL);
                break;
            }

            case R.id.img_subject_detail_top: {
                // Uses the subject's current image, which is the parsed copy once the header has
                // been bound.
                String imageUrl = mGoodsSubject.image;
                whenTopImageClick(imageUrl);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Before the header row is bound this is the subject from the arguments, and afterwards it is
     * the parsed one.
     */
    public GoodsSubject getGoodSubject() {
        return mGoodsSubject;
    }

    // 将assets文件夹中的文件读取为字符串的方法
    private String getFromAssets(String fileName) {
        // Lines are joined with no separator, so "a" and "b" become "ab". Any failure in opening
        // or reading returns an empty string.
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(
                    fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;

    }
}
