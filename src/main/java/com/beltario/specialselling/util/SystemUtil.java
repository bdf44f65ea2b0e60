package com.beltario.specialselling.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
            // Gravity is only applied when positive.
            if (gravity > 0) {
                mToast.setGravity(gravity, 0, 0);
            }
            mToast.show();
            // A toast moved by gravity is not shared, so a later call shows at the default place.
            if (gravity > 0) {
                mToast = null;
            }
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
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            bitmap = bd.getBitmap();
        } else if (drawable != null) {
            // Any other drawable is drawn into a bitmap of its own size, at least 1x1 for those
            // that have none, such as a color.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // A null drawable returns null.

        return bitmap;
    }

}
