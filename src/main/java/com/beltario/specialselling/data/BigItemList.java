/*
 * Wraps a list of BigItem entries; the getter returns the live list, not a copy.
 */
package com.beltario.specialselling.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BigItemList implements Serializable {
    private List<BigItem> newslist = new ArrayList<BigItem>();

    public List<BigItem> getNewslist() {
        return newslist;
    }
}
