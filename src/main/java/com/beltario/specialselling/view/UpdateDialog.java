/*
 * Shows an app-update prompt with version, size and notes from an UpdateInfo, plus accept and
 * cancel buttons whose listeners the caller supplies. setUpdateType, run by the constructor,
 * records a forced update; setSilentUpdateMode later reads that flag for cancel visibility and
 * swaps the wording.
 */
package com.beltario.specialselling.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.material.widget.ButtonFlat;
import com.beltario.specialselling.R;
import com.beltario.specialselling.data.UpdateInfo;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.Util;

public class UpdateDialog extends Dialog {

	private TextView txtVersion;
	private TextView txtSize;
	private TextView txtContent;
	private ButtonFlat btnOk;
	
	/**
	 * 强制更新
	 */
	private boolean isForceUpdate=false;
	private TextView forceTip;
	private Context con;
	private int updateType;
	private ButtonFlat btnCancel;
	
	public UpdateDialog(Context context, int updateType) {
		super(context, R.style.dialog);
		this.con=context;
		this.updateType=updateType;
		setContentView(R.layout.dialog_app_update);
		
		forceTip = (TextView) findViewById(R.id.txt_update_force_tip);
		tv_new_ver_tip = (TextView) findViewById(R.id.tv_new_ver_tip);
		txtVersion = (TextView) findViewById(R.id.txt_update_version);
		txtSize = (TextView) findViewById(R.id.txt_update_size);
		txtContent = (TextView) findViewById(R.id.txt_update_content);
		btnOk = (ButtonFlat) findViewById(R.id.button_accept);
		
		btnCancel = (ButtonFlat) findViewById(R.id.button_cancel);
		btnCancel.setText(context.getString(R.string.cancal));
		
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText(R.string.notify_app_update_dailog_title);
		
		setUpdateType(updateType);
		
		// Tapping outside the dialog leaves it open.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置应用市场
	 *
	 * @param marketInfo
	 */
	public void setMarketInfo(UpdateInfo marketInfo) {
		txtVersion.setText("版本："+marketInfo.vname);
		// length is in bytes; dividing twice by 1024 gives megabytes as a double, so 5242880 bytes
		// becomes 5.0 before formatting.
		txtSize.setText("大小："+Util.apkSizeFormat(1.0*marketInfo.length / 1024 / 1024, "M"));
		// Each "|" in the description becomes a line break, so "a|b" shows on two lines; describe
		// must be non-null.
		txtContent.setText(marketInfo.describe.replace("|", "\n"));
	}

	/**
	 * Only case 1 sets isForceUpdate, and nothing here resets it, so calling 1 then 3 shows cancel
	 * again while the flag stays true. Case 0 keeps the layout's default visibilities.
	 */
	public void setUpdateType(int type) {
		/**
		 * 更新类型0为无限制,1为强制更新,2为详细更新提示，3为普通更新提示
		 */
		switch (type) {
		case 0://无限制
			break;
		case 1:  //强制更新,不能忽略版本
			isForceUpdate = true;
			forceTip.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			break;
		case 2://不能忽略版本，但显示详细信息
			btnCancel.setVisibility(View.GONE);
			break;
		case 3://普通更新提示
			btnCancel.setVisibility(View.VISIBLE);
			break;
		default:
			btnCancel.setVisibility(View.VISIBLE);
			break;
		}
	}
	private TextView tv_new_ver_tip;
	
	public void setNewVerTip(String tip){
		tv_new_ver_tip.setText(tip);
	}

	/**
	 * 设置静默更新的文案
	 * @param isSlient
	 */
	public void setSilentUpdateMode(Context con, boolean isSlient) {
		// The silent branch only swaps the tip and accept label to the downloaded and install
		// strings, leaving cancel visibility untouched.
		if(isSlient){
			tv_new_ver_tip.setText(con.getResources().getString(R.string.dialog_update_tip_downloaded));
			btnOk.setText(con.getResources().getString(R.string.dialog_update_install));
		}else{
			MyLog.d("UpdateDownload", "setSilentUpdateMode isForceUpdate = "+isForceUpdate);
			// The flag set by setUpdateType decides cancel here, not the last setisForceUpdateMode
			// call.
			if(isForceUpdate){
				//强制更新
				btnCancel.setVisibility(View.GONE);
			}else{
				btnCancel.setVisibility(View.VISIBLE);
			}
			tv_new_ver_tip.setText(con.getResources().getString(R.string.dialog_update_tip1));
			btnOk.setText(con.getResources().getString(R.string.dialog_update_btn_up));
		}
	}

	/**
	 * Changes only the cancel button's visibility; it neither reads con nor updates isForceUpdate,
	 * so a later setSilentUpdateMode(false) resets cancel from the flag.
	 */
	public void setisForceUpdateMode(Context con,boolean isForceUpdate) {
		if(isForceUpdate){
			//强制更新
			btnCancel.setVisibility(View.GONE);
		}else{
			btnCancel.setVisibility(View.VISIBLE);
		}
	}


	public void setBtnOkListener(View.OnClickListener onclick) {
		// The listener closes the dialog itself when a click should close it.
		btnOk.setOnClickListener(onclick);
	}

	public void setBtnCancelListener(View.OnClickListener onclick) {
		btnCancel.setOnClickListener(onclick);
		
	}
}
