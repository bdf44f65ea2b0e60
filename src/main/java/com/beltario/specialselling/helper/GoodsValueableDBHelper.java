/*
 * Stores user votes in a SnappyDB store keyed by the id as a string, with a static SparseArray
 * cache that getOperatorInfos fills from disk. getInstance makes a new object on each call, but
 * all state is static, so every object shares the one cache. Each read or write opens the store
 * and closes it afterwards. Until the cache is loaded, lookups by id read the disk and the
 * failed-vote list is empty.
 */
package com.beltario.specialselling.helper;

import android.util.SparseArray;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.util.MyLog;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GoodsValueableDBHelper {

    private static final String GOODS_LIKE_INFO = "goods_like_info";
    /**
     * A single thread, so the writes handed to it run one after another in the order given.
     */
    public static Executor GoodsDBexecutor = Executors.newSingleThreadExecutor();

    private static final String TAG = "DBUtil";
    /***
     * 用户的点赞信息, 以 id 为键缓存
     */
    private static SparseArray<GoodsValueableInfo> mOperatInfos;
    /**
     * The sentinel's id. Ids loaded from disk are above 0, so those never equal it.
     */
    private static final int INVIALID_VAKUE = -23;
    private static final GoodsValueableInfo invialidInfo
            = new GoodsValueableInfo(INVIALID_VAKUE);

    public static GoodsValueableDBHelper getInstance() {
        return new GoodsValueableDBHelper();
    }

    private GoodsValueableDBHelper() {

    }

    private DB getGoodsLikeInfoDB() throws SnappydbException {
        return DBFactory.open(MyApplication.getInstance(), GOODS_LIKE_INFO);
    }

    private void close(DB db) {
        try {
            if (db.isOpen()) {
                db.close();
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before cached lookups and getAllReportFailedInfo can see stored votes. Running it
     * again merges the disk contents into the same cache.
     */
    public void initAleadyOperatorInfos() {
        getOperatorInfos();
        MyLog.d(TAG, "has exec initAleadyOperatorInfos");
    }

    /**
     * Writes to disk first. The cache is updated only if it is loaded and the disk write did not
     * throw, and the store is closed either way.
     */
    public void putOperatorInfo(GoodsValueableInfo info) {
        try {
            DB goodsDB = getGoodsLikeInfoDB();
            try {
                goodsDB.put(String.valueOf(info.id), info);
                if (mOperatInfos != null) {
                    mOperatInfos.put(info.id, info);
                }
            } finally {
                close(goodsDB);
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads keys one at a time and loads each whose numeric value is above 0, so keys 12 and 0
     * load only 12.
     */
    private void getOperatorInfos() {
        DB goodsDB = null;
        KeyIterator keyIterator = null;
        try {
            goodsDB = getGoodsLikeInfoDB();
            keyIterator = goodsDB.allKeysIterator();
            if (mOperatInfos == null) {
                mOperatInfos = new SparseArray<GoodsValueableInfo>();
            }
            while (keyIterator.hasNext()) {
                final String[] next = keyIterator.next(1);
                if (Integer.valueOf(next[0]) > 0) {
                    GoodsValueableInfo goodsInfo =
                            goodsDB.getObject(next[0], GoodsValueableInfo.class);
                    mOperatInfos.put(goodsInfo.id, goodsInfo);
                    MyLog.d("ApplicationTest", "value = " + next[0] + ",value =" + goodsInfo.userOperateType);
                }
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
            // A cache that could not be read whole is dropped, so lookups read the disk again.
            mOperatInfos = null;
        } finally {
            if (keyIterator != null) {
                keyIterator.close();
            }
            if (goodsDB != null) {
                close(goodsDB);
            }
        }
    }

    public GoodsValueableInfo getUserOperateInfoById(int goodsId) {
        GoodsValueableInfo info = null;
        if (mOperatInfos != null) {
            // An absent id returns the sentinel, which is turned into null. With id 5 cached,
            // looking up 7 gives null.
            info = mOperatInfos.get(goodsId, invialidInfo);
            if(info.id == INVIALID_VAKUE) {
                info = null;
            }
        } else {
            // With no cache, reads the disk. Any store error is printed and leaves the result
            // null.
            try {
                DB goodsDB = getGoodsLikeInfoDB();
                try {
                    info = goodsDB.getObject(String.valueOf(goodsId), GoodsValueableInfo.class);
                } finally {
                    close(goodsDB);
                }
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 返回所有上报失败的点赞信息 用于失败的处理
     */
    public ArrayList<GoodsValueableInfo> getAllReportFailedInfo() {
        // Returns the cache's own objects, so changing them changes the cache.
        ArrayList<GoodsValueableInfo> failedInfo = new ArrayList<GoodsValueableInfo>();
        if (mOperatInfos != null) {
            int size = mOperatInfos.size();
            for (int i = 0; i < size; i++) {
                int id = mOperatInfos.keyAt(i);
                GoodsValueableInfo info = mOperatInfos.get(id);
                if (info.reportFailed) {
                    failedInfo.add(info);
                }
                MyLog.d(TAG, "getAllReportFailedInfo key = " + id
                        + ",info id = " + info.id + ",info.value = " + info.userOperateType);
            }
        }
        return failedInfo;
    }
}
