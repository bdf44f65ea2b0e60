/*
 * Bottom-anchored share sheet that sends content to QZone, QQ, WeChat friends or WeChat Moments
 * through ShareSDK, and hands Sina Weibo to the host. Subclasses fill share_url, share_text and
 * share_image in an initData override that must call super first to start the SDK and set the
 * title; the constructor does not call initData. A platform tap checks the network, signals the
 * host Handler, starts the share and cancels the sheet. ShareSDK reports back through the
 * PlatformActionListener methods, which post a Message to handleMessage to toast the result.
 */
package com.beltario.specialselling.view.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.beltario.specialselling.R;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.base.BaseActivity;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SystemUtil;

import java.util.HashMap;

/**
 * 分享弹出框基类
 * @ClassName: BaseSharedDialog
 */
public abstract class BaseSharedDialog extends Dialog implements View.OnClickListener,PlatformActionListener, DialogInterface.OnCancelListener, Handler.Callback{
	
	protected static final String TAG = "SharedActivity";
	
	/**
	 * 微信包名
	 */
	private static final String WECHAT_PACKAGENAME = "com.tencent.mm";
	/**
	 * 新浪微博包名
	 */
	private static final String WEIBO_PACKAGENAME = "com.sina.weibo";
	/**
	 * Qzone
	 */
	private static final String QZone_NAME = "QZone";

	private Button share_cancel;

	private LinearLayout share_sinaWeibo;
	
	private LinearLayout share_qqFriend;
	
	private LinearLayout share_qzone;
	
	private LinearLayout share_circleFriend;
	
	private LinearLayout share_wxFriend;

	protected String share_url;
	
	protected String share_title;
	
	protected String share_text;
	
	private String freeShippingText;
	
	protected String share_image;

	private Drawable drawable = null;

	/**
	 * Host handler. It receives 0 when a QQ, QZone or WeChat tap passes the network check, and 1
	 * on completion, on error or when WeChat is missing. It receives BaseActivity.SHOW_WEB_DAILOG
	 * for Weibo. It must be non-null.
	 */
	private Handler mHandler;
	
	public BaseSharedDialog(Context context,Handler handler) {
		super(context, R.style.dialog);
		this.mHandler=handler;
		setContentView(R.layout.share_item_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		initViews();
		initListeners();
	}
	
	@Override
    public boolean handleMessage(Message msg) {
		// The action name is only logged unless arg1 is outside 1 to 3, in which case it becomes
		// the toast. For example, arg1 2 with Platform.ACTION_SHARE logs ACTION_SHARE and toasts
		// the failure text.
		String text = actionToString(msg.arg2);
		MyLog.d(TAG, "handleMessage action = "+msg.arg2+",text = "+text);
		switch (msg.arg1) {
		case 1 : {
			// 成功
			MyLog.d(TAG, "touch handleMessage share success");
			text = "分享成功";
			// Only success closes the sheet here; failure and cancel just toast.
			cancel();
		}
			break;
		case 2 : {
			// 失败
			text = "分享失败";
		}
			break;
		case 3 : {
			// 取消
			text = "分享已取消";
		}
			break;
		}
		SystemUtil.showShortToast(text);
		return false;
	}
	
	/**
	 * Turns a ShareSDK action code into its constant name for log lines; codes not listed give
	 * UNKNOWN.
	 */
	public static String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_SHARE: return "ACTION_SHARE";
			case Platform.ACTION_FOLLOWING_USER: return "ACTION_FOLLOWING_USER";
			case Platform.ACTION_SENDING_DIRECT_MESSAGE: return "ACTION_SENDING_DIRECT_MESSAGE";
			case Platform.ACTION_TIMELINE: return "ACTION_TIMELINE";
			case Platform.ACTION_USER_INFOR: return "ACTION_USER_INFOR";
			case Platform.ACTION_AUTHORIZING: return "ACTION_AUTHORIZING";
			case Platform.ACTION_GETTING_FRIEND_LIST: return "ACTION_GETTING_FRIEND_LIST";
			default: {
				return "UNKNOWN";
			}
		}
	}

	
	private void initViews() {
		share_cancel = (Button) findViewById(R.id.share_cancel);
		share_sinaWeibo = (LinearLayout) findViewById(R.id.linearLayout_sinaweb);
		share_qqFriend = (LinearLayout) findViewById(R.id.LinearLayout_qq);
		share_qzone = (LinearLayout) findViewById(R.id.linearLayout_qzone);
		share_circleFriend = (LinearLayout) findViewById(R.id.LinearLayout_wechat);
		share_wxFriend = (LinearLayout) findViewById(R.id.LinearLayout_wechat_friend);
	}

	private void initListeners() {
		share_cancel.setOnClickListener(this);
		share_circleFriend.setOnClickListener(this);
		share_sinaWeibo.setOnClickListener(this);
		share_wxFriend.setOnClickListener(this);
		share_qqFriend.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		// The sheet's own cancel events go to onCancel(DialogInterface), which stops ShareSDK.
		// cancel() is called after every dispatched share, on success and by the cancel button.
		setOnCancelListener(this);
	}
	
	/**
	 * Subclass overrides call this first, then set share_url, share_text and share_image; the
	 * title becomes the app name followed by a colon.
	 */
	protected void initData() {
		ShareSDK.initSDK(getContext());
		share_title =getContext().getString(R.string.app_name)+":";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_cancel) {
			cancel();
		}else{
			// Without a network a toast is shown and the sheet stays open, since the return skips
			// cancel().
			if (!NetworkUtil.isNetWorking(getContext())) {
				Toast.makeText(getContext(), R.string.notify_text3,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Weibo is not shared here; the host receives SHOW_WEB_DAILOG instead, and the sheet
			// still closes.
			if(id == R.id.linearLayout_sinaweb){//新浪微博需要在其他地方处理
				showShareSinaWebDailog();
			} else {
				// Sent before any of the four platform shares, including a WeChat one that stops
				// early because the app is missing.
				mHandler.sendEmptyMessage(0);
				if(id == R.id.linearLayout_qzone){
					share_Qzone();
				}else if(id == R.id.LinearLayout_wechat_friend){
					share_WxFriend();
				}else if(id == R.id.LinearLayout_qq){
					share_QQFriend();
				}else if(id == R.id.LinearLayout_wechat){
					share_CircleFriend();
				}
				
			}
			// The sheet closes right after a share is dispatched; results still arrive through
			// this object's listener callbacks.
			cancel();
		}

	}
	
	private void showShareSinaWebDailog() {
		mHandler.sendEmptyMessage(BaseActivity.SHOW_WEB_DAILOG);
	}
	
	/** share to QZone */
	private void share_Qzone() {
		//分享参数设置
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setTitleUrl(share_url); // 标题的超链接
		sp.setText(share_text);
		sp.setImageUrl(share_image);
		sp.setSite(getContext().getString(R.string.app_name));
		sp.setSiteUrl("http://www.shop.example");
		// 获取平台对象实现分享动作
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this);
		qzone.share(sp);
	}
	
	/** share to QQ Friend */
	private void share_QQFriend() {
		//分享参数设置
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(share_title);
		sp.setTitleUrl(share_url); // 标题的超链接
		sp.setText(share_text);
		sp.setImageUrl(share_image);
		sp.setSite(getContext().getString(R.string.app_name));
		sp.setSiteUrl("http://www.shop.example");
		// 获取平台对象实现分享动作
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this);
		qq.share(sp);
	}
	
	/** share Micro Message Circle Friend */
	private void share_CircleFriend() {
		//检查是否安装了微信客户端
		try {
			// getApplicationInfo throws NameNotFoundException when the WeChat package is absent,
			// which ends the share with a toast and message 1 to the host.
			getContext().getPackageManager().getApplicationInfo(WECHAT_PACKAGENAME, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(getContext(), R.string.notify_wechat_not_install,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
			return;
		}
		MyLog.i(TAG,"share_CircleFriend image = "+share_image);
		//分享参数设置
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// Moments uses the overridable title and link hooks, so subclasses can differ from
		// share_title and share_url here.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(getCircleFrientSharedTitle());
		sp.setText(share_text);
		sp.setImageUrl(share_image);
		sp.setUrl(getWeiXinSharedUrl());
		
		// 获取平台对象实现分享动作
		Platform circle = ShareSDK.getPlatform(getContext(),WechatMoments.NAME);
		circle.setPlatformActionListener(this);
		circle.share(sp);
	}

	
	/** share To Micro Message Friend **/
	private void share_WxFriend() {
		// 获取平台对象实现分享动作
		Platform wxFriend = ShareSDK.getPlatform(getContext(),Wechat.NAME);
		//检查是否安装了微信客户端
		try {
			getContext().getPackageManager().getApplicationInfo(WECHAT_PACKAGENAME, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(getContext(), R.string.notify_wechat_not_install,Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
			return;
		}
		
		//分享参数设置
		Platform.ShareParams sp = new Platform.ShareParams();
		MyLog.i(TAG,"share_WxFriend title "+share_title+",url "+share_url+",image"+share_image);
		
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(share_title);
		sp.setText(share_text);
		
		// Image data is cleared so the picture comes from the share_image URL.
		sp.setImageData(null);
		sp.setImageUrl(share_image);
		sp.setImagePath("");
		
		// The page link comes from getWeiXinSharedUrl, while the title is share_title directly,
		// unlike Moments.
		sp.setUrl(getWeiXinSharedUrl());

		wxFriend.setPlatformActionListener(this);
		wxFriend.share(sp);
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> stringObjectHashMap) {
		MyLog.d(TAG, "touch onComplete platform = " + platform.getName() + ",action = " + action
									+ ",stringObjectHashMap =" + stringObjectHashMap.toString());
		// The host gets 1 before the success message is posted; the sheet is cancelled here and
		// again in handleMessage.
		mHandler.sendEmptyMessage(1);
		MyLog.d(TAG, "touch weibo web share success");
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// UIHandler hands msg to this dialog's handleMessage as the callback; arg1 1 marks success
		// and arg2 carries the action for logging.
		UIHandler.sendMessage(msg, this);
		cancel();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		MyLog.d(TAG, "onError and palt = " + platform + ",action = " + action + ",t = " + t.getMessage());
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		UIHandler.sendMessage(msg, this);
		// Unlike onComplete, an error leaves the sheet open and tells the host only after posting
		// the failure toast.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		MyLog.d(TAG, "onCancel and palt = " + platform.getName() + ",action = " + action);
		// Cancellations reported by the platform named QZone post no toast; other platforms toast
		// the cancel.
		if(!QZone_NAME.equals(platform.getName())) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ShareSDK.logDemoEvent(2, null);
		ShareSDK.stopSDK(getContext());
	}
	
	/**
	 * Hook for the WeChat Moments title; defaults to share_title.
	 */
	protected String getCircleFrientSharedTitle(){
		return share_title;
	}
	
	/**
	 * Hook for the link used by both WeChat shares; defaults to share_url.
	 */
	protected String getWeiXinSharedUrl(){
		return share_url;
	}
}
