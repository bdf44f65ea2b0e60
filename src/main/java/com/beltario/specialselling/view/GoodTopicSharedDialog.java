/*
 * Fills the base share dialog's link, image and text from a GoodsSubject, with the text made by
 * formatting a string template with the subject's title.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.os.Handler;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.view.base.BaseSharedDialog;

/**
 * 专题分享
 * @ClassName: GoodTopicSharedDialog
 */
public class GoodTopicSharedDialog extends BaseSharedDialog {


	private GoodsSubject goodsSubject;

	public GoodTopicSharedDialog(Context context,GoodsSubject data,Handler hanlder) {
		super(context,hanlder);
		this.goodsSubject=data;
		// Called here, after goodsSubject is stored, because the base constructor has already
		// finished and never calls initData itself.
		initData();
	}
	
	@Override
	protected void initData() {
		super.initData();
		share_url = goodsSubject.share_url; 	
		share_image = goodsSubject.image;
		share_text = String.format(getContext().getString(R.string.txt_good_topic_share_info), goodsSubject.title);
	}
}
