/*
 * Holds one goods row, also used for picks and recommended entries, as public fields. type takes
 * the values 1 to 5 named by the GO_TO constants. top and free_mail are 0/1 flags.
 */
package com.beltario.specialselling.data;

import android.graphics.Bitmap;

import java.io.Serializable;

/***
 * 同时对应 商品Item和 精选，更多推荐Item
 */
public class GoodsItem implements Serializable {
    /**
     * These match the type values 1 to 5 listed in the comment on type. GO_TO_INSIDE_GOODS_DETAIL
     * equals the default type of 1.
     */
    public static final int GO_TO_INSIDE_GOODS_DETAIL = 1;
    public static final int GO_TO_OUTSIDE_GOODS_DETAIL = 2;
    public static final int GO_TO_INSIDE_NEWS_DETAIL = 3;
    public static final int GO_TO_OUTSIDE_INEXPENSIVE_DETAIL = 4;
    public static final int GO_TO_OUTSIDE_GOODS_TOPIC = 5;
    public static final String GOODS_ITEM = "GoodsItem";
    public int id;
    public String title;
    //副标题
    public String sub_title;
    //商家
    public String supplier;
    //价格
    public String price;
    //item 的类型, 1:商品列表; 2:H5商品详情; 3:新值得买详情; 4:4毛E族列表(E族值的详情，新值得买的特殊列表); 5:商品专题;
    public int type = 1;
    //原价
    public String original_price;
    //是否置顶,0:不置顶,1:置顶
    public int top = 0;
    //是否有免邮的标示,0:没有免邮标识,1:有免邮标识
    public int free_mail;
    //url 类型为2或者5时,为链接地址
    public String url;
    //如果是商品或者是专题则为展示的图片, 如果值得买则为发布插入的图片
    public String image;
    //推荐人
    public String recommend_person;
    //推荐时间
    public String recommend_time;
    //点击进入这条推荐的详情页的时候的大图
    public String big_image;
    //过期时间
    public String deadline;
    //多少人购买
    public String sold;
    //打折描述
    public String discount;
    //好评数
    public int good_num;
    //右下角角标 用来展示 不重合图标的
    public Bitmap icon;
    public int goods_id;
    public boolean isFromBanner;
    /**
     * sold_status is an int code kept apart from the sold string above.
     */
    public int sold_status;
    public int bad_num;
    public String name;
    public String share_url;

    /**
     * Only free_mail equal to exactly 1 counts. 0 returns false, and so does any other value, such
     * as 2.
     */
    public boolean isFreeShip() {
        return free_mail == 1;
    }

    /**
     * Quotes string fields, so a null price prints as price='null'. icon prints through Bitmap's
     * own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "GoodsItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", supplier='" + supplier + '\'' +
                ", price='" + price + '\'' +
                ", type=" + type +
                ", original_price='" + original_price + '\'' +
                ", top=" + top +
                ", free_mail=" + free_mail +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", recommend_person='" + recommend_person + '\'' +
                ", recommend_time='" + recommend_time + '\'' +
                ", big_image='" + big_image + '\'' +
                ", deadline='" + deadline + '\'' +
                ", sold='" + sold + '\'' +
                ", discount='" + discount + '\'' +
                ", good_num=" + good_num +
                ", icon=" + icon +
                ", goods_id=" + goods_id +
                ", isFromBanner=" + isFromBanner +
                ", name='" + name + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
