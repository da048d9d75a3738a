/*
 * Keeps one shared in-memory list of orders and tells registered listeners whenever an order is
 * added or removed through this class. Callers obtain the single instance from getOrderListVO,
 * register OrderListListener objects, then call addOrder or removeOrder. Each of those calls
 * changes the list first and only then fires ADD or DEL, so handlers already see the updated list.
 * Changes made through getList or iterator bypass the listeners entirely.
 */
package org.renleza.bean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 目标：新增/删除 事件可被监听
 * 如：当有新增是侧边栏提示
 */
public class OrderListVO {

	Logger logger = LoggerFactory.getLogger(OrderListVO.class);
	public static final String ADD = "1";
	public static final String DEL = "0";
	/**
	 * 保存的数据
	 */
	List<OrderBean> listOrder = new ArrayList<>();
	/**
	 * 监听器
	 */
	List<OrderListListener> listtener = new ArrayList<>();
	/**
	 * 单例
	 */
	private static OrderListVO vo = null;
	private OrderListVO() {}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static OrderListVO getOrderListVO(){
		if(vo == null) {
			vo = new OrderListVO();
		}
		return vo;
	}
	public List<OrderBean> getList(){
		return listOrder;
	}
	public void addOrder(OrderBean orderBean,String msg){
		listOrder.add(orderBean);
		fire(ADD, msg, orderBean);
	}
	
	public void removeOrder(OrderBean orderBean){
		// remove uses OrderBean equality, which is identity because OrderBean does not override
		// equals. DEL is fired even when the order was not in the list.
		listOrder.remove(orderBean);
		fire(DEL, null, orderBean);
	}
	public Iterator<OrderBean> iterator(){
		return listOrder.iterator();
	}
	
	public void addListener(OrderListListener orderListListener){
		listtener.add(orderListListener);
	}
	public void removeListener(OrderListListener orderListListener){
		listtener.remove(orderListListener);
	}
	
	protected void fire(String type,String msg,OrderBean orderBean){
		// Listeners run in registration order, and a listener added twice is called twice.
		for(OrderListListener orderListListener : listtener){
			orderListListener.handler(type,msg, orderBean);
		}
	}
	/**
	 * 事件处理接口
	 */
	public interface OrderListListener {
		 void handler(String type,String msg,OrderBean orderBean);
	}
}
