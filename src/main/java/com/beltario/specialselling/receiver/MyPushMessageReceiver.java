/*
 * Receives push messages through the push library's receiver callbacks and parses each JSON body
 * into a PushMessageInfo. It then posts a custom goods notification unless pushes are switched
 * off, the push id was already handled in this process, or the version filter rejects it.
 * onMessage drives the flow: initVariables fills lazily created fields, and showNotification
 * builds the views and tap intent, notifies under a stored counter id and hands image downloads to
 * a shared thread pool. LoadAndDisplayImageTask fetches bitmaps off the calling thread and posts a
 * MessageInfo to the handler, which re-notifies under the same id with the images set. Each parsed
 * push also appends a one-line trace to a log file on external storage.
 */
package com.beltario.specialselling.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.SubjectDetailActivty;
import com.beltario.specialselling.util.DateUtil;
import com.beltario.specialselling.util.FileUtils;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.PackageUtil;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.UserHabitUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    private static final String TAG = "mtzdm_Push";
    /**
     * Directory under external storage where logRecord appends push.log; the path is computed
     * once, when the class is loaded.
     */
    private static final String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/beltario/pushlog/";
    /**
     * Value of Message.what that tells the handler a download finished and the notification should
     * be re-posted with its images.
     */
    private static final int MSG_UPDATE_NOTIFICATION_ICON=1;
    private static MyPushMessageReceiver instance;
    private NotificationManager notificationManager;
    /**
     * This set is static, so it is shared by every receiver object in the process, as is the
     * executorService. Instance fields such as context belong to each object separately.
     */
    public static Set<Integer> pushIds=new HashSet<Integer>(); //用该变量来判断push是否重复
    private static ExecutorService executorService;
    private Context context;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Lazily creates one shared receiver; synchronized so two concurrent first calls cannot create
     * two objects. Its instance fields stay null until initVariables runs on that object.
     */
    public static synchronized MyPushMessageReceiver getInstance(){
        if(instance==null)instance=new MyPushMessageReceiver();
        return instance;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the receiver; messages sent from pool threads are handled there, which keeps
     * notification updates off the download threads.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_NOTIFICATION_ICON:
                    MessageInfo messageInfo=(MessageInfo) msg.obj;
                    updateNotificationIconFromNet(messageInfo);
                    break;
            }
        }
    };
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Only logs the binding result; no id or channel is stored by this class.
        MyLog.d(TAG,"onBind() errorcode = " + errorCode + ",appid = " + appid+
                ",userId = " + userId+",channelId = " + channelId+
                ",requestId = " + requestId);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        MyLog.d(TAG,"onDelTags()");

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        MyLog.e("cexo","onListTags()");

    }

    /**
     * 解析push消息，消息中包含push和goods两部分
     * @param context
     * @param message
     * @param customContentString
     */
    @Override
    public void onMessage(Context context, String message,String customContentString) {
        MyLog.d(TAG,"MyPushMessageReceiver onMessage()");
        // Collects a trace of the path taken through this call; it is written to push.log by
        // logRecord after parsing finishes or fails.
        StringBuilder sb=new StringBuilder();
        sb.append("touch onMessage start and time is ").append(DateUtil.getStringDate());
        // When the user has turned pushes off, the method returns before initVariables, so nothing
        // is parsed and no trace is written.
        if(!SharedPrefManager.isShowPush(context)){
            //判断是否允许显示推送
            MyLog.d("cexo","MyPushMessageReceiver onMessage() return");
            sb.append(",but user is not allow push");
            return;
        }
        // Must run before showNotification, which relies on notificationManager, executorService
        // and context being set.
        initVariables(context);
        JSONTokener token=new JSONTokener(message);
        try {
            // The cast fails with ClassCastException if the body is a JSON array or a bare value;
            // that lands in the catch below and only the error is logged.
            JSONObject ret=(JSONObject)token.nextValue();
            PushMessageInfo pushMessageInfo=new PushMessageInfo();

            // isNull is true both for a missing key and for an explicit JSON null. Fields are read
            // with opt*, so a missing "id" becomes 0 and a missing "versioncode" becomes "", which
            // turns the version filter off.
            if(!ret.isNull("push")){
                sb.append(",and ret push is not null");
                JSONObject pushJson=ret.optJSONObject("push");
                pushMessageInfo.setId(pushJson.optInt("id"));
                pushMessageInfo.setTitle(pushJson.optString("title"));
                pushMessageInfo.setGoodImageUrl(pushJson.optString("image"));
                pushMessageInfo.setGoodDesc(pushJson.optString("desc"));
                pushMessageInfo.setGotoType(pushJson.optInt("gototype"));
                pushMessageInfo.setMultiVersionCode(pushJson.optString("versioncode"));
            }
            // Without a "goods" object goodsItem stays null, and once the version check passes,
            // showNotification's reads of its fields throw, ending in the catch below with no
            // notification shown.
            if(!ret.isNull("goods")){
                sb.append(",and ret goods is not null");
                JSONObject goodsJson=ret.optJSONObject("goods");
                pushMessageInfo.setGoodsItem(JsonParse.gsonToObject(goodsJson.toString(),GoodsItem.class));
            }
            //判断push ID是否已处理过
            if(pushIds.contains(pushMessageInfo.getId())){
                sb.append(",and pushids is aleady contans id");
                return;
            }
            MyLog.d(TAG, pushMessageInfo.toString());
            sb.append(",and pushMessageInfo is ").append(pushMessageInfo.toString());
            //展示Push的通知
            showNotification(context, pushMessageInfo);
        } catch (Exception e) {
            MyLog.d(TAG,"push error:"+e.getMessage());
            sb.append(",but push is error e message = ").append(e.getMessage());
        }
        sb.append("touch onMessage end and time is ").append(DateUtil.getStringDate());
        logRecord(sb.toString());
    }

    /**
     * Each field is filled only while null, so the first Context passed in is kept for later
     * calls. The static pool is created once per process with ten threads per available processor,
     * for example 40 threads on a 4-core device.
     */
    private void initVariables(Context context){
        if(this.context ==null)this.context =context;
        if(notificationManager==null)notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(executorService==null)executorService= Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*10);
        if(simpleDateFormat==null) simpleDateFormat=new SimpleDateFormat("dd");
    }
    private void showNotification(Context context, PushMessageInfo pushMessageInfo){
        //判断Push的message是否合法
        if(isMeetShowNotificationCondition(pushMessageInfo)==false)return;
        MyLog.d(TAG, "showPushNotification()");

        //==================构建notification==================
        Notification notification=new Notification();
        notification.icon=R.drawable.icon_notify;
        notification.when=System.currentTimeMillis();
        notification.tickerText=pushMessageInfo.getGoodsItem().title;
        // Null when gotoType is neither 1 nor 2; the notification is then posted without a content
        // intent.
        Intent intent=buildPenddingIntent(context, pushMessageInfo);
        if(intent!=null) {
            //使得Intent互不相同
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            // The push id is the request code, and FLAG_UPDATE_CURRENT would overwrite extras of a
            // matching PendingIntent; because the data URI above differs per call, a match needs
            // the same id in the same millisecond.
            PendingIntent penddingIntent=PendingIntent.getActivity(context,pushMessageInfo.id,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent=penddingIntent;
        }
        // Both content views read goodsItem fields, so goodsItem must be non-null by this point.
        initContentView(notification, pushMessageInfo);
        // Removes the notification from the shade when the user taps it.
        notification.flags|=Notification.FLAG_AUTO_CANCEL;

        //notificationRecord记录，保证下一个通知的id+1
        int notificationId= SharedPrefManager.getNotifyId(context);
        // The id is used before the incremented value is stored. For example, a stored value of 7
        // posts as 7 and stores 8, so consecutive pushes do not replace each other. MessageInfo
        // keeps 7 so the image update replaces this same entry.
        notificationManager.notify(notificationId, notification);
        SharedPrefManager.setNotifyId(context,notificationId+1);

        //有网络的时候才从网络上异步加载图片
        if(NetworkUtil.isNetWorking(context)&&!TextUtils.isEmpty(pushMessageInfo.getGoodsItem().image)) {
            MessageInfo messageInfo = new MessageInfo(notificationId, notification);
            messageInfo.setPushMessageInfo(pushMessageInfo);
            executorService.submit(new LoadAndDisplayImageTask(messageInfo));
        }
        //==========================统计============================
        UserHabitUtil.onPushEvent("get",pushMessageInfo.id); //获取到Push
        // The id is recorded only after a notification is posted, so a push rejected by the
        // version filter or failing above is checked again if it is resent.
        pushIds.add(pushMessageInfo.id);
    }
    /**
     *
     * @param pushMessageInfo
     * @return  true 代表需要显示Push, false 代表需要屏蔽这条Push
     */
    private boolean isMeetShowNotificationCondition(PushMessageInfo pushMessageInfo){
        //===============判断应用版本号是否相同================
        if(!TextUtils.isEmpty(pushMessageInfo.getMultiVersionCode())) {
            //指定了版本号才做版本号对比的操作，否则默认展示这个通知
            int myVersion = PackageUtil.getAppVersion(context);
            boolean isVersionCodeFit = false;
            // Example: "12,13" with app version 13 matches on the second entry and returns true.
            // Entries must be bare digits, because " 13" fails parseInt and is skipped, so "12,
            // 13" rejects version 13.
            String[] versionCodes = pushMessageInfo.getMultiVersionCode().split(",");
            for (String versionCode : versionCodes) {
                try {
                    if (myVersion == Integer.parseInt(versionCode)) {
                        isVersionCodeFit = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isVersionCodeFit) {
                //版本号不适应
                MyLog.d(TAG, "showPushNotification() version not fit!");
                return false;
            }
        }

        return true;
    }
    /**
     * Builds the collapsed view first, then the expanded one; both are filled from the same
     * PushMessageInfo.
     */
    private void initContentView(Notification notification, PushMessageInfo pushMessageInfo){
        initNormalContentView(notification,pushMessageInfo);
        initBigContentView(notification, pushMessageInfo);
    }
    private void initNormalContentView(Notification notification, PushMessageInfo pushMessageInfo){
        // Uses the stored context rather than a parameter, so initVariables must have run.
        notification.contentView=new RemoteViews(context.getPackageName(), R.layout.push_normal_notification);
        notification.contentView.setTextViewText(R.id.tv_goods_supplier, pushMessageInfo.getGoodsItem().supplier);
        notification.contentView.setTextViewText(R.id.tv_goods_cate, getGoodsCateString(pushMessageInfo.getGoodsItem().type));
        notification.contentView.setTextViewText(R.id.tv_goods_desc, pushMessageInfo.getTitle());
        // The price is passed as the format argument of the resource string; the outer
        // String.format then receives the already formatted text.
        notification.contentView.setTextViewText(R.id.tv_goods_price, String.format(context.getString(R.string.txt_goods_price,pushMessageInfo.getGoodsItem().price)));
        notification.contentView.setTextViewText(R.id.tv_notify_time,
                DateUtil.getFormatDateTime(new Date(), "hh:mm"));
        // Only a free_mail value of exactly 1 shows the free-shipping label; any other value hides
        // it.
        if(1==pushMessageInfo.getGoodsItem().free_mail)notification.contentView.setViewVisibility(R.id.tv_goods_free_shipping, View.VISIBLE);
        else notification.contentView.setViewVisibility(R.id.tv_goods_free_shipping, View.GONE);
        if(GoodsItem.GO_TO_OUTSIDE_GOODS_TOPIC== pushMessageInfo.getGoodsItem().type){
            //类型5时隐藏标签和价格一行
            notification.contentView.setViewVisibility(R.id.tv_goods_cate,View.GONE);
            notification.contentView.setViewVisibility(R.id.tv_goods_price,View.GONE);
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initBigContentView(Notification notification,PushMessageInfo pushMessageInfo){
        //bigContentView从Jelly_Bean开始才有

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = new RemoteViews(context.getPackageName(), R.layout.push_rich_notification);
            if(1==pushMessageInfo.getGoodsItem().free_mail)
                notification.bigContentView.setViewVisibility(R.id.tv_goods_free_shipping, View.VISIBLE);
            else notification.bigContentView.setViewVisibility(R.id.tv_goods_free_shipping,View.GONE);
            notification.bigContentView.setTextViewText(R.id.tv_goods_supplier, pushMessageInfo.getGoodsItem().supplier);
            notification.bigContentView.setTextViewText(R.id.tv_goods_cate, getGoodsCateString(pushMessageInfo.getGoodsItem().type));
            notification.bigContentView.setTextViewText(R.id.tv_goods_desc, pushMessageInfo.getTitle());
            notification.bigContentView.setTextViewText(R.id.tv_goods_price, String.format(context.getString(R.string.txt_goods_price,pushMessageInfo.getGoodsItem().price)));
            notification.bigContentView.setTextViewText(R.id.tv_notify_time,
                    DateUtil.getFormatDateTime(new Date(), "hh:mm"));
            // The extra description row is shown only for a non-empty "desc" from the push object,
            // and hidden otherwise.
            if(!TextUtils.isEmpty(pushMessageInfo.getGoodDesc())) {
                notification.bigContentView.setTextViewText(R.id.tv_goods_rice_desc, pushMessageInfo.getGoodDesc());
                notification.bigContentView.setViewVisibility(R.id.tv_goods_rice_desc, View.VISIBLE);
            } else notification.bigContentView.setViewVisibility(R.id.tv_goods_rice_desc,View.GONE);
            if(GoodsItem.GO_TO_OUTSIDE_GOODS_TOPIC== pushMessageInfo.getGoodsItem().type){
                //类型5时隐藏标签和价格一行
                notification.bigContentView.setViewVisibility(R.id.tv_goods_cate,View.GONE);
                notification.bigContentView.setViewVisibility(R.id.tv_goods_price,View.GONE);
            }
            // High priority is set only on this path, so devices below Jelly Bean keep the default
            // priority.
            notification.priority=Notification.PRIORITY_HIGH;
        }
    }
    /**
     * Any type not matched by the three cases falls back to the same label as an inside goods
     * detail.
     */
    private String getGoodsCateString(int goodsType) {
        String goodsCateString = "";
        switch (goodsType) {
            case GoodsItem.GO_TO_INSIDE_GOODS_DETAIL:
                goodsCateString=context.getString(R.string.txt_push_title1);
                break;
            case GoodsItem.GO_TO_OUTSIDE_GOODS_DETAIL:
                goodsCateString=context.getString(R.string.txt_push_title2);
                break;
            case GoodsItem.GO_TO_OUTSIDE_INEXPENSIVE_DETAIL:
                goodsCateString=context.getString(R.string.txt_push_title3);
                break;
            default:
                goodsCateString=context.getString(R.string.txt_push_title1);
        }
        return goodsCateString;
    }
    /**
     *  构建跳转到指定Activity的Intent
     */
    private Intent buildPenddingIntent(Context context, PushMessageInfo pushMessageInfo){
        Intent intent = null;
        switch (pushMessageInfo.gotoType) {
            case PushMessageInfo.GOTO_TYPE_H5_WEB:
                intent= new Intent(context, MallActivity.class);

                intent.putExtra("webview_load_url", pushMessageInfo.getGoodsItem().url);
                intent.putExtra("GoodsItem", pushMessageInfo.getGoodsItem());
                intent.putExtra("push_id",pushMessageInfo.id);
                intent.putExtra("is_from_push",true);
                break;
            case PushMessageInfo.GOTO_TYPE_APP_ACTIVITY:
                intent = new Intent(context, SubjectDetailActivty.class);
                GoodsSubject goodsSubject=new GoodsSubject();
                goodsSubject.id=pushMessageInfo.getGoodsItem().id;
                intent.putExtra("GoodsSubject",goodsSubject);
                intent.putExtra("push_id",pushMessageInfo.id);
                intent.putExtra("is_from_push",true);
                break;
        }
        return intent;
    }
    /**
     * Runs on the handler's thread. Bitmaps are placed in the views, then notify with the stored
     * id replaces the earlier notification; only after that call are the bitmaps recycled and
     * cleared from MessageInfo. If only the big bitmap arrived, the small image slot keeps its
     * layout default.
     */
    private synchronized void updateNotificationIconFromNet(MessageInfo messageInfo){
        try {
            if(messageInfo.getBitmap()!=null) {
                messageInfo.notification.contentView.setImageViewBitmap(R.id.img_notification, messageInfo.getBitmap());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    messageInfo.notification.bigContentView.setImageViewBitmap(R.id.img_notification, messageInfo.getBitmap());
                }
            }
            // Only set on Jelly Bean and later, where the task downloads this bitmap at all.
            if(messageInfo.getBigBitmap()!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)   {
                messageInfo.notification.bigContentView.setImageViewBitmap(R.id.img_goods_rich_desc, messageInfo.getBigBitmap());
            }
            // Re-posting the same Notification object under the same id makes the system redraw
            // that entry instead of adding a new one.
            notificationManager.notify(messageInfo.notificationId, messageInfo.notification);
            //回收Bitmap
            if(messageInfo.getBitmap()!=null&&!messageInfo.getBitmap().isRecycled()){
                messageInfo.getBitmap().recycle();
                messageInfo.setBitmap(null);
            }
            if(messageInfo.getBigBitmap()!=null&&!messageInfo.getBigBitmap().isRecycled()){
                messageInfo.getBigBitmap().recycle();
                messageInfo.setBigBitmap(null);
            }
        }catch(Exception e){
                e.printStackTrace();
        }
        MyLog.d(TAG,"updateNotificsationIconFromNet()");
    }
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        MyLog.d(TAG,"onNotificationClicked()");

    }


    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        MyLog.d(TAG,"onSetTags()");

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        MyLog.d(TAG,"onUnbind()");

    }

    /**
     * Any exception, including one from a null byte array, is logged and yields null;
     * decodeByteArray also returns null for bytes it cannot decode, so callers must handle a null
     * result.
     */
    private Bitmap getBitmapFromNet(String imgUrl){
        Bitmap bitmap=null;
        try {
            byte[] datas=FileUtils.getImage(imgUrl);
            int dataLength=datas.length;
            bitmap= BitmapFactory.decodeByteArray(datas,0,dataLength);
        }catch(Exception e){
            MyLog.d(TAG,"getBitmapFromNet error:"+e.getMessage());
        }
        return bitmap;
    }

    private Bitmap decodeSampledBitmapFromInputStream(InputStream inputStream){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 只解析图片尺寸
        options.inJustDecodeBounds = true;
        // 调用这个方法的时候options的outWidth,outHeight,outMimeTye都获取到了值
        BitmapFactory.decodeStream(inputStream,null, options);
        // 调用方法计算 inSampleSize 的值
        options.inSampleSize=calculateInSampleSize(options, 72, 72);
        // 这里一定要将其设置回false，因为之前我们将其设置成了true
        options.inJustDecodeBounds = false;
        Bitmap bitmap=BitmapFactory.decodeStream(inputStream,null, options);
        return bitmap;
    }
    /**
     * Returns the nearer of the rounded ratios. Example: a 300x200 image with a 72x72 target gives
     * a height ratio of round(2.78)=3 and a width ratio of round(4.17)=4, so the sample size is 3.
     * Images within the target keep 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
        //  源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            //  计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio :widthRatio;
        }
        return inSampleSize;
    }
    /**
     * 存储从服务器解析到的Push信息
     */
    private static final class PushMessageInfo{
        /**
         * Falls back to 0 when the push object is missing or has no id, which affects duplicate
         * detection in onMessage.
         */
        private int id;
        private String title;
        private String goodImageUrl;
        private String goodDesc;
        private GoodsItem goodsItem;
        private GoodsSubject goodsSubject;
        private int gotoType;
        private String multiVersionCode;//允许显示的版本号，以逗号分隔

        /**
         * Values of gotoType that buildPenddingIntent turns into an intent; other values leave the
         * notification with no tap target.
         */
        public static final int GOTO_TYPE_H5_WEB=1;
        public static final int GOTO_TYPE_APP_ACTIVITY=2;
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGoodImageUrl() {
            return goodImageUrl;
        }

        public void setGoodImageUrl(String goodImageUrl) {
            this.goodImageUrl = goodImageUrl;
        }

        public String getGoodDesc() {
            return goodDesc;
        }

        public void setGoodDesc(String goodDesc) {
            this.goodDesc = goodDesc;
        }

        public GoodsItem getGoodsItem() {
            return goodsItem;
        }

        public void setGoodsItem(GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
        }

        public int getGotoType() {
            return gotoType;
        }

        public void setGotoType(int gotoType) {
            this.gotoType = gotoType;
        }

        public String getMultiVersionCode() {
            return multiVersionCode;
        }

        public void setMultiVersionCode(String multiVersionCode) {
            this.multiVersionCode = multiVersionCode;
        }

        public GoodsSubject getGoodsSubject() {
            return goodsSubject;
        }

        public void setGoodsSubject(GoodsSubject goodsSubject) {
            this.goodsSubject = goodsSubject;
        }

        @Override
        public String toString() {
            return "PushMessageInfo{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", goodImageUrl='" + goodImageUrl + '\'' +
                    ", goodDesc='" + goodDesc + '\'' +
                    ", goodsItem=" + goodsItem +
                    ", goodSubject=" + goodsSubject+
                    ", gotoType=" + gotoType +
                    ", multiVersionCode='" + multiVersionCode + '\'' +
                    '}';
        }

    }
    /**
     * 从网络异步加载通知图片
     */
    private final class LoadAndDisplayImageTask implements Runnable{
        /**
         * The inner class can reach the enclosing receiver's handler and getBitmapFromNet.
         */
        private MessageInfo messageInfo;
        public LoadAndDisplayImageTask(MessageInfo messageInfo){
            this.messageInfo=messageInfo;
        }
        @Override
        public void run() {
            // The small icon comes from the goods image and the expanded image from the push's
            // "image" URL, each downloaded in turn on this pool thread.
            if(messageInfo!=null){
              try {
                  Bitmap goodsIcon = null, goodsDescIcon = null;
                  //==============网络操作，获取到Bitmap===============
                  goodsIcon = getBitmapFromNet(messageInfo.getPushMessageInfo().goodsItem.image);
                  MyLog.d("cexo", "Push goodsIcon:" + goodsIcon);
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                      goodsDescIcon = getBitmapFromNet(messageInfo.getPushMessageInfo().getGoodImageUrl());

                  //放入消息对象，并更新通知
                  if (goodsIcon != null || goodsDescIcon != null) {
                      messageInfo.setBitmap(goodsIcon);
                      messageInfo.setBigBitmap(goodsDescIcon);
                      //===========交给Handler更新通知================
                      Message.obtain(handler, MSG_UPDATE_NOTIFICATION_ICON, messageInfo).sendToTarget();
                  }
              }catch (Exception e){
                  MyLog.d(TAG,"push getBitmapFromNet error:"+ e.getMessage());
                  e.printStackTrace();
              }
            }
        }
    }

    /**
     * 存储通知对象和通知图标
     */
    private final class MessageInfo{
        /**
         * Holds the id the notification was first posted under, so the update replaces that entry.
         */
        private int notificationId;
        /**
         * Holds the same object that was already posted, so the handler can change its RemoteViews
         * and post it again.
         */
        private Notification notification;
        /**
         * Set by the download task and cleared after the handler recycles it.
         */
        private Bitmap bitmap;
        private Bitmap bigBitmap;
        private PushMessageInfo pushMessageInfo;

        public MessageInfo(int notificationId, Notification notification) {
            this.notificationId = notificationId;
            this.notification = notification;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBigBitmap() {
            return bigBitmap;
        }

        public void setBigBitmap(Bitmap bigBitmap) {
            this.bigBitmap = bigBitmap;
        }

        public PushMessageInfo getPushMessageInfo() {
            return pushMessageInfo;
        }

        public void setPushMessageInfo(PushMessageInfo pushMessageInfo) {
            this.pushMessageInfo = pushMessageInfo;
        }
    }
    /**
     * Each call starts its own thread that creates the log directory if needed and appends one
     * line to push.log. Traces from overlapping calls may be written in any order, and write
     * errors are only printed.
     */
    private void logRecord(final String log){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File f=new File(recordPath, "push.log");
                    f.getParentFile().mkdirs();
                    BufferedWriter bw=new BufferedWriter(new FileWriter(f, true));
                    bw.write(log+"\n");
                    bw.flush();
                    bw.close();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
