/*
 * Static helpers for views, dimensions and app actions. It converts between dp and pixels, colours
 * a text range, and finds a view's offset within the content view. It shows a custom toast as an
 * overlay window, keeping only one at a time. It also opens a product page in MallActivity while
 * recording the click through UserHabitUtil and MobclickAgent. Other helpers start an APK install,
 * measure free external storage and format sizes.
 */
package com.beltario.specialselling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.util.UserHabitUtil.UserHabitActivities;
import com.beltario.specialselling.util.UserHabitUtil.UserHabitTypes;
import com.beltario.specialselling.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Util {


	/**
	 * Alpha applied to the toast background, on a scale of 0 to 255; 0xBF is 191, about three
	 * quarters opaque.
	 */
	private static final int VIEW_ALPHA2 = 0xBf;
	/**
	 * Overlay added by the last showToast call, kept so the next call can remove it before adding
	 * a new one.
	 */
	private static CustomToast lastCustomToast;
    /**
     * Up to two decimals with no trailing zeros, so 3.5 prints "3.5" and 3.0 prints "3".
     */
    private static NumberFormat apkSizeFormat = new DecimalFormat("0.##");
	/**
	 * Colours the characters from start up to but not including end, so start and end must lie
	 * within str.
	 */
	public static void setSpannableString(TextView tv, String str,int start,
			int end, int color) {
		SpannableString sp = new SpannableString(str);
		ForegroundColorSpan fcs = new ForegroundColorSpan(color);

		sp.setSpan(fcs, start, end, 0);
		tv.setText(sp);

	}
	
	/**
	 * Rounds to the nearest pixel; at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which becomes
	 * 21.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	/**
	 * Truncates instead of rounding, so at density 1.5, 5dp gives 7.5 and returns 7, where dip2px
	 * would return 8.
	 */
	public static int dpToPx(float dp,Resources resources) {
		int px=-1;
		px= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dp, resources.getDisplayMetrics());
		return px;
	}

	/**
	 * "12dp" gives 12 and "8dip" gives 8 because "dip" does not contain "dp"; text that is not a
	 * number afterwards throws NumberFormatException.
	 */
	public static float dipOrDpToFloat(String str){
		return Float.parseFloat(str.indexOf("dp")!=-1?str.replace("dp", ""):str.replace("dip", ""));
	}
	
	/**
	 * Adds each ancestor's top until it reaches the view whose id is android.R.id.content, so the
	 * view must sit inside that content view.
	 */
	public static int getRelativeTop(View myView) 
	{
	   if (myView.getId() == android.R.id.content)
	       return myView.getTop();
	   else
	       return myView.getTop() + getRelativeTop((View) myView.getParent());
	}
	
	public static int getRelativeLeft(View myView) 
	{
	   	if (myView.getId() == android.R.id.content)
	   		return myView.getLeft();
	   	else
	   		return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}

	/**
	 * Inverse of dip2px, also rounding to the nearest unit.
	 */
	public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
	
    /**
     * Adds the toast as an overlay window 56dp below the top; the window takes no focus and lets
     * touches outside it pass through.
     */
    public static void showToast( String str, Context context ){
    	
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);	

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		params.y = Util.dip2px(context, 56);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Removes the previous overlay first so repeated calls do not stack windows.
		if(lastCustomToast!=null)wm.removeView(lastCustomToast);
		lastCustomToast = (CustomToast) LayoutInflater.from(context).inflate(R.layout.toast,	null);
		lastCustomToast.getBackground().setAlpha(VIEW_ALPHA2);  
		wm.addView(lastCustomToast, params);
		lastCustomToast.showToast(str);  
    }
    
	public static int getSystemVersion() {

		return Build.VERSION.SDK_INT;

	}
	
	 /**
	  * Picks the statistics type from item.type; the raw values 6 and 7 map to the woqu and
	  * popular types, and unknown types keep "list".
	  */
	 public static void startActivity(Activity mContext, GoodsItem item) {
	    	
	        String typeValue = UserHabitTypes.USERHABIT_LIST_TYPE;
	   	 switch (item.type) {
	        case GoodsItem.GO_TO_INSIDE_GOODS_DETAIL:
	            typeValue = UserHabitTypes.USERHABIT_LIST_TYPE;
	            break;
	        case GoodsItem.GO_TO_OUTSIDE_GOODS_DETAIL:
	            typeValue = UserHabitTypes.USERHABIT_SALE_TYPE;
	            break;
	        case GoodsItem.GO_TO_INSIDE_NEWS_DETAIL:
	            typeValue = UserHabitTypes.USERHABIT_WELLCHOICE_TYPE;
	            break;
	        case GoodsItem.GO_TO_OUTSIDE_INEXPENSIVE_DETAIL:
	            typeValue = UserHabitTypes.USERHABIT_INEXPENSIVE_TYPE;
	            break;
	        case GoodsItem.GO_TO_OUTSIDE_GOODS_TOPIC:
                typeValue = UserHabitTypes.USERHABIT_TOPIC_GOODS;
                break;
	        case 6:
	            typeValue = UserHabitTypes.USERHABIT_PLATE_WOQU;
	            break;
	        case 7:
	            typeValue = UserHabitTypes.USERHABIT_PLATE_POPULAR;
	            break;
	        default:
	            break;
	        }
	        Intent goodsDetailIntent = new Intent( mContext, MallActivity.class );
	        goodsDetailIntent.putExtra("webview_load_url",item.url);
	    	goodsDetailIntent.putExtra("GoodsItem", item);
	        mContext.startActivity(goodsDetailIntent);
	        mContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	        
	        
	        // Recorded after the activity starts; the MobclickAgent event name is "listclick_"
	        // plus the chosen type, labelled with item.id.
	        UserHabitUtil.onListGoodsClickEvent( item,  typeValue );
	        MobclickAgent.onEvent(mContext, UserHabitActivities.ACTIVITIES_LISTCLICK + "_" + typeValue, item.id + "");
	      
	    }

	 /**
	  * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity; the
	  * package-archive MIME type routes the file to the installer.
	  */
	 public static void installApkByUser(Context context,String path) {
			File file = new File(path);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(file),
	                "application/vnd.android.package-archive");
	        context.startActivity(intent);
		}
		
		 /**
		  * Returns bytes as available blocks times block size, computed in long; for example
		  * 1,000,000 blocks of 4096 bytes gives 4,096,000,000.
		  */
		 public static long getSDCardAvailableSpace() {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
					.toString());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			return availCount * blockSize;
		}
		
		/**
		 * Formats with the shared two-decimal pattern and appends the unit as given, so (3.5,
		 * "MB") returns "3.5MB".
		 */
		public static String apkSizeFormat(double dSize,String unit){
	        return apkSizeFormat.format(dSize)+unit;
		}
	
}
