/*
 * Base fragment that shows a paged, pull-to-refresh list of goods fetched as JSON, with the rows
 * also saved under a cache key. onCreateView wires the loading, error and list views and the pull
 * listeners, onActivityCreated attaches the adapter, and loadListData either shows cached rows
 * (then refreshes them) or calls requestData. requestData starts a NetConnectTask whose listener
 * callbacks on this fragment feed showListData or showNoDataView. The isRequesting flag allows one
 * request at a time, and mPullToRefreshModeFlag decides whether a response adds to or replaces the
 * rows. Subclasses supply the URL, body, parsing, adapter, layout, cache key and last-request
 * time.
 */
package com.beltario.specialselling.ui.base.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.material.widget.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.data.PageInfo;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.util.CacheDataManager;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.Util;
import com.beltario.specialselling.view.LoadFailedView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListViewFragment<T extends AbsListView> extends
		BaseUIFragment implements NetConnectTask.TaskListener, View.OnClickListener {
	/**
	 * 1000 * 60 * 15 = 900000 ms (15 minutes); a pull-down within this time of the last request
	 * replays a short GetDataTask(300) instead of fetching again.
	 */
	protected static long CACHED_DATA_TIME = 1000 * 60 * 15;

	private static final String TAG = "BaseListViewFragment";
	/**
	 * Set in requestData and cleared by every response path (onPostExecute, showNoDataView) and by
	 * onDestroyView; while true, both requestData and pull-up paging do nothing.
	 */
	protected boolean isRequesting;

	protected LoadFailedView mNetworkErrorView;
	protected RelativeLayout mLoadingView;
	protected int mType;
	private ProgressBarCircularIndeterminate mProgressBarCircular;
	private static final int SHOW_TOAST_WHILE_LIST_LOADED = 0;
	/**
	 * 上拉刷新
	 */
	private static final int USER_PULL_UP = 0;
	/**
	 * 下拉刷新
	 */
	private static final int USER_PULL_DOWN = 1;

	/**
	 * Read by showListData: USER_PULL_UP appends the response to the adapter, USER_PULL_DOWN
	 * replaces its rows. It starts as USER_PULL_UP, so the very first load appends into the empty
	 * adapter.
	 */
	private int mPullToRefreshModeFlag = USER_PULL_UP;

	/**
	 * Shows the post-refresh toast that showListData schedules 500 ms late; isAdded() is checked
	 * because the fragment may have been detached during that delay.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TOAST_WHILE_LIST_LOADED:
				if (isAdded() && isShowToastWhileLoadFinished()) {
					Util.showToast(getToastAfterListPullDownReLoad(),
							getActivity());
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Compared with CACHED_DATA_TIME on each pull-down; setLastRequestTime is called right after a
	 * pull-down starts a network request.
	 */
	protected abstract long getLastRequestTime();

	protected abstract void setLastRequestTime();

	protected abstract int getLayoutResId();

	/**
	 * requestFirstPage is true for the first load and for pull-down, false when a pull-up asks for
	 * the next page.
	 */
	protected abstract String getRequestUrl(boolean requestFirstPage);

	protected abstract String getRequestContent();

	protected abstract GoodsAdapter createAdapter();

	/**
	 * Only a non-null, non-empty result is shown; an empty list on a successful response is
	 * handled like "no data".
	 */
	protected abstract List<BigItem> parseListData(final JSONObject resultData);

	/**
	 * The returned view must hold R.id.listview_loading, R.id.lay_no_net, R.id.listview and
	 * R.id.progress, since onCreateView casts and uses all of them.
	 */
	protected abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutId);

	protected PageInfo getPageInfo() {
		return mAdapter == null ? null : mAdapter.getPageInfo();
	}

	/**
	 * Must be empty (cache off) or two keys joined by a comma: the rows key, then the page-info
	 * key. loadListData splits it without a guard, so a non-empty value with no comma throws
	 * there.
	 */
	protected abstract String getDataChacheKey();

	protected PullToRefreshAdapterViewBase<T> mPullRefreshListView;
	protected DetailHelper mDetailHelper;

	private GoodsAdapter mAdapter;

	/**
	 * The adapter is made once per fragment instance, not per view, so onActivityCreated
	 * reattaches the same rows after the view is rebuilt.
	 */
	public BaseListViewFragment() {
		super();
		mDetailHelper = new DetailHelper();
		if (mAdapter == null) {
			mAdapter = createAdapter();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Delegates inflation to the subclass, then starts in the loading state: spinner shown,
		// error view hidden.
		MyLog.d(TAG, "onCreateView and tag =  " + tag());
		View view = onCreateView(inflater, container, savedInstanceState,
				getLayoutResId());

		mLoadingView = (RelativeLayout) view.findViewById(R.id.listview_loading);

		mNetworkErrorView = (LoadFailedView) view.findViewById(R.id.lay_no_net);
		// Taps on the error view reach onClick, which retries the load.
		mNetworkErrorView.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshAdapterViewBase) view
				.findViewById(R.id.listview);
		configListView();

		mProgressBarCircular = (ProgressBarCircularIndeterminate) view
				.findViewById(R.id.progress);
		mProgressBarCircular.setBackgroundColor(getResources().getColor(
				R.color.theme_default_primary));
		mLoadingView.setVisibility(View.VISIBLE);
		mNetworkErrorView.setVisibility(View.GONE);

		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		/**
		 * -----------------------------------列表上下拉刷新事件
		 * ---------------------------------------
		 */
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<T>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<T> refreshView) {
						mPullToRefreshModeFlag = USER_PULL_DOWN;

						// Example: last request 10 minutes ago gives 600000 < 900000, so only
						// GetDataTask(300) runs; it closes the refresh and toasts when offline.
						if (System.currentTimeMillis() - getLastRequestTime() > CACHED_DATA_TIME) {
							MyLog.d(TAG,
									"touch onPullDownToRefresh requset data");
							requestData(true);
							setLastRequestTime();
						}
						else {
							MyLog.d(TAG,
									"touch onPullDownToRefresh requset cache data");
							new GetDataTask(300).execute();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<T> refreshView) {
						MyLog.d(TAG, "touch onPullUpToRefresh");
						mPullToRefreshModeFlag = USER_PULL_UP;
						// While a request is running the pull-up starts nothing new, so pages
						// can't be requested twice.
						if (!isRequesting) {

							MyLog.d(
									TAG,
									"f onScroll no data!  mAdapter.getPageInfo().getPageIndex() = "
											+ mAdapter.getPageInfo()
													.getPageIndex()
											+ ",num = "
											+ mAdapter.getPageInfo()
													.getPageNum());
							// Page index at or past page count means no pages are left, so no
							// request is sent and only a GetDataTask runs. LAYOUT_LIST_BUTTON is
							// the item type that GetDataTask(200) appends through addLast, so this
							// picks between adding that bottom item (200) and just closing the
							// refresh (100).
							if (mAdapter.getPageInfo().getPageIndex() >= mAdapter
									.getPageInfo().getPageNum()) {

								/*
								 * 上拉时，判断底部视图是否已添加，已添加则不再添加，
								 * 未添加则继续添加
								 */
								if (mAdapter.getLastItemType() != BigItem.Type.LAYOUT_LIST_BUTTON) {
									new GetDataTask(200).execute();
								} else {
									new GetDataTask(100).execute();
								}

							} else {
								requestData(false);
							}
						}
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						Mode mode = mPullRefreshListView.getMode();
						MyLog.d(TAG,
								"touch home onLastItemVisible and mode = "
										+ mode.toString());
						// Keeps the pull mode in step with the bottom item: with no end-of-list
						// item, pulling from the end is turned on so a pull-up can load more; once
						// it is there, only pull-down is allowed.
						if (mAdapter.getLastItemType() != BigItem.Type.LAYOUT_LIST_BUTTON) {
							if (mode == Mode.PULL_FROM_START) {
								mPullRefreshListView.setMode(Mode.BOTH);
							}
						} else {
							if (mode != Mode.PULL_FROM_START) {
								mPullRefreshListView.setMode(Mode.PULL_FROM_START);
							}
						}
					}
				});

		return view;
	}

	protected void configListView() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.d(TAG, "onActivityCreated and tag =  " + tag()
				+ ",isUserVisibleHint = " + isUserVisibleHint);
		// Done here, once the view exists, because the adapter is created in the constructor.
		mPullRefreshListView.setAdapter(mAdapter);
		if (isFirstFragment() || isUserVisibleHint) {
			// 在框架ui显示时才去请求加载数据来加快程序相应
			// 如果是第一次fragment页面则不判断是否可见，直接加载请求数据。
			loadListData(true);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.d(TAG, "onDestroyView and tag =  " + tag());
		// Drops a running request's state so a rebuilt view does not wait on it.
		if (mTask != null) {
			isRequesting = false;
			mTask.onCancelled();
			mLoadingView.setVisibility(View.GONE);
		}
		// Lets setUserVisibleHint load again for the next view of this fragment.
		isFragmentLoaded = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Example: cache key "list_a,page_a" reads rows from "list_a" and page info from "page_a".
	 * With cached rows they are shown at once, without a toast or re-caching, and on first
	 * creation autoPullToRefresh fetches page one to replace them. With no cache key or no cached
	 * rows, page one is requested directly. The retry in onClick passes false, so cached rows are
	 * shown with no refresh.
	 */
	private void loadListData(boolean isFragmentFirstCreated) {
		MyLog.d(TAG, "loadListData tag =  " + tag()
				+ ",isFragmentFirstCreated = " + isFragmentFirstCreated);

		boolean requsetDataFlag = false;
		if (!TextUtils.isEmpty(getDataChacheKey())) {
			String key = getDataChacheKey().split(",")[0];
			String pageKey = getDataChacheKey().split(",")[1];

			if (CacheDataManager.getListCacheOrLoadSeriaByKey(key) != null) {
				@SuppressWarnings("unchecked")
				List<BigItem> list = (ArrayList<BigItem>) CacheDataManager
						.getListCacheOrLoadSeriaByKey(key);
				PageInfo pageInfo = (PageInfo) CacheDataManager
						.getListCacheOrLoadSeriaByKey(pageKey);
				if (mAdapter != null) {
					mAdapter.setPageInfo(pageInfo);
				}
				showListData(list, null, false, true);
				if (isFragmentFirstCreated) {
					autoPullToRefresh();
				}
			} else {
				requsetDataFlag = true;
			}
		} else {
			requsetDataFlag = true;
		}
		if (requsetDataFlag) {

			requestData(true);
		}
	}

	/**
	 * Switches to replace mode so the fresh first page swaps out the cached rows; setRefreshing
	 * shows the refresh header, which the response closes through onRefreshComplete.
	 */
	private void autoPullToRefresh() {
		mPullToRefreshModeFlag = USER_PULL_DOWN;
		requestData(true);
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(false);
		}
	}

	/**
	 * Hides the loading and error views, then adds or replaces rows by mPullToRefreshModeFlag. The
	 * toast is scheduled only for network data in pull-down mode. Network data is cached only when
	 * the adapter has rows, and the cache gets the adapter's whole list (all pages so far) with
	 * the latest page info. Any exception is printed and swallowed, so the view may be partly
	 * updated. The returned list is the input itself.
	 */
	private List<BigItem> showListData(List<BigItem> appendList,
			PageInfo pageInfo, boolean setCache, boolean isDataFormCache) {
		try {
			boolean showNotify = false;
			mLoadingView.setVisibility(View.GONE);
			mNetworkErrorView.setVisibility(View.GONE);
			if (!isDataFormCache) {
				showNotify = true;
			}
			if (mPullToRefreshModeFlag == USER_PULL_UP) {
				showNotify = false;

				mAdapter.add(appendList);
			} else {
				mAdapter.replace(appendList);
				MyLog.d("banner", "touch replace");
			}

			if (showNotify) {
				mHandler.sendEmptyMessageDelayed(SHOW_TOAST_WHILE_LIST_LOADED,
						500);
			}

			if (setCache && mAdapter.mListItems.size() > 0) {
				try {
					if (!TextUtils.isEmpty(getDataChacheKey())) {
						String key = getDataChacheKey().split(",")[0];
						String pageKey = getDataChacheKey().split(",")[1];
						CacheDataManager.setListCacheAndWriteByKey(key,
								mAdapter.mListItems);
						CacheDataManager.setListCacheAndWriteByKey(pageKey,
								pageInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appendList;

	}

	/**
	 * Marks that a visible-hint load already ran for this view.
	 */
	private boolean isFragmentLoaded;
	private NetConnectTask mTask;
	/**
	 * Keeps the latest visibility hint for onActivityCreated, where the list is loaded if the page
	 * is already visible.
	 */
	private boolean isUserVisibleHint;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		MyLog.d(TAG, "setUserVisibleHint and tag =  " + tag()
				+ ",isVisibleToUser =" + isVisibleToUser);
		isUserVisibleHint = isVisibleToUser;
		// The first fragment is skipped because onActivityCreated always loads it.
		if (isVisibleToUser && !isFirstFragment() && !isFragmentLoaded) {
			loadListData(true);

			isFragmentLoaded = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Subclasses return true for the page shown first, so it loads without waiting for a
	 * visibility hint.
	 */
	protected boolean isFirstFragment() {
		return false;
	}

	/**
	 * A new task is built for each request. Its arguments are the URL, the request body, a fixed
	 * tag string and the headers from NetworkUtil, and the outcome comes back through
	 * onPostExecute, onNoNetworking or onNetworkingError.
	 */
	private void requestData(boolean requestFirstPage) {
		MyLog.d(TAG, "touch requestData requestFirstPage = " + requestFirstPage);
		if (!isRequesting) {

			isRequesting = true;

			mTask = new NetConnectTask(MyApplication.getInstance());
			mTask.setListener(this);
			mTask.execute(getRequestUrl(requestFirstPage), getRequestContent(),
					"TAG",
					NetworkUtil.getSendHeader(MyApplication.getInstance()));
		}
	}

	/**
	 * Placeholder and empty-URI image are the default goods icon, corner radius 0, with memory and
	 * disk caching.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.goods_default_icon)
				.showImageForEmptyUri(R.drawable.goods_default_icon)
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * 无网络回调
	 */
	@Override
	public void onNoNetworking() {
		// true keeps the error view's own look; onNetworkingError passes false to show the "no
		// data" tips.
		showNoDataView(true);
		MyLog.d(TAG, "DailyWorthBuyMainActivity onNoNetworking");

	}

	/**
	 * 请求失败回调
	 */
	@Override
	public void onNetworkingError() {
		showNoDataView(false);
		MyLog.d(TAG, "DailyWorthBuyMainActivity onNetworkingError");
	}

	/**
	 * The error view is shown only when the adapter has no rows. Otherwise the rows already shown
	 * stay and only the refresh and request state end.
	 */
	private void showNoDataView(boolean isNetWorkError) {
		isRequesting = false;
		// A pull-down or pull-up that fails ends here, so the refresh is closed whether rows are
		// shown or not.
		mPullRefreshListView.onRefreshComplete();
		if (mAdapter.getCount() == 0) {
			mLoadingView.setVisibility(View.GONE);
			mNetworkErrorView.setVisibility(View.VISIBLE);
			if (!isNetWorkError) {
				mNetworkErrorView.changeStatusWhenHasNoData(getTipsWhenHasNoData());
			}
		}
	}

	/**
	 * Default hooks: subclasses override the empty-list tip, turn on the refresh toast, turn off
	 * the bottom end-of-list item, or give the toast text.
	 */
	protected String getTipsWhenHasNoData() {
		return getString(R.string.notify_data_empty);
	}

	protected boolean isShowToastWhileLoadFinished() {
		return false;
	}
	protected boolean isShowBottomTipsWhileLoadFinished() {
		return true;
	}

	protected String getToastAfterListPullDownReLoad() {

		return "";
	}

	/**
	 * 请求成功回调
	 */
	@Override
	public void onPostExecute(byte[] response) {
		// Cleared first so any outcome allows the next request. A null response only clears this
		// flag.
		isRequesting = false;
		if (null != response) {
			try {
				JSONObject resultData = new JSONObject(new String(response));
				// Only status 1 counts as success; any other status, an empty page, or bad JSON
				// goes to showNoDataView.
				int jsonStatus = JsonParse.parseResultStatus(resultData);
				if (jsonStatus == 1) {
					PageInfo pageInfo = JsonParse.parsePageInfo(resultData);
					// Page info is stored even when the list is empty, so later pull-ups compare
					// against the newest page count.
					mAdapter.setPageInfo(pageInfo);

					List<BigItem> appendList = parseListData(resultData);
					if (appendList != null && appendList.size() != 0) {
						showListData(appendList, pageInfo, true, false);
					} else {
						showNoDataView(false);
					}

				} else {
					showNoDataView(false);
				}
			} catch (JSONException e) {
				showNoDataView(false);
				e.printStackTrace();
			} finally {
				// Runs on every parse outcome so the refresh header and loading spinner never stay
				// open.
				mPullRefreshListView.onRefreshComplete();

				mLoadingView.setVisibility(View.GONE);
			}
		}
		MyLog.d("cexo", "BaseListViewFragment onPostExecute:" + mAdapter.getCount());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the error view: when online it shows the spinner and reloads, cache first and
		// with no automatic refresh; when offline it only shows a toast.
		case R.id.lay_no_net:
			if (NetworkUtil.isNetWorking(getActivity())) {
				mLoadingView.setVisibility(View.VISIBLE);
				loadListData(false);
			} else
				Toast.makeText(getActivity(), R.string.notify_text3,
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 延时后结束刷新，并按延时值决定是否添加底部提示
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Sleep time in ms, which also selects the outcome: 100 just ends the refresh, 200 appends
		 * the end-of-list item and allows only pull-down, 300 ends the refresh and warns if
		 * offline.
		 */
		int mTime;

		private GetDataTask(int time) {
			mTime = time;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(mTime);
			} catch (InterruptedException e) {
			}
			return new String[1];
		}

		@Override
		protected void onPostExecute(String[] result) {

			// 此接口已到底（底部文字提示）
			if (mTime == 200 && isShowBottomTipsWhileLoadFinished()) {
				// The bottom item is added only when the subclass allows it; pull mode is
				// restricted below either way.
				mAdapter.addLast(BigItem.Type.LAYOUT_LIST_BUTTON);
			}

			MyLog.d("cexo", "GetDataTask onPostExecute:" + mAdapter.getCount());
			// 完成刷新
			mPullRefreshListView.onRefreshComplete();
			if (mTime == 300) {
				if (!NetworkUtil.isNetWorking(getActivity()) && isAdded()) {
					Util.showToast(getString(R.string.notify_text3),
							getActivity());
				}
			}
			if (mTime == 200) {
				mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Both checks ask DetailHelper whether the user already marked this goods id, for the given
	 * operator type, as worth or not worth.
	 */
	protected boolean isUserAleadyPointValueable(int goodId, String operatorType) {
		return mDetailHelper.isUserAleadyPointValueable(goodId, operatorType);
	}

	protected boolean isUserAleadyPointUnValueable(int goodId,
			String operatorType) {
		return mDetailHelper
				.isUserAleadyPointUnValueable(goodId, operatorType);
	}

	/**
	 * Shows the choice at once (pressed image plus new count in the tapped button's own views),
	 * saves it locally through DetailHelper, then sends it on a new thread so the network call
	 * stays off the UI thread.
	 */
	protected void opearteUserLike(final GoodsValueableInfo info, int num,
			LinearLayout containView) {
		// USER_OPEARATE_VALUE is the "worth" button; any other value updates the "not worth"
		// button.
		if (info.userOperateType == GoodsValueableInfo.USER_OPEARATE_VALUE) {
			ImageView valueImageView = (ImageView) containView
					.findViewById(R.id.btn_value_image);
			TextView valueNumberText = (TextView) containView
					.findViewById(R.id.value_num_text);
			valueImageView.setBackgroundResource(R.drawable.btn_value_press);
			valueNumberText.setText(String.valueOf(num));
		} else {
			ImageView unValueImageView = (ImageView) containView
					.findViewById(R.id.btn_unvalue_image);
			TextView unValueNumberText = (TextView) containView
					.findViewById(R.id.not_value_num_text);
			unValueImageView
					.setBackgroundResource(R.drawable.btn_not_value_press);
			unValueNumberText.setText(String.valueOf(num));
		}
		mDetailHelper.persistenceGoodsValueableInfo(info);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mDetailHelper.requestUserPointValueable(getActivity(), info);
			}
		}).start();

	}

	/**
	 * Binds the worth/not-worth counts and buttons for one row. The not-worth check runs only if
	 * worth is not set, so at most one button starts pressed.
	 */
	protected void initUserOperator(
			final GoodsAdapter.GoodsViewHolder goodsViewHolder,
			final GoodsItem goods) {
		goodsViewHolder.value_num.setText("值 " + goods.good_num);
		goodsViewHolder.not_value_num.setText("不值 " + goods.bad_num);

		boolean isUserAleadyPointValueable = false;
		boolean isUserAleadyPointUnValueable = false;

		isUserAleadyPointValueable = isUserAleadyPointValueable(goods.id,
				"goods");
		if (!isUserAleadyPointValueable) {
			isUserAleadyPointUnValueable = isUserAleadyPointUnValueable(goods.id,
					"goods");
		}
		MyLog.d(TAG, "id = " + goods.id + ",isUserAleadyPointValueable = "
				+ isUserAleadyPointValueable
				+ ",isUserAleadyPointUnValueable = "
				+ isUserAleadyPointUnValueable);
		// A one-element array so both anonymous listeners can share and change the same flag;
		// after the first tap on either button, both ignore further taps.
		final boolean[] isUserAleadyPoint = { (isUserAleadyPointUnValueable || isUserAleadyPointValueable) };
		if (isUserAleadyPointValueable) {
			goodsViewHolder.value_imageView
					.setBackgroundResource(R.drawable.btn_value_press);
		} else {
			goodsViewHolder.value_imageView
					.setBackgroundResource(R.drawable.btn_value_normal);
		}

		if (isUserAleadyPointUnValueable) {
			goodsViewHolder.not_value_image
					.setBackgroundResource(R.drawable.btn_not_value_press);
		} else {
			goodsViewHolder.not_value_image
					.setBackgroundResource(R.drawable.btn_not_value_normal);
		}
		goodsViewHolder.btn_value_parent
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!isUserAleadyPoint[0]) {
							isUserAleadyPoint[0] = true;
							// Raises the count on the goods object itself, so a rebound row shows
							// it too: 5 becomes 6.
							goods.good_num = goods.good_num + 1;
							GoodsValueableInfo info = new GoodsValueableInfo(goods.id,
									GoodsValueableInfo.USER_OPEARATE_VALUE,
									"goods");
							opearteUserLike(info, goods.good_num,
									goodsViewHolder.btn_value_parent);
						}

					}
				});
		goodsViewHolder.btn_not_value_parent
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isUserAleadyPoint[0]) {
							isUserAleadyPoint[0] = true;
							goods.bad_num = goods.bad_num + 1;
							GoodsValueableInfo info = new GoodsValueableInfo(goods.id,
									GoodsValueableInfo.USER_OPEARATE_UNVALUE,
									"goods");
							opearteUserLike(info, goods.bad_num,
									goodsViewHolder.btn_not_value_parent);
						}
					}
				});

	}

}
