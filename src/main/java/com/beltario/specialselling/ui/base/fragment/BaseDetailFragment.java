/*
 * Base fragment for a detail screen that loads goods items over the network into a pull-to-refresh
 * list and lets the user vote on the goods. onCreateView binds the loading, error and list views
 * from the layout the subclass inflates. onActivityCreated then attaches the adapter and calls
 * requestData, whose NetConnectTask reports back through onPostExecute, onNoNetworking or
 * onNetworkingError. Those callbacks clear isRequesting and either append the parsed items or,
 * while the adapter is still empty, show the error view, which reloads when clicked. Subclasses
 * supply the adapter, URL, request body, layout and JSON item parsing.
 */
package com.beltario.specialselling.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.material.widget.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.data.PageInfo;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.ShowWebImageActivity;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.view.LoadFailedView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDetailFragment extends BaseUIFragment implements NetConnectTask.TaskListener,
		View.OnClickListener {
	private static final String TAG = "BaseDetailFragment";
	protected RelativeLayout mLoadingView;
	protected LoadFailedView mNetworkErrorView;
	protected PullToRefreshListView mPullRefreshListView;
	private GoodsAdapter mAdapter;
	protected ImageView mValueImageView;
	protected ImageView mUnValueImageView;
	protected ImageView mShareImageView;
	protected TextView mValueNumberText;
	protected TextView mUnValueNumberText;

	/**
	 * Keeps at most one request in flight; it is set in requestData and cleared by every network
	 * callback and by onDestroyView.
	 */
	protected boolean isRequesting;
	private NetConnectTask mTask;
	private ProgressBarCircularIndeterminate mProgressBarCircular;// 加载按钮
	/**
	 * Filled from local records by checkUserOperateInfo; once isUserAlreadyOperate is true,
	 * checkCondition blocks further votes.
	 */
	protected boolean isUserAlreadyValueable;
	protected boolean isUserAlreadyUnValueable;
	protected boolean isUserAlreadyOperate;
	protected DetailHelper mDetailHelper;
	/**
	 * Comma-separated image URLs that whenTopImageClick appends after the top image.
	 */
	protected String webviewImgUrls;

	/**
	 * The adapter is created here so that onActivityCreated can attach it before any data arrives.
	 */
	public BaseDetailFragment() {
		if (mAdapter == null) {
			mAdapter = createAdapter();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		mDetailHelper = new DetailHelper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.d(TAG, "onCreateView and tag =  " + tag());
		// The subclass layout must contain listview_loading, lay_no_net, listview and progress,
		// because each one is dereferenced below without a null check.
		View view = onCreateView(inflater, container, savedInstanceState, getLayoutResId());
		mLoadingView = (RelativeLayout) view.findViewById(R.id.listview_loading);
		mNetworkErrorView = (LoadFailedView) view.findViewById(R.id.lay_no_net);
		mNetworkErrorView.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		configListView();
		mProgressBarCircular = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);
		mProgressBarCircular.setBackgroundColor(getResources().getColor(R.color.theme_default_primary));
		mLoadingView.setVisibility(View.VISIBLE);
		mNetworkErrorView.setVisibility(View.GONE);
		// Both callbacks are empty, so scrolling triggers no paging here.
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return view;
	}

	/**
	 * Pulling is disabled by default; subclasses can override this to enable a refresh mode.
	 */
	protected void configListView() {
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.d(TAG, "onActivityCreated and tag =  " + tag());
		mPullRefreshListView.setAdapter(mAdapter);
		// Runs only after the adapter is attached, so results from the first request always have a
		// list to show them.
		loadListData(true);
	}

	/**
	 * The flag is only logged; every call asks for the first page.
	 */
	private void loadListData(boolean isFragmentFirstCreated) {
		MyLog.d(TAG, "loadListData tag =  " + tag() + ",isFragmentFirstCreated = " + isFragmentFirstCreated);
		requestData(true);
	}

	private List<BigItem> showListData(List<BigItem> appendList) {
		try {
			mLoadingView.setVisibility(View.GONE);
			mNetworkErrorView.setVisibility(View.GONE);
			// Items are appended to what the adapter already holds. Any exception here is printed
			// and swallowed, and the input list is returned unchanged.
			mAdapter.add(appendList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appendList;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.d(TAG, "onDestroyView and tag =  " + tag());
		// Clearing isRequesting lets a recreated view start a new request instead of being blocked
		// by the cancelled one.
		if (mTask != null) {
			isRequesting = false;
			mTask.onCancelled();
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * The body is empty and does not call super, so visibility changes start no loading.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	}

	abstract protected GoodsAdapter createAdapter();

	private void requestData(boolean requestFirstPage) {
		MyLog.d(TAG, "touch requestData requestFirstPage = " + requestFirstPage);
		if (!isRequesting) {
			isRequesting = true;
			mTask = new NetConnectTask(MyApplication.getInstance());
			mTask.setListener(this);
			// The NetConnectTask arguments are the URL, the request body, a literal tag string and
			// the send headers; the result comes back through this fragment's listener methods.
			mTask.execute(getRequestUrl(requestFirstPage), getRequestContent(), "TAG",
					NetworkUtil.getSendHeader(MyApplication.getInstance()));
		}
	}

	private void initImageLoader() {
		// Stub and empty-URI images both use goods_default_icon, and a corner radius of 0 leaves
		// the corners square.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.goods_default_icon)
				.showImageForEmptyUri(R.drawable.goods_default_icon).displayer(new RoundedBitmapDisplayer(0))
				.cacheInMemory().cacheOnDisc().build();
	}

	abstract protected String getRequestUrl(boolean requestFirstPage);

	abstract protected String getRequestContent();

	abstract protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutResId);

	abstract protected List<BigItem> parseListData(JSONObject data);

	abstract protected int getLayoutResId();

	@Override
	public void onNoNetworking() {
		// Passing true keeps the error view's default text instead of the no-data tip.
		showNoDataView(true);
		MyLog.d(TAG, "DailyWorthBuyMainActivity onNoNetworking");
	}

	@Override
	public void onNetworkingError() {
		showNoDataView(false);
		MyLog.d(TAG, "DailyWorthBuyMainActivity onNetworkingError");
	}

	protected String getTipsWhenHasNoData() {
		return "网络不给力";
	}

	private void showNoDataView(boolean isNetWorkError) {
		isRequesting = false;
		// Rows that are already loaded stay on screen, so a failed reload only clears
		// isRequesting.
		if (mAdapter.getCount() == 0) {
			mLoadingView.setVisibility(View.GONE);
			mPullRefreshListView.onRefreshComplete();
			mNetworkErrorView.setVisibility(View.VISIBLE);
			if (!isNetWorkError) {
				mNetworkErrorView.changeStatusWhenHasNoData(getTipsWhenHasNoData());
			}
		}
	}

	@Override
	public void onPostExecute(byte[] result) {
		isRequesting = false;
		// A null result clears isRequesting but leaves the loading view and the refresh state as
		// they are.
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(new String(result));
				int status = JsonParse.parseResultStatus(jsonObj);
				// Only status 1 counts as success. For example, status 1 with an empty list still
				// goes to showNoDataView(false), which shows the tip text if the adapter is empty.
				if (status == 1) {
					PageInfo info = JsonParse.parsePageInfo(jsonObj);
					// Page info is stored on the adapter before the items are parsed, even when no
					// items follow.
					mAdapter.setPageInfo(info);
					List<BigItem> list = parseListData(jsonObj);
					if (list == null || list.size() == 0) {
						showNoDataView(false);
					} else {
						showListData(list);
					}
				} else {
					showNoDataView(false);
				}
			} catch (JSONException e) {
				showNoDataView(false);
				e.printStackTrace();
			} finally {
				mPullRefreshListView.onRefreshComplete();
				mLoadingView.setVisibility(View.GONE);
			}
		}
		MyLog.d("cexo", "BaseListViewFragment onPostExecute:" + mAdapter.getCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_no_net:
			reloadData();
			break;
		default:
			break;

		}

	}

	protected void reloadData() {
		MyLog.d(TAG, "touch onclick lay_no_net flag = " + NetworkUtil.isNetWorking(getActivity()));
		// When offline, a toast is shown and no request is made; when online, the loading view
		// shows again before the first page is requested.
		if (NetworkUtil.isNetWorking(getActivity())) {
			mLoadingView.setVisibility(View.VISIBLE);
			loadListData(false);
		} else {
			Toast.makeText(getActivity(), R.string.notify_text3, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * True means the vote must be skipped: it is true if the user has already voted, or otherwise
	 * if the network is down, and only the second case shows a toast.
	 */
	protected boolean checkCondition() {
		boolean flag = false;
		if (isUserAlreadyOperate) {
			flag = true;
		} else if (!NetworkUtil.isNetWorking(getActivity())) {
			Toast.makeText(getActivity(), R.string.notify_text3, Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;

	}

	/**
	 * The buttons and count are updated and the vote is saved locally before the request runs on a
	 * background thread. USER_OPEARATE_VALUE updates the "value" widgets; any other value updates
	 * the "unvalue" ones.
	 */
	protected void opearteUserLike(final GoodsValueableInfo info, int number) {
		if (checkCondition()) {
			return;
		}
		if (info.userOperateType == GoodsValueableInfo.USER_OPEARATE_VALUE) {
			mValueImageView.setBackgroundResource(R.drawable.btn_value_press);
			mValueNumberText.setText(String.valueOf(number));
		} else {
			mUnValueImageView.setBackgroundResource(R.drawable.btn_not_value_press);
			mUnValueNumberText.setText(String.valueOf(number));
		}
		// Set before the background request, so a second tap is refused by checkCondition right
		// away.
		isUserAlreadyOperate = true;
		mDetailHelper.persistenceGoodsValueableInfo(info);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDetailHelper.requestUserPointValueable(getActivity(), info);
			}
		}).start();

	}

	protected void checkUserOperateInfo(int dataId, String sourceType) {
		isUserAlreadyValueable = mDetailHelper.isUserAleadyPointValueable(dataId, sourceType);
		isUserAlreadyUnValueable = mDetailHelper.isUserAleadyPointUnValueable(dataId, sourceType);
		// The flag is only ever raised here, never reset, so an earlier vote stays blocking.
		if (isUserAlreadyValueable || isUserAlreadyUnValueable) {
			isUserAlreadyOperate = true;
		}

	}

	/**
	 * 显示大图
	 * 
	 * @param position
	 */
	protected void showWebImage(String imgUrls, int position) {
		Intent intent = new Intent();
		// The viewer gets the URLs as one comma-separated string and the index to open first.
		intent.putExtra("image_urls", imgUrls);
		intent.putExtra("position", position);
		intent.setClass(getActivity(), ShowWebImageActivity.class);
		getActivity().startActivity(intent);
	}


	protected void whenTopImageClick(String imgUrl) {
		// An empty top-image URL does nothing. For example, "a.jpg" with webviewImgUrls
		// "b.jpg,c.jpg" opens "a.jpg,b.jpg,c.jpg" at position 0.
		if (!TextUtils.isEmpty(imgUrl)) {
			StringBuilder sb = new StringBuilder(imgUrl);
			if (!TextUtils.isEmpty(webviewImgUrls)) {
				sb.append(",").append(webviewImgUrls);
			}
			showWebImage(sb.toString(), 0);
		}

	}
}
