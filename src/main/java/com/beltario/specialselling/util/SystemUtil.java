package com.beltario.specialselling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.beltario.specialselling.MyApplication;

public class SystemUtil {

    /**
     * A single toast is shared. A new message replaces the visible one instead of queueing behind
     * it.
     */
    static Toast mToast;

    /**
     * 显示toast提示信息
     *
     * @param text
     */
    public static void showShortToast(String text) {
        if(mToast==null){
            mToast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
        }else{
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 显示提示信息
     * @param context
     * @param content
     */
    public static void showToast(Context context, String content) {
        if (content != null && context != null && context.getResources() != null) {
            showToast(context, content, -1);
        }
    }


    public static void showToast(Context context, String content, int gravity) {
        if (content != null && context != null && context.getResources() != null) {
            if(mToast==null){
                mToast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
            }else{
                mToast.setText(content);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            // Gravity is only applied when positive, and the toast is shared. A gravity set by an
            // earlier call stays in effect for later calls that pass -1.
            if (gravity > 0) {
                mToast.setGravity(gravity, 0, 0);
            }
            mToast.show();
        }
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap = null;
        if(drawable != null) {
            // Any drawable that is not a BitmapDrawable makes this cast throw. A null drawable
            // returns null.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        }

        return bitmap;
    }

}
