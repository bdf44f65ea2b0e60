/*
 * Describes one list entry. layoutType picks which of the fields below is filled, and the Type
 * constants give its values. Zero means loading, and negative values mean the load failed or hit
 * an error.
 */
package com.beltario.specialselling.data;

import java.io.Serializable;
import java.util.ArrayList;

public class BigItem implements Serializable {

    /**
     * Holds only compile-time int constants, so they are read without any instance of Type or
     * BigItem.
     */
    public class Type {
        public static final int LAYOUT_LOADING = 0;
        public static final int LAYOUT_LOADFAILED = -1;

        public static final int LAYOUT_APPLIST_MUTILE = 5;
        public static final int LAYOUT_TEXT_DESC = 6;
        public static final int LAYOUT_LIST_ONE = 11;
        public static final int LAYOUT_LIST_BUTTON = 12;
        public static final int LAYOUT_GOODS_DETAIL = 13;
        public static final int LAYOUT_LIST_SUBJECT = 14;
        public static final int LAYOUT_LIST_INEXPENSIVE = 15;
        public static final int LAYOUT_SUBJECT_DETAIL = 16;
        public static final int LAYOUT_SUBJECT_LAST_OPERATE = 17;
        public static final int LAYOUT_FLOW_BOTTOM_BUTTON = 18;
        public static final int LAYOUT_APPLIST_PLATE = 19;

        public static final int LAYOUT_ERROR = -100;
    }

    public class ListSectionType {
        public static final int SALE_GOOD_SECTION_TYPE = 1;
    }


    public ArrayList<GoodsItem> homeItems = null;
    public ArrayList<Plate> plates;
    public GoodsSubject goodsSubject;
    public GoodsItem goodsItem;
    public GoodsDetail goodsDetail;
    public int listSelectionType;
    /**
     * Starts at LAYOUT_LIST_ONE (11) until a caller sets another layout.
     */
    public int layoutType = Type.LAYOUT_LIST_ONE;
}
