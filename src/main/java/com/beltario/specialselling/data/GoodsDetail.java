/*
 * Carries the detail of one goods entry as public fields. The string constants hold keys, mostly
 * equal to the name of the field they pair with, such as PRICE for price.
 */
package com.beltario.specialselling.data;

import java.io.Serializable;

public class GoodsDetail implements Serializable {
    /**
     * GOTO_BUY_URL holds "url" and MORE_DESC_URL holds "html_url", so these constant names differ
     * from the keys they hold.
     */
    public static final String GOTO_BUY_URL = "url";
    public static final String PRICE = "price";
    public static final String MORE_DESC_URL = "html_url";
    public static final String SHARE_URL = "share_url";
    /**
     * These keys pair with the int counters good_num and bad_num below.
     */
    public static final String VALUE_NUMBER = "good_num";
    public static final String UNVALUE_NUMBER = "bad_num";
    public int id;
    public int type;
    public String url;
    public String title;
    public String price;
    //图片
    public String image;
    //是否有免邮的标示,0:没有免邮标识,1:有免邮标识
    public int free_mail;
    //推送时间
    public String recommend_time;
    //商家
    public String supplier;
    //推荐人
    public String recommend_person;
    //更多内容的url
    public String html_url;
    public String share_url;
    public int good_num;
    public int bad_num;

    /**
     * Writes each field as name=value with string fields in single quotes, so a null title prints
     * as title='null'.
     */
    @Override
    public String toString() {
        return "GoodsDetail{" +
                "id=" + id +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", image='" + image + '\'' +
                ", free_mail=" + free_mail +
                ", recommend_time='" + recommend_time + '\'' +
                ", supplier='" + supplier + '\'' +
                ", recommend_person='" + recommend_person + '\'' +
                ", html_url='" + html_url + '\'' +
                ", share_url='" + share_url + '\'' +
                ", good_num=" + good_num +
                ", bad_num=" + bad_num +
                '}';
    }
}
