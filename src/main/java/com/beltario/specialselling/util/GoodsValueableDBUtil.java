/*
 * Stores each goods item's like or dislike record in a SnappyDB database keyed by the goods id as
 * a string, and mirrors the records in a static SparseArray. Every operation opens the database,
 * does its work and closes it again. initAleadyOperatorInfos loads all records into the array;
 * after that, lookups are answered from memory and putOperatorInfo updates both tiers. Before that
 * load, or after a failed one, lookups read the database. getAllReportFailedInfo reads only the
 * array, so the load must have succeeded before it is called.
 */
package com.beltario.specialselling.util;

import android.util.SparseArray;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.data.GoodsValueableInfo;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/***
 * 商品点赞差评信息的本地存储工具
 * 
 */
public class GoodsValueableDBUtil {

    private static final String TAG = "DBUtil";

    private static final String GOODS_LIKE_INFO = "goods_like_info";

    /**
     * A single-thread executor offered to callers for running database work in order; nothing in
     * this class submits to it.
     */
    public static Executor GoodsDBexecutor = Executors.newSingleThreadExecutor();

    /**
     * Static and shared by every instance; null means the records have not been loaded.
     */
    private static SparseArray<GoodsValueableInfo> mOperatInfos;

    private static final int INVIALID_VAKUE = -23;

    /**
     * Sentinel record with id -23, used as the SparseArray default so a miss can be told apart
     * from a stored record.
     */
    private static final GoodsValueableInfo invialidInfo = new GoodsValueableInfo(INVIALID_VAKUE);


    public static GoodsValueableDBUtil getInstance() {
        // A new instance on each call; since all state is static, the instances share it.
        return new GoodsValueableDBUtil();
    }

    private GoodsValueableDBUtil() {
    }

    /**
     * 获取本地商品点赞或差评数据的信息存储对象
     *
     * @return
     * @throws SnappydbException
     */
    private DB getGoodsLikeInfoDB() throws SnappydbException {
        // Opens the goods_like_info database with the application as context; each caller must
        // close what it opens.
        return DBFactory.open(MyApplication.getInstance(), GOODS_LIKE_INFO);
    }

    /**
     * 关闭DB连接
     *
     * @param db
     */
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
     * 初始化已操作数据的缓存
     */
    public void initAleadyOperatorInfos() {
        getOperatorInfos();
        MyLog.d(TAG, "has exec initAleadyOperatorInfos");
    }

    /**
     * 点赞和差评数据滞后存储本地
     *
     * @param info 商品点赞差评信息
     */
    public void putOperatorInfo(GoodsValueableInfo info) {
        try {
            DB goodsDB = getGoodsLikeInfoDB();
            try {
                // The memory cache changes only after the database put succeeds; if the cache is
                // not loaded yet, the record reaches memory on the next load.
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
     * 从本地DB中读取全部操作信息放入缓存
     */
    private void getOperatorInfos() {
        DB goodsDB = null;
        KeyIterator it = null;
        try {
            goodsDB = getGoodsLikeInfoDB();
            it = goodsDB.allKeysIterator();
            //初始化分配内存，不需要就直接从本地文件中取
            if (mOperatInfos == null) {
                mOperatInfos = new SparseArray<GoodsValueableInfo>();
            }
            while (it.hasNext()) {
                // next(1) returns a batch of at most one key, read as key[0].
                String[] key = it.next(1);
                // Keys are parsed as integers; only ids above zero are loaded, so a record stored
                // under 0 or a negative id stays on disk only.
                if (Integer.valueOf(key[0]) > 0) {
                    GoodsValueableInfo info = goodsDB.getObject(key[0], GoodsValueableInfo.class);
                    // Indexed by the id inside the stored record, not by the database key string.
                    mOperatInfos.put(info.id, info);
                    MyLog.d("ApplicationTest", "value = " + key[0] + ",value =" + info.userOperateType);
                }
            }
        } catch (SnappydbException e) {
            e.printStackTrace();
            // A cache that could not be read whole is dropped, so lookups read the disk again.
            mOperatInfos = null;
        } finally {
            // The iterator is closed before the database that produced it.
            if (it != null) {
                it.close();
            }
            if (goodsDB != null) {
                close(goodsDB);
            }
        }
    }

    /**
     * 根据商品id返回商品点赞差评信息
     *
     * @param goodsId
     * @return
     */
    public GoodsValueableInfo getUserOperateInfoById(int goodsId) {

        //有缓存就从缓存中查找，没有缓存就从本地获取
        GoodsValueableInfo info = null;
        if (mOperatInfos != null) {
            // Once the cache exists it alone answers: a miss returns null without reading the
            // database.
            info = mOperatInfos.get(goodsId, invialidInfo);
            if (info.id == INVIALID_VAKUE) {
                info = null;
            }
        } else {

            try {
                DB goodsDB = getGoodsLikeInfoDB();
                try {
                    // Any SnappydbException is printed and null is returned.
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
     * 获取上报失败的全部点赞差评信息
     *
     * @return
     */
    public ArrayList<GoodsValueableInfo> getAllReportFailedInfo() {
        ArrayList<GoodsValueableInfo> list = new ArrayList<GoodsValueableInfo>();
        // Iterating by index visits the entries in ascending goods id order, as SparseArray keeps
        // its keys sorted.
        int size = mOperatInfos.size();
        for (int i = 0; i < size; i++) {
            int key = mOperatInfos.keyAt(i);
            GoodsValueableInfo info = mOperatInfos.get(key);
            if (info.reportFailed) {
                list.add(info);
            }
            MyLog.d(TAG, "getAllReportFailedInfo key = " + key + ",info id = " + info.id + ",info.value = " + info.userOperateType);

        }
        return list;
    }
}
