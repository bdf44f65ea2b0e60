/*
 * Checks, sends and retries user votes on goods and topics, and builds share data for them. Each
 * vote is read through GoodsValueableDBHelper, which keeps votes on disk and in a shared cache. A
 * single vote goes out as a GET request. If there is no network, the request errors, or the server
 * status is not 1, the vote is stored with reportFailed set. reportUserValueableFailedInfo later
 * sends every flagged vote in one request, and on status 1 stores them again with the flag
 * cleared. Database writes from network callbacks run on the helper's single-thread executor, one
 * at a time.
 */
package com.beltario.specialselling.helper;

import android.content.Context;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.data.ShareInfo;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailHelper {
    private static final String VALUEABLE_PEPORT_FAILED_REQUEST = "valueableReport";
    private static final String POINT_VALUEABLE_REQUEST = "pointValueable";
    /**
     * Static, so only one batch report runs at a time across all DetailHelper objects. It is set
     * before the request and cleared in each of its callbacks.
     */
    private static boolean isReporting = false;

    /**
     * True only when a vote is stored for this id under the same type and is the worth-buying vote
     * (0). A vote stored for this id under the other type gives false.
     */
    public boolean isUserAleadyPointValueable(int id,String type) {
        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
        GoodsValueableInfo info = dbHelper.getUserOperateInfoById(id);
        if(info == null || !info.type.equals(type)) {
            return false;
        }
        return info.userOperateType == GoodsValueableInfo.USER_OPEARATE_VALUE;
    }

    /**
     * Same check as above, but for the not-worth-buying vote (1).
     */
    public boolean isUserAleadyPointUnValueable(int id,String type) {
        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
        GoodsValueableInfo info = dbHelper.getUserOperateInfoById(id);
        if(info == null || !info.type.equals(type)) {
            return false;
        }
        return info.userOperateType == GoodsValueableInfo.USER_OPEARATE_UNVALUE;
    }

    /**
     * True when any vote is stored for this id under this type, whatever its value.
     */
    public boolean isUserAleadyOperate(int id,String type) {
        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
        GoodsValueableInfo info = dbHelper.getUserOperateInfoById(id);
        if(info == null || !info.type.equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * Starts the batch report only if at least one stored vote is flagged failed. The failed list
     * comes from the cache, so it is empty until the cache is loaded.
     */
    public void reportUserValueableFailedInfo(Context context) {
        final GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
        ArrayList<GoodsValueableInfo> reportFailedInfo = dbHelper.getAllReportFailedInfo();
        if(reportFailedInfo != null && reportFailedInfo.size() != 0) {
            requestUserFailedValueable(context);
        }
    }

    /**
     * Sends one vote as query parameters. For example, id 42, vote 0 and type goods give
     * ...qt=pointValueable&id=42&operatetype=0&type=goods. A successful reply stores nothing here.
     */
    public void requestUserPointValueable(Context context, final GoodsValueableInfo info) {
        String pointlike_url = "http://api.shop.example/v1.php?qt=" + POINT_VALUEABLE_REQUEST +
            "&id=" + info.id + "&operatetype=" + info.userOperateType + "&type="+ info.type;

        MyLog.d("DBUtil","requestPointLike url =  " + pointlike_url);

        NetConnectTask netTask = new NetConnectTask(context);
        netTask.setListener(new NetConnectTask.TaskListener() {
            // With no network, the vote is written with reportFailed set on the executor thread,
            // so a later batch report can resend it.
            public void onNoNetworking() {
                GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        info.reportFailed = true;
                        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
                        dbHelper.putOperatorInfo(info);
                    }
                });
            }

            public void onNetworkingError() {
                GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        info.reportFailed = true;
                        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
                        dbHelper.putOperatorInfo(info);
                    }
                });
            }

            // Only a parsed status of exactly 1 counts as accepted. Any other status marks the
            // vote failed, the same as a network error.
            public void onPostExecute(byte[] data) {
                MyLog.d("DBUtil","requestPointLike-----------onPostExecute: " + new String(data));
                try {
                    JSONObject serverResult = new JSONObject(new String(data));
                    int status = JsonParse.parseResultStatus(serverResult);
                    // A JSON parse error marks the vote failed as well, through onNetworkingError.
                    if(status != 1) {
                        // 上报失败则记录下来, 之后重新上报
                        GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                info.reportFailed = true;
                                GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
                                dbHelper.putOperatorInfo(info);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onNetworkingError();
                }
            }
        });
        netTask.execute(pointlike_url, null, null, NetworkUtil.getSendHeader(context));
    }

    /**
     * Joins each vote as id=..&operatetype=..&type=..; and wraps the result as the action value of
     * one JSON object. Ids 3 (vote 0, goods) and 9 (vote 1, topic) give
     * {"action":"id=3&operatetype=0&type=goods;id=9&operatetype=1&type=topic;"}. An empty list
     * gives {"action":""}.
     */
    private String getValueableFailedRequestContent(ArrayList<GoodsValueableInfo> reportFailedInfo) {
        StringBuilder builder = new StringBuilder();
        for(GoodsValueableInfo info : reportFailedInfo) {
            builder.append("id=" + info.id + "&operatetype=" + info.userOperateType + "&type=" + info.type + ";");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"action\":\"").append(builder.toString()).append("\"");
        sb.append("}");
        MyLog.d("DBUtil","getValueableFailedRequestContent:" + sb.toString());
        return sb.toString();
    }

    private void requestUserFailedValueable(Context context) {
        // A call made while a batch is in flight returns at once without sending anything.
        if(!isReporting) {
            String likeUrl = "http://api.shop.example/v1.php?qt=" + VALUEABLE_PEPORT_FAILED_REQUEST;
            // Set before the request starts, so a second call made before any callback runs sees
            // it true.
            isReporting = true;
            MyLog.d("DBUtil","requestUserFailedValueable url =  " + likeUrl + ",isReporting = " + isReporting);
            // The records sent now; a vote that fails while this batch is in flight is not in it.
            final ArrayList<GoodsValueableInfo> sentInfo = GoodsValueableDBHelper.getInstance().getAllReportFailedInfo();
            NetConnectTask netTask = new NetConnectTask(context);
            netTask.setListener(new NetConnectTask.TaskListener() {
                // On failure only the flag is cleared. The records keep reportFailed, so a later
                // call sends them again.
                public void onNoNetworking() {
                    isReporting = false;
                }

                public void onNetworkingError() {
                    isReporting = false;
                }

                public void onPostExecute(byte[] data) {
                    MyLog.d("DBUtil","requestUserFailedValueable-----------onPostExecute: " + new String(data));
                    try {
                        JSONObject serverResult = new JSONObject(new String(data));
                        int status = JsonParse.parseResultStatus(serverResult);
                        // Clears reportFailed on every record that was sent.
                        if(status == 1) {
                            // The sent records are the cache's own objects, so clearing
                            // reportFailed updates the cache too before each record is written
                            // back to disk.
                            GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
                                    for(GoodsValueableInfo info : sentInfo) {
                                        info.reportFailed = false;
                                        dbHelper.putOperatorInfo(info);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared whether or not the reply parsed, so a bad reply does not block later
                    // batches.
                    isReporting = false;
                }
            });
            netTask.execute(likeUrl, getValueableFailedRequestContent(sentInfo), null, NetworkUtil.getSendHeader(context));
        }
    }

    /**
     * Writes the vote on the calling thread, unlike the network callbacks, which use the executor.
     */
    public void persistenceGoodsValueableInfo(GoodsValueableInfo info) {
        GoodsValueableDBHelper dbHelper = GoodsValueableDBHelper.getInstance();
        dbHelper.putOperatorInfo(info);
    }
    
    /**
     * For example, title Mug, price 9.9 and free_mail 1 give shareText 【Mug 9.9 X】 and circle
     * title Mug9.9X, where X is the free_shipping string. With free_mail 0, the text has a space
     * before 】.
     */
    public ShareInfo initGoodsShareInfo(GoodsItem item, Context context) {
        ShareInfo shareInfo = new ShareInfo();
        // shareUrl takes the item's url, while weiXinSharedUrl takes share_url.
        shareInfo.shareUrl = item.url;
        shareInfo.shareImage = item.image;
        String shipMsg = "";
        if (item.free_mail == 1) {
            shipMsg = context.getString(R.string.free_shipping);
        }
        shareInfo.shareText = "【" + item.title + " " + item.price + " " + shipMsg + "】";
        shareInfo.circleFrientSharedTitle = item.title + item.price + shipMsg;
        shareInfo.weiXinSharedUrl = item.share_url;
        shareInfo.type = GoodsValueableInfo.TYPE_GOODS;
        return shareInfo;
    }

    /**
     * Uses share_url for both links and adds a fixed prompt after a comma to the title. type is
     * TYPE_TOPIC.
     */
    public ShareInfo initSubjectShareInfo(GoodsSubject subject, Context context) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.shareUrl = subject.share_url;
        shareInfo.shareImage = subject.image;
        shareInfo.shareText = subject.title + "," + "快去看看吧";
        shareInfo.circleFrientSharedTitle = subject.title;
        shareInfo.weiXinSharedUrl = subject.share_url;
        shareInfo.type = GoodsValueableInfo.TYPE_TOPIC;
        return shareInfo;
    }
}
