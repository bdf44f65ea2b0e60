/*
 * Builds Weibo share text from a ShareInfo, wording it by the info's type.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.os.Handler;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.ShareInfo;
import com.beltario.specialselling.view.base.BaseSharedWeboDialog;

public class GoodsSharedWeboDialog extends BaseSharedWeboDialog {

	private ShareInfo mShareInfo;
	
	public GoodsSharedWeboDialog(Context context,ShareInfo data,Handler handler){
		super(context,handler);
		mShareInfo=data;
		initData();
	}

	@Override
	protected String getSharedEditText() {
		share_url = mShareInfo.shareUrl;
		share_image = mShareInfo.shareImage;
		String text=mShareInfo.shareText;
		// Because the literal is compared first, a null type falls through to the plain shareText.
		// "goods" prepends a string resource, "topic" wraps the text in a fixed sentence, and any
		// other type keeps it unchanged.
		if("goods".equals(mShareInfo.type)){
			text=getContext().getString(R.string.txt_goods_share_info)+mShareInfo.shareText;
		}else if("topic".equals(mShareInfo.type)){
			text="我在@示例商城 #每天值得买#上看见这个("+text+"),快去看看吧!";
		}
		return text;
	}

}
