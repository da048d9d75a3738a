/*
 * Opens the group chat window that matches a clicked group list. A single shared mouse listener,
 * attached through bindGroupChatFrameListener, reacts to double-clicks on a ShopGroupComponent. It
 * maps the component's list model to a frame via getGroupChatFrame, then restores, shows and
 * raises that frame. Each frame registers itself as its own window listener in the constructor.
 * The class stays abstract, leaving windowClosing and windowClosed to subclasses.
 */
package org.renleza.ui;

import renravan.compon.AHZFrame;
import renravan.util.SwingUtil;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import org.renleza.ui.compon.ShopGroupComponent;
import org.renleza.ui.data.ShopUserListData;

public abstract class GroupChatFrame extends AHZFrame implements WindowListener{
	
	private static final long serialVersionUID = 7246773051792036072L;
	
	/**
	 * One static instance is shared by every bound component, so binding adds no per-component
	 * state.
	 */
	private static MouseAdapter bindmouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if(e.getSource() instanceof ShopGroupComponent){
				// Single clicks are ignored; only a click count of exactly 2 opens the frame.
				if(e.getClickCount() == 2){
					ShopUserListData listdata = ((ShopGroupComponent)e.getSource()).getListModel();
					AHZFrame f = null;
					f = GroupChatFrame.getGroupChatFrame(listdata);
					// Setting NORMAL restores a minimized frame before it is shown and brought to
					// the front.
					f.setState(Frame.NORMAL); 
					f.setVisible(true);
					f.toFront();
				}
			}
		};
	};
	
	/**
	 * 为该组件添加一个组聊天框事件触发
	 */
	public static void bindGroupChatFrameListener(ShopGroupComponent s){
		s.addMouseListener(bindmouseListener);
	}
	/**
	 * 传递一个list，返回相应的组聊天框
	 */
	public static GroupChatFrame getGroupChatFrame(ShopUserListData listdata){
		// Groups are matched by reference (==) against the objects returned by the
		// ShopUserListData getters. An equal but distinct list therefore matches no branch, and
		// null is returned.
		GroupChatFrame f = null;
		if(listdata == ShopUserListData.getCommonGroup()){
			f = OrderGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getAddressGroup()){
			f = AddressGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getTradeGroup()){
			f = TradeGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getManagerGroup()){
			f = ManageGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getLianMengGroup()){
			f = LianMengGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getHuapuGroup()){
			f = HuapuGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getCoreGroup()){
			f = CoreGroupChatFrame.getGroupChatFrame();
			
		}else if(listdata == ShopUserListData.getProxyGroup()){
			f = ProxyGroupChatFrame.getGroupChatFrame();
		}
		return f;
	}
	
	public GroupChatFrame() {
		super();
		// The icon is loaded from a path relative to the working directory.
		setIcon(SwingUtil.getImage(new File("flower/info/image/chat/27.png")));
		addWindowListener(this);
	}

	/**
	 * Window events other than closing are accepted and ignored.
	 */
	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
