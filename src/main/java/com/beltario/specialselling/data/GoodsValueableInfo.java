/*
 * Records one user vote on a goods or topic entry by id, with a flag for whether sending it to the
 * server failed.
 */
package com.beltario.specialselling.data;

public class GoodsValueableInfo {
    public static final String TYPE_GOODS = "goods";
    public static final String TYPE_TOPIC = "topic";
    public static final int USER_OPEARATE_VALUE = 0;
    public static final int USER_OPEARATE_UNVALUE = 1;
    //标记用户是否点赞
    public int userOperateType = USER_OPEARATE_VALUE; //0：值得购买 1:不值得购买
    //点赞上报是否失败(上报失败则会重新上报)
    public boolean reportFailed = false;

    public int id;

    public String type;

    public GoodsValueableInfo() {
    }

    /**
     * Constructors that omit type leave it null. Those that omit the vote keep USER_OPEARATE_VALUE
     * (0).
     */
    public GoodsValueableInfo(int id) {
        this.id = id;
    }

    public GoodsValueableInfo(int id, int userOperateInfo) {
        this.id = id;
        this.userOperateType = userOperateInfo;
    }

    public GoodsValueableInfo(int id, int userOperateInfo, String type) {
        this.id = id;
        this.userOperateType = userOperateInfo;
        this.type = type;
    }
}
