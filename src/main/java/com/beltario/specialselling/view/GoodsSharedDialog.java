/*
 * Configures the share dialog from a ShareInfo, which carries ready-made text plus a separate
 * Moments title and WeChat link.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.os.Handler;

import com.beltario.specialselling.data.ShareInfo;
import com.beltario.specialselling.view.base.BaseSharedDialog;

/**
 * 今日推荐商品分享
 * @ClassName: GoodsSharedDialog
 */
public class GoodsSharedDialog extends BaseSharedDialog {

	private ShareInfo mShareInfo;
	
	public GoodsSharedDialog(Context context,ShareInfo  data,Handler hanlder) {
		super(context,hanlder);
		this.mShareInfo = data;
		initData();
	}
	
	@Override
    protected void initData() {
		super.initData();
		share_url = mShareInfo.shareUrl;
		share_image = mShareInfo.shareImage;
		share_text = mShareInfo.shareText;
    }

	/**
	 * Overrides the base defaults of share_title and share_url, so WeChat Moments uses the
	 * ShareInfo's own title and both WeChat shares use its own link.
	 */
	@Override
	protected String getCircleFrientSharedTitle() {
		return mShareInfo.circleFrientSharedTitle;
	}
	
	@Override
	protected String getWeiXinSharedUrl(){
		return mShareInfo.weiXinSharedUrl;
	}
}
