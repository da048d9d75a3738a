/*
 * Carries both the arguments and the results of one message-history query. The constructor fixes
 * the file path and chat partner, and callers then set the keyword, paging direction and line
 * range. The matched lines, per-day start positions or an error message are later written back
 * into the same object. Direction lives in the single short field asPect, which is read and
 * written both directly and through setUpPage and isUpPage, where DESC means paging up.
 */
package org.renleza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息历史-查询参数
 */
public class HistoryArgsBean implements Serializable{

	private static final long serialVersionUID = -3039944409687735354L;
	/**
	 * ASC and DESC are the only two values setUpPage assigns to asPect, and DESC is also the
	 * field's default.
	 */
	public static final Short ASC = (short)1;
	public static final Short DESC = (short)0;
	
	private String fileName;		//文件路径
	private String chatEmail;		//聊天对象
	private String keyword;			//关键字搜索
	private short asPect = DESC;		//上翻/下翻
	/**
	 * start and end both begin at -1 and keep that value until setStart or setEnd is called.
	 */
	private long start = -1;				//开始行
	private long end = -1;					//结束行
	private List<String> msgs;		//查询结果
	private String errorMsg;		//错误信息
	private List<Long> posList;		//某一天的消息日期起始点
	private boolean isFirst = true;	//首次还是翻页
	public HistoryArgsBean(String file,String other) {
		// Each '%' becomes '@', so "a%b" turns into "a@b". file must be non-null or replace throws
		// a NullPointerException, while a null other simply leaves chatEmail null.
		this.fileName = file.replace('%', '@');
		if(other!=null) {
			this.chatEmail = other.replace('%', '@');
		}
		isFirst = true;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getFileName() {
		return fileName;
	}
	public String getChatEmail() {
		return chatEmail;
	}
	public String getKeyword() {
		return keyword;
	}
	public short getAsPect() {
		return asPect;
	}
	public long getStart() {
		return start;
	}
	public long getEnd() {
		return end;
	}
	public void setAsPect(short asPect) {
		this.asPect = asPect;
	}
	public void setStart(long start) {
		this.start = start;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public List<String> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<String> msgs) {
		this.msgs = msgs;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public List<Long> getPosList() {
		return posList;
	}
	public void setPosList(List<Long> posList) {
		this.posList = posList;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	/**
	 * true selects DESC and false selects ASC, so paging up maps to the descending direction.
	 */
	public void setUpPage(boolean isUpPage) {
		if(isUpPage) {
			this.asPect = DESC;
		} else {
			this.asPect = ASC;
		}
	}
	public boolean isUpPage() {
		// Compares against the primitive value of DESC, which is 0. Any other asPect counts as not
		// paging up, including values stored directly through setAsPect.
		if(this.asPect == DESC.shortValue()) {
			return true;
		} else {
			return false;
		}
	}
}
