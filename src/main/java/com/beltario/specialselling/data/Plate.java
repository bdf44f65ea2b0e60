package com.beltario.specialselling.data;

import java.io.Serializable;

/**
 * Describes one plate by type code, with an image and a link; location_type tells inside from
 * outside jumps.
 */
public class Plate implements Serializable {
    /**
     * The type codes are not consecutive: 1, 6, 7, 8, 9.
     */
    public static final int PICKS = 1;      // 每日精选
    public static final int POPULAR = 7;    // 热帖
    public static final int WO_QU = 6;      // 卧趣
    public static final int INEXPENSIVE = 8;        // 特价
    public static final int TOPIC = 9; // 专题


    public int type;
    public String image;
    public String url;
    public int location_type; // 1:内部跳转; 2:外部跳转

    public Plate(int type) {
        this.type = type;
    }
}
