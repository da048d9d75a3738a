/*
 * Shows a modal dialog in which the shop claims one order from the order center and picks a
 * florist and a delivery person for it. The constructor shows a loading spinner and fetches the
 * order and the staff list on a background thread. On the event thread it then either closes the
 * dialog or replaces the spinner with the order details, two staff rows, a warning text and the
 * two buttons. The confirm button reads the staff choices through the getters and sends them, with
 * the keys kept from the loaded order row, to the remote order process. receiveGoodsPanelShow
 * blocks until this panel is hidden.
 */
package org.renleza.ui.orderCenter;

import renravan.compon.AHZRotateCompont;
import renravan.compon.button.AHZTextButton;
import renravan.ui.order.OrderUtils;

import com.renravan.itf.myou.OrderProcess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import myou.ui.foundation.beans.my.CustomCheckBox;
import myou.ui.foundation.beans.my.CustomComboBox;
import myou.ui.foundation.beans.my.CustomComponent;
import myou.ui.foundation.beans.my.CustomDialog;
import myou.ui.foundation.beans.my.TextFieldFactory;
import myou.ui.foundation.util.ComponentUtil;
import myou.ui.foundation.util.MyouSwingUtil;
import myou.ui.foundation.util.RemoteObjectUtil;
import myou.ui.foundation.util.SwingUtil;
import myou.util.drag.TextExpandAdapter;

import org.apache.commons.lang.StringUtils;
import org.renleza.bean.comm.Common;

public class ImReceiveGoodsPanel extends CustomComponent{
	private static final long serialVersionUID = -175126566248018044L;
	
	/**
	 * Option codes for callers of receiveGoodsPanelShow, which returns 0 when the order could not
	 * be loaded.
	 */
	public static final int YES_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	
	private int returnValue = 0;
    
    private CustomComboBox grid1 = null;
    private CustomComboBox grid2 = null;
    
    private CustomCheckBox checkBox1 = null;
    private CustomCheckBox checkBox2 = null;
    
    private JTextField field1 = null;
    private JTextField field2 = null;
    
    /**
     * Staff loaded for this shop, filled by the loader before initHys and initShy run, because
     * both combo boxes are built from this array.
     */
    private NameClass[] data ;
    
    /**
     * A single shared "自定义" entry that either combo box appends while its manual-entry box is
     * ticked and removes again when it is cleared.
     */
    private NameClass unSel = new NameClass("-1", "自定义");
    
    private String pkOrder;
    private String pkOrg;
    private String orderNo;
    private Date ts;
    
    /**
     * The single order row from the query, read by addOne and for the IS_ORDERCENTER check.
     */
    private Map<String, Object> map;
    
    
    /**
     * 验证各个必填项目有无填写
     * @return
     */
    public String missingFieldsMessage(){
    	// The text is only required when its check box is ticked (manual entry). With both ticked
    	// and both empty the result is "花艺师未填写，\n送花人未填写". An empty result means the form can be
    	// sent.
    	String mes = "";
    	if(checkBox1.isSelected() && field1.getText().equals("")) mes += "花艺师未填写，\n";
    	if(checkBox2.isSelected() && field2.getText().equals("")) mes += "送花人未填写";
    	return mes;
    }
    
    /**
     * 获取花艺师和送花人的联系方式
     * @return
     */
    public String getFloSenderMes(){
    	// Builds "florist;sender", each part being either "name,mobile phone" from the combo row
    	// or the typed text. Example: a combo row with label A and mobile 1 but no phone, followed
    	// by typed text "B;c", gives "A,1 ;B；c".
    	StringBuffer floSenderMes = new StringBuffer();
    	if(checkBox1.isSelected() == false){
    		NameClass flo = (NameClass) grid1.getSelectedItem();
    		floSenderMes.append( flo.getLabel()+"," );
    		if( StringUtils.isNotBlank(flo.getMobel()) )
    			floSenderMes.append( flo.getMobel() + " ");
    		if( StringUtils.isNotBlank(flo.getPhone()))
				floSenderMes.append(flo.getPhone());
    	}else{
    		// ASCII semicolons in typed text become full-width ones, so the single ASCII ';' stays
    		// the only separator between the two parts.
    		floSenderMes.append(field1.getText().replaceAll(";", "；"));
    	}
    	
    	if(checkBox2.isSelected() == false){
    		NameClass sender = (NameClass) grid2.getSelectedItem();
    		floSenderMes.append(";" + sender.getLabel()+"," );
    		if( StringUtils.isNotBlank(sender.getMobel()) ) 
    			floSenderMes.append( sender.getMobel()+ " ");
    		if( StringUtils.isNotBlank(sender.getPhone()))
    			floSenderMes.append(sender.getPhone());
    	}else{
    		floSenderMes.append(";" + field2.getText().replaceAll(";", "；"));
    	}
    	return floSenderMes.toString();
    }
    
    /**
     * 获取花艺师的主键
     * @return
     */
    public String getFlorist(){
    	// Returns the selected staff key, or null when the name was typed by hand; getCourier does
    	// the same for the second row.
    	return !checkBox1.isSelected() ?   ((NameClass) grid1.getSelectedItem()).getPk().toString() : null;
    }
    /**
     * 获取快递员的主键
     * @return
     */
    public String getCourier(){
    	return !checkBox2.isSelected() ? ((NameClass) grid2.getSelectedItem()).getPk().toString() : null;
    }
    
    /**
     * Instance field initializers run before the constructor body, so the dialog already exists
     * when the constructor and its loader thread use it.
     */
    final CustomDialog dialog = MyouSwingUtil.getDialog(0);

	/**
	 * 显示抢单对话框
	 * @return
	 */	
    
	public int receiveGoodsPanelShow() {
		//判断数据加载失败
		if(isEnd) return 0;
		// Each call adds this panel and the border struts to the shared dialog again.
		dialog.setTitle("抢单");
		dialog.setIcon(null);
		dialog.setModal(true);
		dialog.setLayoutComponent(new BorderLayout());
		dialog.addComponent(this);
		dialog.addComponent(Box.createVerticalStrut(5),BorderLayout.SOUTH);
		dialog.addComponent(Box.createHorizontalStrut(5),BorderLayout.WEST);
		dialog.addComponent(Box.createHorizontalStrut(5),BorderLayout.EAST);

		SwingUtil.setWindow(dialog);		
		// Hiding the panel, which both buttons do, disposes the dialog, and that ends the modal
		// setVisible call below.
		addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				dialog.dispose();
			}
		});

		// Blocks here while the dialog is modal. If loading fails after this point, the loader's
		// dispose call closes the dialog instead.
		dialog.setVisible(true);
		
		dialog.dispose();
		return returnValue;
	}
	//给OC面板是否要结束的方法
	public void endDo(){}
	
	/**
	 * Set by the loader when the order is missing or already claimed. receiveGoodsPanelShow then
	 * returns 0 at once instead of showing the dialog.
	 */
	private boolean isEnd = false;
	
	/**
	 * Only starts the loading; the real content is built asynchronously, so the panel shows the
	 * spinner until the query returns.
	 */
	public ImReceiveGoodsPanel(String pkOrder){
		this.pkOrder = pkOrder;
		this.setBackgroundColor(Color.WHITE);
		this.setTransparencyBG(1.0f);
		this.setAngleType(1);
      	this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		AHZRotateCompont rb=new AHZRotateCompont(100,70,40);
		rb.add("数据加载中...",12);
		JComponent loadCom = rb.getPanel();
		loadCom.setPreferredSize(new Dimension(355,268));
		this.add(loadCom);
		// The remote query runs off the event thread so the spinner keeps turning. obj[0] holds
		// the staff rows and obj[1] the order rows.
		Thread thread = new Thread(){
			public void run() {
				final Object[] obj = ServerUtil.getOrderQuery().getImReceiveNeed(Common.orginfor.getPk_org(), pkOrder);
				// The rest changes the panel and the dialog, so it runs on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						List<Map<String, Object>> list = (List<Map<String, Object>>) obj[0];//花艺师和快递员
						List<Map<String, Object>> orderLists = (List<Map<String, Object>>) obj[1];//订单
						// Exactly one order row is expected; none, several or a null list all
						// count as the order not being in the order center.
						if(orderLists == null || orderLists.size() != 1){//订单查找出错
							ComponentUtil.show_MSG_DLG("该订单不在抢单中心！");
							isEnd = true;
							dialog.dispose();
							return;
						}
						map = orderLists.get(0);
						// An IS_ORDERCENTER value of "0" means the order has already been claimed,
						// so the dialog closes in the same way as above.
						if(map.get("IS_ORDERCENTER").toString().equals("0")){
							ComponentUtil.show_MSG_DLG("该订单已经抢单结束！");
							isEnd = true;
							dialog.dispose();
							endDo();//判断数据加载完毕结束
							return;
						}
						// Stops the spinner before it is removed with the rest of the loading
						// content.
						rb.stop();
						removeAll();
						// data must be filled before initHys and initShy are called below, because
						// they build their combo boxes from it.
						data = new NameClass[list.size()];
						int i = 0;
						for(Map<String, Object> item : list){
							// Every staff row must carry PK_USER and NAME; a null value throws here. A
							// missing PHONE or MOBILE stays null.
							NameClass one = new NameClass(
								item.get("PK_USER").toString(),
								item.get("NAME").toString(),
								Objects.toString(item.get("PHONE"), null),
								Objects.toString(item.get("MOBILE"), null)
							);
							data[i] = one;
							i++;
						}
						removeAll();
						// Rows are stacked in display order: top gap, order details, florist,
						// delivery person, warning, buttons.
						Box box = Box.createVerticalBox();
						JComponent addOne = addOne(map);
						box.add(initTitle());
						box.add(addOne);
						box.add(initHys());
						box.add(initShy());
						box.add(initTishi());
						box.add(initBottom());
						add(box);
						box.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
						// Only the order details vary in height. The fixed rows below them have
						// preferred heights of 10+35+35+75+50 = 205 px, and 239 is added to the
						// details' height to allow for them.
						dialog.setPreferredSize(new Dimension(355,addOne.getPreferredSize().height + 239));
				        dialog.validate();
				        dialog.repaint();
				        dialog.pack();
				        dialog.validate();
						dialog.setVisible(true);
					}
				});
			}
		};
		thread.start();
		// Initial size while only the spinner is showing, which is replaced once the content has
		// loaded.
		dialog.setPreferredSize(new Dimension(355,305));
		dialog.pack();
	}
	/**
	 * 特别提醒文字部分,固定大小328*75
	 * @return
	 */
	private Component initTishi(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(null);
		// The text pane paints through SwingUtil.getTextGraphics2D before normal painting. Under
		// the null layout it is given bounds equal to its 328×75 preferred size, and the panel
		// reports the same size.
		JTextPane textArea = new JTextPane(){
			private static final long serialVersionUID = 1L;
			protected void paintComponent(Graphics g) {
		        SwingUtil.getTextGraphics2D(g);
		        super.paintComponent(g);
		    }
		};
		textArea.setForeground(Color.RED);
		textArea.setText(
			"特别提醒："
			+"\n请您确认是否需要抢单，如果抢下了订单"
			+"而无故退单的话，那么您将在3个月之内无"
			+"法再次抢单，并进行退单花店公示，务请谨"
			+"慎抢单！"
		);
		textArea.setPreferredSize(new Dimension(328,75));
		panel.setPreferredSize(
			new Dimension(
				textArea.getPreferredSize().width, 
				textArea.getPreferredSize().height
			)
		);
		textArea.setBounds(0,0, 
			textArea.getPreferredSize().width,
			textArea.getPreferredSize().height);
		panel.add(textArea);
		return panel;
	}
	/**
	 * 底部panel面板,按钮 大小固定100*50
	 * @return
	 */
	private Component initBottom(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(100,50));
		// Buttons are placed by absolute x positions (140 and 244) in a null layout, at their own
		// preferred sizes.
		AbstractButton save = new AHZTextButton("确定抢单");
		AbstractButton no = new AHZTextButton("取消");
		save.setBounds(140, 10, save.getPreferredSize().width, save.getPreferredSize().height);
		no.setBounds(244, 10, no.getPreferredSize().width, no.getPreferredSize().height);
		panel.add(save);
		panel.add(no);
		// Cancel only hides the panel; the component listener then disposes the dialog.
		no.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			}
		);
		save.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Validation failures keep the dialog open so the user can fill the fields in.
					if(!missingFieldsMessage().equals("")){
						ComponentUtil.show_MSG_DLG(missingFieldsMessage());
						return;
					}
					//抢单确定按钮
					String sendPkOrg = Common.orginfor.getPk_org();
					String sendOrgName = Common.orginfor.getShop_name();
					String pkUser = Common.userinfor.getPk_user();
					OrderProcess orderQuery = RemoteObjectUtil.getRemoteObjec("orderProcess", OrderProcess.class);
					try{
						// Sends the shop and user from the global session together with the order
						// keys and the timestamp that addOne took from the loaded row. Any
						// exception thrown is shown as a message rather than rethrown.
						orderQuery.orderSendYes(pkUser, 
							sendPkOrg, sendOrgName, 
							orderNo, pkOrg, pkOrder, 
							getFlorist(),getCourier(),
							getFloSenderMes(),ts);
						ComponentUtil.show_MSG_DLG("恭喜您抢单成功！");
						endDo();
					}catch(Exception ex){
						ComponentUtil.show_MSG_DLG(ex.getMessage());
					}
					// Runs after success and after failure alike, so the dialog closes either way.
					setVisible(false);
				}
			}
		);
		return panel;
	}
	/**
	 * 添加顶部空出部分,空出空间,固定大小10
	 * @return
	 */
	private Component initTitle(){
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(null);
		panel.setPreferredSize(new Dimension(100,10));
		return panel;
	}
	/**
	 * 主要部分  展示订单信息
	 * @param map
	 * @return
	 */
	private JComponent addOne(Map<String, Object> map){
		// This local shadows the isEnd field and is only passed on to the static builder.
		Boolean isEnd = map.get("IS_ORDERCENTER").equals("0");//判断结束
		//订单能到达的时间段//
		String date = OrderUtils.getPostDate(map.get("POST_DATE_START").toString(), map.get("POST_DATE_END").toString());
		//地址连接
		String address = OrderUtils.getRegionName(map.get("PK_REGION").toString(),1) + " " + map.get("TO_ADDR").toString();
		//主键
		this.pkOrder = map.get("PK_ORDER").toString();
		this.pkOrg = map.get("PK_ORG").toString();
		this.orderNo = map.get("ORDER_NO").toString();
		// TS must match "yyyy-MM-dd HH:mm:ss". On a parse error the stack trace is printed and ts
		// keeps its previous value.
		SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			this.ts = SDF.parse(map.get("TS").toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Every column read here must be present, since toString on a missing value throws.
		return addOne(true, isEnd, pkOrder, map.get("PK_ORG").toString(),
				map.get("SHOP_NAME").toString(), map.get("SPEC").toString(), 
				map.get("PACK").toString(), 
				date, address,
				map.get("GIVE_PRICE").toString()
				);
	}
	
    /**
     * Lays out the order details as a vertical column 300 px wide, with a height equal to the sum
     * of its rows' preferred heights. The panel is named "pkOrder,pkOrg".
     */
    private static JComponent addOne(
           Boolean isAddEnd, Boolean isEnd, String pkOrder,
    		  String pkOrg, String orgName, String huacai, String pack,
           String date, String address, String price){
	    // SPEC and PACK are parallel lists joined by "; ;". Each flower entry is paired with the
	    // pack entry at the same index, so pack needs at least as many entries as huacai.
	    String[] hcs = huacai.split("; ;");//花材
		String[] packs = pack.split("; ;");//包装
		JPanel wrap = new JPanel();
		wrap.setName(pkOrder + "," + pkOrg);
		wrap.setOpaque(false);
		wrap.setLayout(new BoxLayout(wrap, BoxLayout.Y_AXIS));
		int width = 300;
		for(int j = 0; j < hcs.length; j++){
			// Splits off the first word, falling back to the first comma when there is no space.
			// Example: "12枝 roses" gives "12枝" and "roses".
			String[] hcsSplit = hcs[j].split(" ",2);
			if(hcsSplit.length !=2){
				hcsSplit = hcs[j].split(",",2);
			}
			// Only a first part ending in "枝" gets the two-part layout; any other entry is shown
			// whole.
			if(hcsSplit.length == 2 && hcsSplit[0].trim().endsWith("枝")){
				wrap.add(OrderCenterFrame.getTextFileld("花材：",hcsSplit[0]," "+hcsSplit[1],width));
			}else {
				wrap.add(OrderCenterFrame.getTextFileld("花材：",hcs[j],width));
			}
			wrap.add(OrderCenterFrame.getTextFileld("包装：",packs[j],width));
		}
		// The date row is only added when the text holds a space; the split keeps everything after
		// the first space together.
		String[] dates = date.split(" ",2);
		if(dates.length == 2){
			wrap.add(OrderCenterFrame.getTextFileld("日期：",dates[0]," "+dates[1],width));
		}
		// The address (region name, a space, then TO_ADDR) must split into four parts, meaning at
		// least three spaces. The first three parts form the first half of the row and the
		// remainder forms the second.
		String[] adds = address.split(" ",4);
		wrap.add(OrderCenterFrame.getTextFileld("地址：",adds[0] + " " + adds[1]+" " +adds[2]," "+adds[3],width));
		JPanel buttom = new JPanel();
		buttom.setOpaque(false);
		buttom.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
		buttom.setLayout(new BorderLayout());
		buttom.setPreferredSize(new Dimension(250,40));
		buttom.add(OrderCenterFrame.getTextFileld("报价："),BorderLayout.WEST);
		JTextField priceField = OrderCenterFrame.getTextFileld("￥"+price+"元",14);
		buttom.add(priceField,BorderLayout.CENTER);
		wrap.add(buttom,BorderLayout.NORTH);
		// The height sums every child added above, including the price row with its 40 px
		// preferred height.
		int height = 0;
		for(int i = 0; i < wrap.getComponentCount(); i++){
			height += wrap.getComponent(i).getPreferredSize().height;
		}
		wrap.setPreferredSize(new Dimension(width,height));
		return wrap;
	}
	
	/**
	 * 花艺师和快递员对象
	 */
	private class NameClass{
		private String pk;//主键
	    private String label;//名字
	    private String phone;//电话
	    private String mobel;//手机
	    
	    public NameClass(String pk, String label){
	    	this.label = label;
	    	this.pk = pk;
	    }
	    public NameClass(String pk, String label, String phone, String mobel){
	    	this.label = label;
	    	this.phone = phone;
	    	this.mobel = mobel;
	    	this.pk = pk;
	    }
	    public String toString(){
	    	return this.label;
	    }
	    
		public String getLabel() {
			return label;
		}
		public String getPk() {
			return pk;
		}
		public String getMobel() {
			return mobel;
		}
		public void setMobel(String mobel) {
			this.mobel = mobel;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
	}
	
	/**
	 * Builds the florist row with a null layout and fixed x positions. left runs 3, 48, 130, 148,
	 * giving label, combo box, check box and then a 180 px text field.
	 */
	private Component initHys(){
		int left = 3;
		JPanel wrap = new JPanel();
		wrap.setLayout(null);
		wrap.setOpaque(false);
		JLabel gridLabel = MyouSwingUtil.getSongLabel("花艺师：");
		gridLabel.setBounds(left, 0, 50, 20);
		left += 45;
		grid1 = new CustomComboBox(data);
		grid1.setBounds(left,1,80,20);
		left += 82;
		JLabel isCus = MyouSwingUtil.getMyouCheckBoxs(new String[]{""});
		// The check box is taken as the first child of the label returned by getMyouCheckBoxs.
		checkBox1 = (CustomCheckBox)(Object)isCus.getComponent(0);
		isCus.setBounds(left, 2, 30, 20);
		left += 18;
		JLabel textFieldWrap = new JLabel();
		textFieldWrap.setLayout(new BorderLayout());
		Color borderColor = new Color(133,133,133);
		field1 = TextFieldFactory.newTextField(1, 
			"NULL", "", textFieldWrap);
		Border outsideBorder  = BorderFactory.createLineBorder(borderColor);
        Border insideBorder  = BorderFactory.createEmptyBorder(0,0,0,5);
        textFieldWrap.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
        field1.setBorder(BorderFactory.createEmptyBorder(2,4,2,0));
        textFieldWrap.add(field1,BorderLayout.CENTER);
        field1.setEditable(false);
        field1.setText("手工输入名字和电话");
        textFieldWrap.setBounds(left, 0, 180, 20);
        new TextExpandAdapter(textFieldWrap);
		wrap.add(textFieldWrap);
		wrap.add(gridLabel);
		wrap.add(grid1);
		wrap.add(isCus);
		wrap.setPreferredSize(new Dimension(360,35));
		// Ticking the box switches from the combo box to the text field. The placeholder text is
		// cleared when it is still present and restored when the field is left empty.
		checkBox1.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				grid1.setEnabled(!checkBox1.isSelected());
				field1.setEditable(checkBox1.isSelected());
				if(checkBox1.isSelected()){
					grid1.addItem(unSel);
					// The combo box was built from data, so the unSel entry just appended sits at
					// index data.length. Example: with three staff it is index 3.
					grid1.setSelectedIndex(data.length);
					if(field1.getText().equals("手工输入名字和电话"))
						field1.setText("");
				}
				else{
					if(field1.getText().equals(""))
						field1.setText("手工输入名字和电话");
					grid1.removeItem(unSel);
				}
			}
		});
		return wrap;
	}
	/**
	 * Same layout and check box behaviour as initHys, but bound to grid2, checkBox2 and field2 for
	 * the delivery person.
	 */
	private Component initShy(){
		int left = 3;
		JPanel wrap = new JPanel();
		wrap.setLayout(null);
		wrap.setOpaque(false);
		JLabel gridLabel = MyouSwingUtil.getSongLabel("送花员：");
		gridLabel.setBounds(left, 0, 50, 20);
		left += 45;
		grid2 = new CustomComboBox(data);
		grid2.setBounds(left,1,80,20);
		left += 82;
		JLabel isCus = MyouSwingUtil.getMyouCheckBoxs(new String[]{""});
		checkBox2 = (CustomCheckBox)(Object)isCus.getComponent(0);
		isCus.setBounds(left, 2, 30, 20);
		left += 18;
		JLabel textFieldWrap = new JLabel();
		textFieldWrap.setLayout(new BorderLayout());
		Color borderColor = new Color(133,133,133);
		field2 = TextFieldFactory.newTextField(1, 
			"NULL", "", textFieldWrap);
		Border outsideBorder  = BorderFactory.createLineBorder(borderColor);
        Border insideBorder  = BorderFactory.createEmptyBorder(0,0,0,5);
        textFieldWrap.setBorder(BorderFactory.createCompoundBorder(outsideBorder, insideBorder));
        field2.setBorder(BorderFactory.createEmptyBorder(2,4,2,0));
        textFieldWrap.add(field2,BorderLayout.CENTER);
        field2.setEditable(false);
        field2.setText("手工输入名字和电话");
        textFieldWrap.setBounds(left, 0, 180, 20);
        new TextExpandAdapter(textFieldWrap);
		wrap.add(textFieldWrap);
		wrap.add(gridLabel);
		wrap.add(grid2);
		wrap.add(isCus);
		wrap.setPreferredSize(new Dimension(360,35));
		// Same switching as in initHys. Because unSel is shared, each combo box adds and removes
		// that one object on its own.
		checkBox2.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				grid2.setEnabled(!checkBox2.isSelected());
				field2.setEditable(checkBox2.isSelected());
				if(checkBox2.isSelected()){
					grid2.addItem(unSel);
					grid2.setSelectedIndex(data.length);
					if(field2.getText().equals("手工输入名字和电话"))
						field2.setText("");
				}
				else{
					if(field2.getText().equals(""))
						field2.setText("手工输入名字和电话");
					grid2.removeItem(unSel);
				}
			}
		});
		return wrap;
	}
}
