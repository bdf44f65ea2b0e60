// Stand-in for the SnappyDB key-value store: walks over the keys a store held when it was made.
package com.snappydb;

import java.util.Arrays;

public class KeyIterator {

    private String[] keys;

    private int position;

    KeyIterator(String[] keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return position < keys.length;
    }

    /**
     * Up to n of the remaining keys.
     */
    public String[] next(int n) {
        int end = Math.min(keys.length, position + n);
        String[] result = Arrays.copyOfRange(keys, position, end);
        position = end;
        return result;
    }

    public void close() {
        keys = new String[0];
        position = 0;
    }
}
