/*
 * Turns server JSON responses into flat lists of BigItem rows, each carrying the layout type the
 * list view uses. The page methods pick named nodes out of the response and pass arrays to
 * parseList or single objects to parseObject, which map elements to model classes through Gson. An
 * element whose JSON access fails is logged and skipped, so it drops only itself. A static flag
 * marks the first ordinary goods row with a sale section header; once set by any page it stays set
 * until destroy clears it. The status and page-info helpers read optional fields and fall back to
 * defaults.
 */
package com.beltario.specialselling.util;

import com.google.gson.Gson;
import com.beltario.specialselling.data.BigItem;
import com.beltario.specialselling.data.GoodsDetail;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.PageInfo;
import com.beltario.specialselling.data.Plate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

    // json中的status
    public static final String STATUS = "status";

    // topic节点
    private static final String NODE_TOPIC_GOOD_LIST = "good_list";
    /**
     * TOPIC and NODE_TOPIC hold the same node name.
     */
    private static final String TOPIC = "topic";
    private static final String PLATE = "plate";
    private static final String INEXPENSIVE = "inexpensive";
    private static final String NODE_TOPIC = "topic";

    /**
     * Codes that choose the branch in parseList and parseObject; TYPE_TOPIC is handled only by
     * parseObject.
     */
    private static final int TYPE_LIST = 1;
    private static final int TYPE_TOPIC = 2;
    private static final int TYPE_INEXPENSIVE = 3;
    private static final int TYPE_BANNER = 5;
    private static final int TYPE_PLATE = 6;

    private static final String TAG = "JsonParse";


    /**
     * decide which position need to set a section
     */
    private static boolean isSettedSaleGoodSection;

    /**
     * 首页解析数据:其中包含<br>
     * 1、专题<br>
     * 2、板块<br>
     * 3、平价专题<br>
     * 4、普通商品列表
     *
     * @param result
     * @param pi
     * @return
     * @throws Exception
     */
    public static List<BigItem> parseHomeList(JSONObject result, int pi) throws Exception {
        // Rows are added in a fixed order: topic, plates, inexpensive goods, then ordinary goods,
        // each only when its node is present.
        List<BigItem> lItems = new ArrayList<BigItem>();

        // isNull is true for a missing key as well as for a JSON null, so an absent node is
        // skipped without an exception.
        if (!result.isNull(TOPIC)) {
            // 首页第一个topic为商品专题列表中的topic 处理方式一致
            lItems.add(JsonParse.parseObject(result.getJSONObject(TOPIC), TYPE_TOPIC, 0));
        }


        if (!result.isNull(PLATE)) {
            // All plates are collapsed into a single plates row.
            lItems.addAll(parseList(result.getJSONArray(PLATE), TYPE_PLATE, 0));
        }

        // 平价专题
        if (!result.isNull(INEXPENSIVE)) {
            // Adds one inexpensive row, even when the array is empty.
            lItems.addAll(parseList(result.getJSONArray(INEXPENSIVE), TYPE_INEXPENSIVE, 0));
        }

        if (!result.isNull("list")) {
            // With pageType 0 the first goods row gets the sale header unless the flag is set; for
            // example, a second page loaded without destroy in between gets no header.
            lItems.addAll(parseList(result.getJSONArray("list"), TYPE_LIST, 0));
        }


        return lItems;
    }

    /**
     * 商品专题列表内容部分
     *
     * @param result
     * @return
     * @throws Exception
     */
    public static List<BigItem> parseSubjectDetailList(JSONObject result) throws Exception {
        List<BigItem> items = new ArrayList<>();
        BigItem bigItem = new BigItem();
        // The header row always comes first. If "topic" is missing, getJSONObject throws and
        // the whole parse fails.
        bigItem.layoutType = BigItem.Type.LAYOUT_SUBJECT_DETAIL;
        JSONObject jsObject = result.getJSONObject(NODE_TOPIC);
        // The node is mapped to GoodsSubject by Gson from its JSON text.
        GoodsSubject goodsSubject = gsonToObject(jsObject.toString(), GoodsSubject.class);
        bigItem.goodsSubject = goodsSubject;
        items.add(bigItem);


        if (!result.isNull(NODE_TOPIC_GOOD_LIST)) {
            // These rows also use pageType 0, so they can take the sale header if no earlier parse
            // has set the flag.
            items.addAll(parseList(result.getJSONArray(NODE_TOPIC_GOOD_LIST), TYPE_LIST, 0));
        }

        // The header is already in the list, so this is always true. The vote bar and the bottom
        // button rows always come after the goods.
        if (items.size() > 0) {
            BigItem sectionItem = new BigItem();
            sectionItem.layoutType = BigItem.Type.LAYOUT_SUBJECT_LAST_OPERATE;
            items.add(sectionItem);
            BigItem footerItem = new BigItem();
            footerItem.layoutType = BigItem.Type.LAYOUT_FLOW_BOTTOM_BUTTON;
            items.add(footerItem);
        }
        return items;
    }

    public static List<BigItem> parseInexpensiveGoodsList(JSONObject result) throws Exception {
        List<BigItem> lItems = new ArrayList<BigItem>();

        if (!result.isNull("list")) {
            // pageType 2 matches no case in the header switch, so these rows never get the sale
            // header and leave the flag untouched.
            lItems.addAll(parseList(result.getJSONArray("list"), TYPE_LIST, 2));
        }
        return lItems;
    }

    public static List<BigItem> parseGoodsTopicList(JSONObject result) throws Exception {
        List<BigItem> lItems = new ArrayList<BigItem>();

        if (!result.isNull("list")) {
            JSONArray jsonArray = result.getJSONArray("list");

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                try {
                    BigItem bigItem = new BigItem();
                    // Each subject becomes its own subject row, the same layout used for the top
                    // topic on the home page.
                    bigItem.layoutType = BigItem.Type.LAYOUT_LIST_SUBJECT;
                    // Each element is mapped to one subject row, in array order.
                    JSONObject jsObject = (JSONObject) jsonArray.get(i);
                    GoodsSubject goodsSubject = gsonToObject(jsObject.toString(), GoodsSubject.class);
                    bigItem.goodsSubject = goodsSubject;
                    lItems.add(bigItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return lItems;
    }

    /**
     * 解析商品详情
     *
     * @param result
     * @return
     * @throws Exception
     */
    public static List<BigItem> parseGoodsDetaillist(JSONObject result) throws Exception {
        List<BigItem> lItems = new ArrayList<BigItem>();

        if (!result.isNull("list")) {
            // Here "list" is a single object, not an array. It becomes one detail row
            // followed by one vote bar row.
            JSONObject jsonObject=  result.getJSONObject("list");
                BigItem bigItem = new BigItem();
                // Mapped to a GoodsDetail by Gson from the node's JSON text.
                GoodsDetail goodsDetail = gsonToObject(jsonObject.toString(), GoodsDetail.class);
                bigItem.goodsDetail = goodsDetail;
                bigItem.layoutType = BigItem.Type.LAYOUT_GOODS_DETAIL;
            lItems.add(bigItem);

            BigItem item= new BigItem();
            item.layoutType = BigItem.Type.LAYOUT_SUBJECT_LAST_OPERATE;
            lItems.add(item);


        }
        return lItems;
    }


    /**
     * 根据Type解析list中的数据
     *
     * @param jsonArray
     * @param type
     * @param pageType
     */
    public static List<BigItem> parseList(JSONArray jsonArray, int type,
                                          int pageType) {
        List<BigItem> bigList = new ArrayList<BigItem>();
        // A type with no case here returns an empty list.
        switch (type) {

            // 解析出普通导购单品列表
            case TYPE_LIST:
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    try {
                        BigItem listItem = new BigItem();
                        listItem.layoutType = BigItem.Type.LAYOUT_LIST_ONE;
                        // Only element 0 can take the header, and only while the static flag is
                        // clear.
                        if (i == 0 && !isSettedSaleGoodSection) {
                            switch (pageType) {

                                case 0:
                                    // 热销精品商品列表上面显示
                                    listItem.listSelectionType =
                                            BigItem.ListSectionType.SALE_GOOD_SECTION_TYPE;
                                    // Setting the flag stops later lists from adding a second
                                    // header until destroy clears it.
                                    isSettedSaleGoodSection = true;
                                    break;
                            }
                        }
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        GoodsItem item = gsonToObject(jsObject.toString(),
                                GoodsItem.class);
                        listItem.goodsItem = item;

                        bigList.add(listItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // 平价商品
            case TYPE_INEXPENSIVE:
                // All inexpensive goods go into one inexpensive row, which is added even when the
                // array is empty.
                ArrayList<GoodsItem> inexpensiveGoodItems = new ArrayList<GoodsItem>();
                BigItem inexpensiveItem = new BigItem();
                inexpensiveItem.layoutType = BigItem.Type.LAYOUT_LIST_INEXPENSIVE;
                int inexpensiveSize = jsonArray.length();
                for (int i = 0; i < inexpensiveSize; i++) {
                    try {
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        GoodsItem item = gsonToObject(jsObject.toString(), GoodsItem.class);
                        inexpensiveGoodItems.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                inexpensiveItem.homeItems = inexpensiveGoodItems;
                bigList.add(inexpensiveItem);
                break;

            // 首页banner Item
            case TYPE_BANNER:
                ArrayList<GoodsItem> homeItems = new ArrayList<GoodsItem>();
                BigItem bigItem = new BigItem();
                bigItem.layoutType = BigItem.Type.LAYOUT_APPLIST_MUTILE;
                int bannerSize = jsonArray.length();
                for (int i = 0; i < bannerSize; i++) {
                    try {
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        GoodsItem item = gsonToObject(jsObject.toString(), GoodsItem.class);
                        // The flag is set before the duplicate check, so contains compares items
                        // that all carry it; equality is whatever GoodsItem.equals defines.
                        item.isFromBanner = true;
                        // Duplicates within one banner array are dropped, leaving one row that
                        // holds all distinct items.
                        if (!homeItems.contains(item)) {
                            homeItems.add(item);
			                }
            			} catch (JSONException e) {
            				e.printStackTrace();
            			}
            		}
                bigItem.homeItems = homeItems;
                bigList.add(bigItem);
                break;


            // Plates are collected into one row and deduplicated by Plate.equals.
            case TYPE_PLATE:
                ArrayList<Plate> plateItems = new ArrayList<Plate>();
                BigItem plateItem = new BigItem();
                plateItem.layoutType = BigItem.Type.LAYOUT_APPLIST_PLATE;
                int plateSize = jsonArray.length();
                for (int i = 0; i < plateSize; i++) {
                    try {
                        JSONObject jsObject = (JSONObject) jsonArray.get(i);
                        Plate item = gsonToObject(jsObject.toString(), Plate.class);
                        if (!plateItems.contains(item)) {
                            plateItems.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                plateItem.plates = plateItems;
                bigList.add(plateItem);
                break;
        }

        return bigList;
    }


    /***
     * 解析话题信息对象
     *
     * @param jsonObject  话题的json对象
     * @param type        TYPE_TOPIC 话题
     * @param pageType
     */
    public static BigItem parseObject(JSONObject jsonObject, int type,
                                      int pageType) {
        BigItem bigItem = new BigItem();

        switch (type) {
            case TYPE_TOPIC:
                // For any other pageType the layout type stays at BigItem's default, and a type
                // other than TYPE_TOPIC returns an empty BigItem.
                if (pageType == 0) {
                    // 首页顶部的topic
                    bigItem.layoutType = BigItem.Type.LAYOUT_LIST_SUBJECT;
                }
                GoodsSubject goodsSubject = gsonToObject(jsonObject.toString(), GoodsSubject.class);
                bigItem.goodsSubject = goodsSubject;
                break;
        }

        return bigItem;
    }

    public static <T> T gsonToObject(String jsonStr, Class<T> mClass) {
        // A fresh Gson per call keeps no state between calls; JSON that does not fit the class
        // makes Gson throw a JsonSyntaxException, which is not a JSONException.
        Gson mGson = new Gson();

        return mGson.fromJson(jsonStr, mClass);
    }

    public static int parseResultStatus(JSONObject jsonPageInfo) {
        try {
            if (!jsonPageInfo.isNull(STATUS)) {
                // getInt also accepts numeric strings: {"status":"200"} gives 200, while {} or a
                // non-numeric status gives -1.
                return jsonPageInfo.getInt(STATUS);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 本接口为解析分页节点信息 :pageinfo<br>
     * 当节点不存在时返回未填充的PageInfo
     *
     * @param result json返回的结果全文
     * @return
     */
    public static PageInfo parsePageInfo(JSONObject result) {
        // Only fields present in pageinfo are set; a null result or missing pageinfo returns an
        // unfilled PageInfo.
        PageInfo pageInfo = new PageInfo();
        if (result != null) {
            // A JSONException on one field stops the rest: if allCount is "abc", nothing is set,
            // because allCount is read first.
            try {
                if (!result.isNull("pageinfo")) {
                    JSONObject jsonPageInfo = result.getJSONObject("pageinfo");

                    if (!jsonPageInfo.isNull("allCount")) {
                        pageInfo.setRecordNum(jsonPageInfo.getInt("allCount"));
                    }
                    if (!jsonPageInfo.isNull("pageSize")) {
                        pageInfo.setPageSize(jsonPageInfo.getInt("pageSize"));
                    }
                    if (!jsonPageInfo.isNull("pageIndex")) {
                        pageInfo.setPageIndex(jsonPageInfo.getInt("pageIndex"));
                    }
                    if (!jsonPageInfo.isNull("pageCount")) {
                        pageInfo.setPageNum(jsonPageInfo.getInt("pageCount"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pageInfo;
    }


    /**
     * 释放一些资源
     */
    public static void destroy(){
        // Clears the flag so the next home parse marks its first goods row again; call it before
        // parsing a fresh home list.
        isSettedSaleGoodSection = false;
    }

}
