/*
 * Tracks a page position and turns it into a row window and a status text. With the one-argument
 * constructor, totalCount stays -1 until setTotalCount is called.
 */
package com.solririx.utils;

/**
 * 分页控制: 当前页、每页行数、总行数及恢复表单的脚本
 */
public class PageCtl {

	private int curPage = 1;

	private int perPageCount = 10;

	private int totalCount = 0;

	private StringBuffer cache = new StringBuffer();

	public PageCtl(int curPage) {
		this(curPage, 10, -1);
	}

	public PageCtl(int curPage, int perPageCount, int totalCount) {
		this.curPage = curPage < 1 ? 1 : curPage;
		this.perPageCount = perPageCount;
		this.totalCount = totalCount;
	}

	public int getBeginRow() {
		// Row offsets start at zero: page 3 with 10 rows per page gives beginRow 20 and endRow 30.
		return (curPage - 1) * perPageCount;
	}

	public int getEndRow() {
		return getBeginRow() + perPageCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void appendCache(String text) {
		cache.append(text);
	}

	public String toString() {
		// The page total rounds up, so 25 rows at 10 per page give 3 pages; an unknown or zero
		// total gives 0 pages.
		int pageTotal = totalCount <= 0 ? 0 : (totalCount + perPageCount - 1) / perPageCount;
		return "第" + curPage + "页/共" + pageTotal + "页, 共" + totalCount + "条" + cache;
	}
}
