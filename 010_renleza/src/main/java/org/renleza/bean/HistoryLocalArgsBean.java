/*
 * Carries the arguments of one paged query over local history and derives the paging from the
 * total. A page holds ten rows, the page count rounds up and is never below one, and the current
 * page's row count depends on whether it is the last.
 */
package org.renleza.bean;

import java.util.List;

/**
 * 本地历史记录-分页查询参数
 */
public class HistoryLocalArgsBean {

	/** 结果Map中错误信息的键 */
	public static final String ERROR = "error";
	/** 结果Map中消息列表的键 */
	public static final String MSG = "msg";
	/** 每页条数 */
	private static final int PAGE_SIZE = 10;

	private String fileType;			//历史文件名
	private int totalSize;				//总条数
	private int currentPage;			//当前页
	private List<Integer> pointList;	//关键字匹配的行号
	private String keyword;				//关键字
	private long startDate;				//开始日期 yyyyMMddHHmmss
	private long endDate;				//结束日期 yyyyMMddHHmmss

	public HistoryLocalArgsBean(String fileType, int totalSize, int currentPage, List<Integer> pointList) {
		this.fileType = fileType;
		this.totalSize = totalSize;
		this.currentPage = currentPage;
		this.pointList = pointList;
	}

	public String getFileType() {
		return fileType;
	}
	public int getTotalSize() {
		return totalSize;
	}
	/** 总页数：总条数除以每页条数向上取整，至少一页 */
	public int getTotalPage() {
		int totalPage = (totalSize + PAGE_SIZE - 1) / PAGE_SIZE;
		return totalPage < 1 ? 1 : totalPage;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getPageSize() {
		return PAGE_SIZE;
	}
	/** 当前页的条数：最后一页为余数，其它页为每页条数 */
	public int getCheckCurrentSize() {
		int yu = totalSize % PAGE_SIZE;
		// Worked: 25 rows give 3 pages and yu 5, so page 3 holds 5 and pages 1-2 hold 10. 30 rows
		// give yu 0, so page 3 holds 10, and 0 rows give one page holding 0. A currentPage past
		// the last page also gets 10.
		if (currentPage == getTotalPage() && (yu != 0 || totalSize == 0)) {
			return yu;
		}
		return PAGE_SIZE;
	}
	public List<Integer> getPointList() {
		return pointList;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
}
