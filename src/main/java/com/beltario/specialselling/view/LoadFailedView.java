/*
 * Shows a load-failure message with a button that opens the system Wi-Fi settings. Callers set the
 * message through changeStatusWhenHasNoData, which also decides from live connectivity whether the
 * button appears.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.net.NetworkUtil;

public class LoadFailedView extends LinearLayout{

	private TextView tv_tips;
	private Button mReloadButton;

	public LoadFailedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as root attaches the failure layout's children to this
		// LinearLayout, so init can find them.
		inflate(context,R.layout.layout_load_failed, this);
		init();
	}

	public LoadFailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context,R.layout.layout_load_failed, this);
		init();
	}

	public LoadFailedView(Context context) {
		// Delegates to the two-argument constructor, so the layout is inflated only once.
		this(context,null);
	}

	private void init() {
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		mReloadButton = (Button) findViewById(R.id.btn_reload);
		mReloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// start settings
				Intent intent = new Intent(
						Settings.ACTION_WIFI_SETTINGS);
				// The activity is started from the application context, not an Activity, so
				// Android requires the new-task flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication
						.getInstance()
						.startActivity(
								intent);
			}
		});
	}

	/**
	 * Hides the reload button while a network is up and shows it again while there is none.
	 */
	public void changeStatusWhenHasNoData(String tips){
		// Connectivity is checked anew on each call, through the application context.
		if (NetworkUtil
				.isNetWorking(MyApplication
						.getInstance())) {
			mReloadButton
					.setVisibility(View.GONE);
		} else {
			mReloadButton.setVisibility(View.VISIBLE);
		}
		tv_tips.setText(tips);
	}
}
