/*
 * Serializable paging counters for a list; getNextPageIndex gives the page to request next.
 */
package com.beltario.specialselling.data;

import java.io.Serializable;

/**
 * Paging state of a list. pageIndex 0 means no page is loaded yet, so the first request asks for
 * page 1.
 */
public class PageInfo implements Serializable {
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * These totals are only what the caller sets; nothing here derives pageNum from recordNum and
     * pageSize.
     */
    private int recordNum;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int pageIndex;
    private int pageNum;

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Leaves pageIndex unchanged. For example, at pageIndex 0 it returns 1, and setPageIndex must
     * be called once that page has arrived.
     */
    public int getNextPageIndex() {
        return pageIndex + 1;
    }
}
