/*
 * A bottom-anchored dialog where the user edits a prefilled text and shares it, with an image and
 * a link, to Sina Weibo through OnekeyShare without the SDK's own edit page. The constructor lays
 * out the window and wires the views. A subclass then fills share_image and share_url and calls
 * initData, which starts the SDK, loads the image and shows the keyboard. Tapping send checks the
 * network and starts the share with this dialog as callback. The SDK callbacks turn each result
 * into a Message that UIHandler hands back to handleMessage for a toast. Every cancel of the
 * dialog stops the SDK.
 */
package com.beltario.specialselling.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.material.widget.ButtonFlat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.beltario.specialselling.R;
import com.beltario.specialselling.listener.EditTextWatcher;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SystemUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseSharedWeboDialog extends Dialog implements View.OnClickListener,
		PlatformActionListener, DialogInterface.OnCancelListener, Handler.Callback {

	private EditText mEditText;
	protected String share_title;
	protected String share_image;
	protected String share_url;

	
	private ButtonFlat mCancelButton;
	private ButtonFlat mSendButton;
	private TextView mCountTextView;
	private ImageView mShareImageView;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;


	/**
	 * The caller's handler, which gets an empty message with what = 1 on each onComplete; it must
	 * be non-null because onComplete sends to it unchecked.
	 */
	private Handler mHandler ;
	private static final String TAG ="shareActivity";

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the result code set by the SDK callbacks (1 complete, 2 error, 3 cancel)
		// and arg2 the action, so an unmatched arg1 such as 0 with arg2 = Platform.ACTION_SHARE
		// toasts "ACTION_SHARE".
		String text = actionToString(msg.arg2);
		MyLog.d(TAG, "handleMessage action = "+msg.arg2+",text = "+text);
		switch (msg.arg1) {
		case 1: {// 成功
			MyLog.d(TAG, "touch handleMessage share success");
			text = "分享成功";
			cancelSelf();
		}
			break;
		case 2: { // 失败
			text = "分享失败";
		}
			break;
		case 3: { // 取消
			text = "分享已取消";
		}
			break;
		}
		SystemUtil.showShortToast(text);

		return false;
	}
	/**
	 * 分享到微博
	 */
	public BaseSharedWeboDialog(Context context,Handler handler) {
		super(context, R.style.dialog);
		this.mHandler=handler;
		setContentView(R.layout.share_webo_dialog);// 设置布局

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width, while the height wraps the layout's content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);

		// initViews must run first, since initListeners attaches to the fields it fills.
		initViews();
		initListeners();
	}

	private void initViews() {


		mCancelButton=(ButtonFlat) findViewById(R.id.share_action_cancel);
		mSendButton=(ButtonFlat) findViewById(R.id.share_action_share);
		mEditText=(EditText) findViewById(R.id.et_feed_content);
		mShareImageView=(ImageView) findViewById(R.id.webo_image);
		
		//自定义颜色
		int DefaultColor=getContext().getResources().getColor(R.color.theme_default_primary);
		mCancelButton.setTextColor(DefaultColor);
		mSendButton.setTextColor(DefaultColor);
		
		
		mCountTextView = (TextView) findViewById(R.id.edit_watch_textview);

	}

	private void initListeners() {
		mCancelButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		this.setOnCancelListener(this); 
		
		// The counter view is looked up in initViews, so it already exists when the watcher
		// receives it here.
		mEditText.addTextChangedListener(new EditTextWatcher(mEditText,
				140, mCountTextView, EditTextWatcher.MODE_SHARE_WEIBO));


	}

	/**
	 * Not called by the constructor; a subclass calls it after setting share_image and share_url,
	 * because the image is shown from share_image here and getSharedEditText is read here.
	 */
	protected void initData() {

		ShareSDK.initSDK(getContext()); 
		
		mImageLoader=ImageLoader.getInstance();
		
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.goods_default_icon)
		.showImageForEmptyUri(R.drawable.goods_default_icon)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2))
		.build();

		share_title=getContext().getString(R.string.app_name)+":";
		mEditText.setText(getSharedEditText());
		
		// A null or empty share_image shows goods_default_icon, as does the stub while loading.
		mImageLoader.displayImage(share_image, mShareImageView, mOptions);
		
		mEditText.requestFocus();
		final Timer timer = new Timer();
		// 延迟弹出软键盘
		timer.schedule(new TimerTask() {
			// Runs on the Timer's background thread after 100 ms, not on the UI thread.
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				// The one task has run, so the timer's thread can end.
				timer.cancel();
			}
		}, 100);

	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, which in this layout is the send button, takes the share branch.
		if (v.getId() == R.id.share_action_cancel) {// 取消分享
			cancelSelf();
		} else {//分享才进行网络判断
			// 检测网络问题
			if (!NetworkUtil.isNetWorking(getContext())) {
				Toast.makeText(getContext(), R.string.notify_text3, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The dialog stays until the share reports back; onComplete closes it.
			share_SinaWeibo();
		}

	}

	private void cancelSelf() {
		// peekDecorView returns null when the window's decor has not been created, and then there
		// is no window token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) { // 隐藏软键盘
			InputMethodManager inputmanger = (InputMethodManager) (getContext())
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// cancel fires onCancel(DialogInterface), registered in initListeners, which stops the
		// SDK.
		cancel(); // 取消
	}

	private void share_SinaWeibo() {
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform("SinaWeibo");// sina
		// text是分享文本，所有平台都需要这个字段
		oks.setText(mEditText.getText().toString() + share_url);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("");
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(share_image);

		// 这个回调 用于显示分享结果是否成功
		oks.setCallback(this);
		// 静默分享，不显示编辑页
		oks.setSilent(true);
		oks.show(getContext());
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> stringObjectHashMap) {
		MyLog.d(TAG,"touch onComplete platform = "+platform.getName()+",action = "+action+",stringObjectHashMap ="+stringObjectHashMap.toString());
		// The caller learns of success through its own handler, separately from the toast path
		// below.
		mHandler.sendEmptyMessage(1);
		
		MyLog.d(TAG, "touch weibo web share success");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// UIHandler delivers this message to handleMessage with this dialog as the callback, where
		// arg1 = 1 picks the success toast.
		UIHandler.sendMessage(msg, this);
		cancelSelf();


	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// No platform is attached to the error message; handleMessage only reads arg1 and arg2.
		MyLog.d(TAG,"onError and palt = "+platform+",action = "+action+",t = "+t.getMessage());
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onCancel(Platform platform, int action) {

		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		// arg1 = 3 makes handleMessage toast that the share was cancelled; the dialog itself stays
		// open.
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// This runs on every cancel, whether from the button, back, or once a share completes,
		// and stops the SDK each time.
		ShareSDK.logDemoEvent(2, null);
		// 结束分享工具任务栈
		ShareSDK.stopSDK(getContext());
	}


	/**
	 * 将action转换为String
	 */
	public static String actionToString(int action) {
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
	
	/**
	 * 得到需要分享的内容
	 */
	protected abstract String getSharedEditText();
}
