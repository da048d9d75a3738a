/*
 * Holds one shared Properties table of text entries, which is loaded from function.properties
 * under the user config path when the class is first initialized, or seeded with defaults and
 * written there if that file is absent. It also builds vertical lists of KeFuTongFunctionNode
 * buttons, each made with a label and the key of an entry in that table. The two factory methods
 * differ only in which keys they wire: function1 to function8, or bank1 to bank5. Every node in a
 * list gets the same ActionListener, so the caller decides what a click does.
 */
package org.renleza.ui.kefutong;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JComponent;
import renravan.layout.VerticalLayout;

import org.renleza.util.UserConfingUtil;

public class KeFuTongFunctionNodeList extends JComponent{

	/**
	 * Static and shared by every instance; load and save both lock on the class object while they
	 * touch it.
	 */
	static Properties properties = new Properties();
	
	static{
		// Runs once at class initialization, so the table is filled before either factory method
		// can hand out a list.
		load();
	}
	private static String getUserConfigPath() {
		return UserConfingUtil.getUserConfigPath() ;
	}

	static synchronized void load(){
		// The config path is joined with no separator, so it must already end with one for the
		// file to sit inside that directory.
		File configFile = new File(getUserConfigPath() + "function.properties");
		// First run: seed eight function entries and five bank entries with empty values, then
		// write them out so the next start takes the load branch instead.
		if(!configFile.exists()){
			properties.setProperty("function1", "基本上是一样的，每款鲜花都有规格和包装说明，我们就是按这个做的，因为是手工包的，不可能一模一样，即使是同一束鲜花，从不同角度拍摄效果也不同，但我们保证鲜花的新鲜和包装的美观漂亮! ^_^");
			properties.setProperty("function2", "订货流程：选花－下单－付款－送花－回复");
			properties.setProperty("function3", "临时预定，我们承诺市区3个小时内送到，近的话，一个多小时，如果提前一天预定，可以指定时间送达^_^");
			properties.setProperty("function4", "我们为您免费提供精美小卡片，您有什么留言写到卡片里，到时跟花一起送过去，因为卡片比较小，字数最好不要超过50个");
			properties.setProperty("function5", "我们目前有五种付款方式^_^\n1.支付宝\n2.网上支付，支持国内所有银行卡（财付通）\n3.国际信用卡VISA/MASTER美元支付（paypal支付）\n4.银行打款（直接到银行，把花款存进我们的指定的银行账户）\n5.柜员机ATM转账（招行、农行、建行、工行、交行、中国银行、邮政）");
			properties.setProperty("function6", "市区支持货到付款，另收取每单10元的服务费。^_^\n例：150元的鲜花，款到发货需付150元，货到付款需付160元。\n货到付款或者款到发货，均由订货人支付货款。\n以下情况不支持货到付款服务：\na)、15公里以上郊区。\nb)、需要直接送货不与收货人联系，以达到收货人惊喜效果。\nc)、需要匿名送货。\nd)、国际订单(是指鲜花跨国递送服务)。\ne)、情人节、七夕节、圣诞节等重大节日不支持货到付款。\nf)、300元以上的订单要收50%的订金。");
			properties.setProperty("function7", "商品编号：\n订货人名字：\n订货人电话：\n收货人名字：\n收货人电话：\n收货人地址：\n送货日期：\n卡片：\n您按上面要求把订单信息填写一下，发给我好吗？或者网上直接注册下订单也可以！^_^");
			properties.setProperty("function8", "您的花款已收到了，鲜花送到后再联系您，祝您订花愉快！");
			
			properties.setProperty("bank1", "");
			properties.setProperty("bank2", "");
			properties.setProperty("bank3", "");
			properties.setProperty("bank4", "");
			properties.setProperty("bank5", "");
			
			save();
		}else{

			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(getUserConfigPath() + "function.properties");
				properties.load(inStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(inStream != null){
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	static synchronized void save(){
		File configFile = new File(getUserConfigPath() + "function.properties");
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(configFile);
			// Overwrites the whole file with the current table; store escapes non-ASCII
			// characters, so load can read the file back.
			properties.store(outStream, "");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public KeFuTongFunctionNodeList() {
		setLayout(new VerticalLayout());
	}
	
	public static KeFuTongFunctionNodeList getSHOUQIANFunctionNodeList(ActionListener listener){
		KeFuTongFunctionNodeList list = new KeFuTongFunctionNodeList();
		KeFuTongFunctionNode function1 = new KeFuTongFunctionNode("鲜花和图片一样吗？", "function1");
		KeFuTongFunctionNode function2 = new KeFuTongFunctionNode("订花流程", "function2");
		KeFuTongFunctionNode function3 = new KeFuTongFunctionNode("送达时间", "function3");
		KeFuTongFunctionNode function4 = new KeFuTongFunctionNode("鲜花贺卡", "function4");
		KeFuTongFunctionNode function5 = new KeFuTongFunctionNode("付款方式", "function5");
		KeFuTongFunctionNode function6 = new KeFuTongFunctionNode("先送花后付款", "function6");
		KeFuTongFunctionNode function7 = new KeFuTongFunctionNode("非会员快速下单", "function7");
		KeFuTongFunctionNode function8 = new KeFuTongFunctionNode("付款已经查收", "function8");
		
		list.add(function1);
		list.add(function2);
		list.add(function3);
		list.add(function4);
		list.add(function5);
		list.add(function6);
		list.add(function7);
		list.add(function8);
		// The one listener is registered on all eight nodes, so it has to tell them apart itself,
		// for instance by the event source.
		function1.addActionListener(listener);
		function2.addActionListener(listener);
		function3.addActionListener(listener);
		function4.addActionListener(listener);
		function5.addActionListener(listener);
		function6.addActionListener(listener);
		function7.addActionListener(listener);
		function8.addActionListener(listener);
		
		return list;
	}

	public static KeFuTongFunctionNodeList getBankFunctionNodeList(ActionListener listener) {
		KeFuTongFunctionNodeList list = new KeFuTongFunctionNodeList();
		KeFuTongFunctionNode bank1 = new KeFuTongFunctionNode("银行1", "bank1");
		KeFuTongFunctionNode bank2 = new KeFuTongFunctionNode("银行2", "bank2");
		KeFuTongFunctionNode bank3 = new KeFuTongFunctionNode("银行3", "bank3");
		KeFuTongFunctionNode bank4 = new KeFuTongFunctionNode("银行4", "bank4");
		KeFuTongFunctionNode bank5 = new KeFuTongFunctionNode("银行5", "bank5");
		
		list.add(bank1);
		list.add(bank2);
		list.add(bank3);
		list.add(bank4);
		list.add(bank5);
		bank1.addActionListener(listener);
		bank2.addActionListener(listener);
		bank3.addActionListener(listener);
		bank4.addActionListener(listener);
		bank5.addActionListener(listener);
		
		return list;
	}
}
