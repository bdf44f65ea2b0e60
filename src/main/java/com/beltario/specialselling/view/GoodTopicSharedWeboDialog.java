/*
 * Supplies the Weibo share dialog with a GoodsSubject's link, image and title-based text.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.os.Handler;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.view.base.BaseSharedWeboDialog;

public class GoodTopicSharedWeboDialog extends BaseSharedWeboDialog {

	private GoodsSubject goodsSubject;
	
	public GoodTopicSharedWeboDialog(Context context,GoodsSubject data,Handler handler){
		super(context,handler);
		this.goodsSubject=data;
		initData();
	}

	@Override
	protected String getSharedEditText() {
		// Besides returning the text, this hook sets share_url and share_image from the subject,
		// so those fields stay unset until it runs.
		share_url = goodsSubject.share_url; 	
		share_image = goodsSubject.image;
		return String.format(getContext().getString(R.string.txt_good_topic_share_info), goodsSubject.title);
	}

}
