/*
 * Holds one goods topic as public fields, with string constants naming the keys its values go
 * under. Some keys differ from the field they pair with: online_time pairs with time, and good_num
 * and bad_num pair with valueNumber and unValueNumber.
 */
package com.beltario.specialselling.data;

import java.io.Serializable;

public class GoodsSubject implements Serializable {
    /**
     * 商品专题
     */
    public static final String GOODS_SUBJECT = "GoodsSubject";
    /**
     * id
     */
    public static final String ID = "id";
    /**
     * 标题
     */
    public static final String TITLE = "title";
    /**
     * 详情
     */
    public static final String CONTENT = "content";
    /**
     * 图片
     */
    public static final String IMAGE = "image";
    /**
     * 商家
     */
    public static final String SUPPLIER = "supplier";
    /**
     * 分享链接
     */
    public static final String SHARE_URL = "share_url";
    /**
     * 校准时间
     */
    public static final String ONLINE_TIME = "online_time";

    /**
     * Key for the more flag, whose values 0 and 1 are listed on the field.
     */
    public static final String MORE = "more";

    public static final String VALUE_NUMBER = "good_num";
    public static final String UNVALUE_NUMBER = "bad_num";
    public static final String URL = "url";
    public int id;
    public String title;
    public String content;
    public String image;
    public String supplier;
    public String share_url;
    //点赞的数量
    public int valueNumber;
    //不值得买的数量
    public int unValueNumber;
    //校准时间
    public String time;
    /**
     * 0:没有更多内容 1:有更多内容
     */
    public int more;

    //跳转链接,如果不为空,则跳转到外部链接
    public String url;

    /**
     * Prints time under its field name, not under the online_time key. It quotes string fields, so
     * a null url shows as url='null'.
     */
    @Override
    public String toString() {
        return "GoodsSubject{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", supplier='" + supplier + '\'' +
                ", share_url='" + share_url + '\'' +
                ", time='" + time + '\'' +
                ", more=" + more +
                ", valueNumber=" + valueNumber +
                ", unValueNumber=" + unValueNumber +
                ", url='" + url + '\'' +
                '}';
    }
}
