/*
 * Builds a collapsible three-level tree of provinces, cities and regions whose toggle buttons show
 * a count next to each name. The constructor first caches the address data from AddressUtil into
 * per-parent lists and a static index by numeric pk, then nests one hide/show node per address.
 * Opening a node refreshes its total from Common's org maps. Opening a region that has not been
 * loaded yet also starts a background SwingWorker, while a Timer shows a loading label and then
 * swaps in the shop list. Address change events rewrite button labels, and a type 1 message
 * listener pushes totals by pk into the shared index.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.renleza.bean.comm.Common;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.util.MsgHandler;
import org.renleza.util.AddressUtil;

/**
 * 地区门店树
 * 
 */
public class AddressShopTreeComponent extends JComponent{
	private static final long serialVersionUID = 5514133207398628L;
	
	
	/**
	 * 子线程加载门店列表
	 * 
	 *
	 */
	class LoadShopListSwingWorker extends SwingWorker<ShopListComponent, Object>{
		
		/**
		 * The node whose counts and init flag this worker fills in.
		 */
		private Address address;
		
		public LoadShopListSwingWorker(Address address){
			this.address = address;
		}

		/**
		 * Returns null when no list data exists for the pk; otherwise returns the shop list
		 * component after copying the shop total and online total into the address.
		 */
		@Override
		protected ShopListComponent doInBackground() throws Exception {
			ShopListData listdata = ShopListData.getAddressShopListData(address.getPk());
			if(listdata == null){
				address.setTotal(0);
				address.setNum(0);
				// Marking init even when there is no data means fireAddressOpen will not start
				// another load for this node.
				address.setInit(true);
				
				return null;
			}
			ShopListComponent listComp = new ShopListComponent(listdata);
			
			address.setTotal(listdata.getShopTotal());
			address.setNum(listdata.getOnlineTotal());
			address.setInit(true);
			
			// Keeps the address counts in step with later changes to the list data; each setter
			// fires the address change listeners, which relabel the button.
			listdata.addShopListDataChangeListener(new ShopListData.ShopListDataChangeListener() {
				@Override
				public void handler(ShopListData.ShopListDataEvent e) {
					address.setTotal(e.getSource().getShopTotal());
					address.setNum(e.getSource().getOnlineTotal());
				}
			});
			return listComp;
		}
		
	}
	
	
	public AddressShopTreeComponent(){
		// Must run before initProvince, which reads provinceList, cityMap and regionMap.
		initAddressModel();
		setLayout(new AddressShopTreeComponentLayoutManager());
		initProvince();
		/**
		 * 接收各地区门店数量更新
		 */
		org.renleza.ui.util.MsgHandler.MsgListener listener = new org.renleza.ui.util.MsgHandler.MsgListener(){
			@Override
			public short getType() {
				
				return 1;
			}
			@SuppressWarnings("unchecked")
			@Override
			public void handler(short type, Object ... obj) {
				// Expects obj[0] to be a map from integer pk to total. A pk not found in allByPk
				// is ignored.
				Map<Integer, Integer> map = (Map<Integer, Integer>) obj[0];
				for(Map.Entry<Integer, Integer> entry : map.entrySet()){
					Address address = allByPk.get(entry.getKey());
					if(address != null)
						address.setTotal(entry.getValue());
				}
				
			}};
			listener.setRemove(false);
		MsgHandler.addMsgListener(listener);
	}
	
	/* 省、市 、区*/
	private List<Address> provinceList = null;
	/**
	 * Keyed by province pk, each value listing that province's cities in AddressUtil order;
	 * regionMap is the same, keyed by city pk.
	 */
	private Map<String, List<Address>> cityMap = null;
	private Map<String, List<Address>> regionMap = null;
	/**
	 * 以pk为key的所有区域集合 方便赋值、取值
	 */
	private static Map<Integer,Address> allByPk = null;
	
	/**
	 * 缓存数据，便于面板显示
	 */
	private void initAddressModel(){
		this.provinceList = new ArrayList<Address>();
		// allByPk is static, so each new instance replaces the index that every instance's message
		// listener reads.
		this.allByPk = new HashMap<Integer, Address>();
		this.cityMap = new HashMap<String, List<Address>>();
		this.regionMap = new HashMap<String, List<Address>>();
		for(org.renleza.util.Address provinceData : AddressUtil.getProvinceList()){
			Address province = new Address(provinceData);
			provinceList.add(province);
			// Integer.valueOf parses the String pk, so a non-numeric pk throws
			// NumberFormatException and aborts construction.
			allByPk.put(Integer.valueOf(province.getPk()),province);
			
			for(org.renleza.util.Address cityData : AddressUtil.getCityList(province.getPk())){
				Address city = addressHandler(province.getPk(), cityData, cityMap);
				
				for(org.renleza.util.Address regionData : AddressUtil.getRegionList(city.getPk())){
					addressHandler(city.getPk(), regionData, regionMap);
				}
			}
		}
	}
	/**
	 * 行政区域数据转化
	 * @param pk
	 * @param address
	 * @param map
	 */
	private Address addressHandler(String pk,org.renleza.util.Address address,Map<String, List<Address>> map){
		// Wraps the raw address, appends it to the parent's list (creating the list for the first
		// child), and indexes it by numeric pk; a repeated pk overwrites the index entry while the
		// list keeps both entries.
		Address model = new Address(address);
		List<Address> list = map.get(pk);
		if(list == null){
			list = new ArrayList<Address>();
			list.add(model);
			map.put(pk, list);
		}else{
			list.add(model);
		}
		allByPk.put(Integer.valueOf(model.getPk()),model);
		return model;
	}
	
	
	/**
	 * Shared by every node; only a show event does anything, and it assumes the source is an
	 * AddressHideShowComponent.
	 */
	private HideShowComponent.HideShowListener showListener = new HideShowComponent.HideShowListener(){
		@Override
		public void handler(Object source, boolean isshow) {
			if(isshow){
			///	 触发加载事件
				fireAddressOpen(((AddressHideShowComponent)source).getAddress(),(AddressHideShowComponent)source);
			}
			
			
		}};
		
	/**
	 * 地区切换按钮
	 * 
	 *
	 */
	class AddressHideShowComponent extends HideShowComponent{
		
		private static final long serialVersionUID = -7554830896235923086L;
		/**
		 * 地区信息
		 */
		private  Address address;

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}
	}
	
	/**
	 * 公共调用方法
	 * 
	 * @param a
	 * @return
	 */
	private AddressHideShowComponent initHandler(Address a){
		// Builds one tree node with its address, the shared show listener and a toggle button
		// labelled "name ( n )". For types 1, 2 and 3, n is the size of the org collection for
		// this pk in the matching Common map, and 0 if absent; any other type gets 0. For example,
		// a region with 4 orgs reads "Name ( 4 ) ".
		AddressHideShowComponent c = new AddressHideShowComponent();
		c.setAddress(a);
		c.addShowHideListener(showListener);
		
		final AddressNodeButton  button = new AddressNodeButton(a.getType());
		
		/*
		 * 展示省、市、区下机构数值
		 * */
		if(a.getType()==1){
			List<String> list = Common.localproorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			button.setText(a.getName()+" ( "+size+" ) ");
		}else if(a.getType()==2){
			Set<String> list = Common.localcityorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			button.setText(a.getName()+" ( "+size+" ) ");
		}else if(a.getType()==3){
			Set<String> list = Common.localareaorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			button.setText(a.getName()+" ( "+size+" ) ");
		}else{
			button.setText(a.getName()+" ( "+0+" ) ");
		}
		
		
		// Every change to the address relabels the button with its total, but only for types 2 and
		// 3; province labels keep their first count.
		a.addAddressDataChangeListener(new Address.AddressDataChangeListener() {
			@Override
			public void AddressChange(Address.AddressDataChangeEvent e) {
				if(e.getSourcce().getType()==3){
					button.setText(a.getName()+" ( "+e.getSourcce().getTotal()+" )");
				}else if(e.getSourcce().getType()==2){
					button.setText(a.getName()+" ( "+e.getSourcce().getTotal()+" )");
				}
			}
		});
		c.setControlButton(button);
		return c;
	}
	
	/**
	 * Provinces are added directly to this component, so the custom layout manager stacks them.
	 */
	private void initProvince(){
		for(Address a : provinceList){
			AddressHideShowComponent c = initHandler(a);
			this.add(c);
			// Provinces without cities get no child panel.
			if(cityMap.get(a.getPk()) != null){
				initCity(cityMap.get(a.getPk()),a,c);
			}
		}
	}
	
	/**
	 * 初始化市级别地区
	 * @param data
	 * @param parent
	 */
	private void initCity(List<Address> data,Address parent,HideShowComponent pc){
		// Puts the city nodes in a vertical panel, nests each city's region panel, and makes the
		// panel the province's hidden/shown content.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for(Address a : data){
			AddressHideShowComponent c = initHandler(a);
			panel.add(c);
			// Cities without regions get no child panel.
			if(regionMap.get(a.getPk()) != null){
				initRegion(regionMap.get(a.getPk()),a,c);
			}
		}
		pc.setShowHidePanel(panel);
	}
	
	/**
	 * 初始化区县级别级别地区
	 * @param data
	 * @param parent
	 */
	private void initRegion(List<Address> data,Address parent,HideShowComponent pc){
		// Region nodes are leaves here; their content panel is set only when they are opened and
		// loaded.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for(Address a : data){
			AddressHideShowComponent c = initHandler(a);
			panel.add(c);
		}
		pc.setShowHidePanel(panel);
	}
	
	/**
	 * 请求加载门店
	 * @param a
	 */
	protected void fireAddressOpen(final Address a,HideShowComponent component){
		
		// Resetting the total fires a change and relabels the button each time the region is
		// opened.
		if(a.getType()==3){
			Set<String> list = Common.localareaorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			a.setTotal(size);
			
			// init is set only at the end of doInBackground, so each open before that point starts
			// another worker and timer.
			if(!a.isInit()){
				LoadShopListSwingWorker worker = new LoadShopListSwingWorker(a);
				worker.execute();
				// The timer polls the worker and shows its result in this node.
				new LoadShopListTimer(component,worker).start();
			}
		}else if(a.getType()==1){
			// Provinces and cities only refresh their totals; they never load a shop list.
			List<String> list = Common.localproorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			a.setTotal(size);
		}else if(a.getType()==2){
			Set<String> list = Common.localcityorg.get(a.getPk());
			Integer size = (list == null?0:list.size());
			a.setTotal(size);
		}
		
	}
	
	/**
	 * 加载Timer
	 * 
	 *
	 */
	class LoadShopListTimer extends Timer{

		private static final long serialVersionUID = 4733030114025911257L;

		public LoadShopListTimer(final HideShowComponent component,final LoadShopListSwingWorker worker) {
			// Ticks every 300 ms; the listener is attached below because it has to be built first.
			super(300, null);
			// 设置提示数据加载中
			ActionListener listener = new ActionListener(){
				
				private int index = 0;
				private String[] suffixes = new String[] {".","..","..."};
				private JLabel label = null;
				@Override
				public void actionPerformed(ActionEvent e) {
					// The label is created on the first tick, so it replaces the node's content
					// only once loading is being shown.
					if(label == null){
						label = new JLabel("          数据加载中");
						label.setFont(new Font("微软雅黑", Font.PLAIN, 12));
						component.setShowHidePanel(label);
					}
					// The dots cycle through three steps: ".", "..", "...", then back to ".".
					label.setText("          数据加载中"+suffixes[index]);
					index++;
					if(index == 3)
						index = 0;
					
					// Once the worker is done, a failed get leaves the result null, so errors show
					// the same "no data" label as a missing list; the finally block always stops
					// the timer.
					if(worker.isDone()){
						ShopListComponent listCompon = null;
						try {
							listCompon = worker.get();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}finally{
							if(listCompon==null){
								JLabel lab = new JLabel("          -----无数据-----");
								lab.setFont(new Font("微软雅黑", Font.PLAIN, 12));
								component.setShowHidePanel(lab);
							}else{
								component.setShowHidePanel(listCompon);
							}
							((Timer)e.getSource()).stop();
						}
					}
				}};
			
			addActionListener(listener);
		}
		
	}

	
	
	/**
	 * 地区信息
	 * 
	 *
	 */
	static class Address{
		
		/**
		 * Starts with capacity 1; null and duplicate listeners are rejected when added.
		 */
		private List<AddressDataChangeListener> listeners = new ArrayList<Address.AddressDataChangeListener>(1);
		
		public interface AddressDataChangeListener{
			void AddressChange(AddressDataChangeEvent e);
		}
		
		public void addAddressDataChangeListener(AddressDataChangeListener listener){
			if(listener!=null && !listeners.contains(listener)){
				listeners.add(listener);
			}
		}
		
		
		public 	class AddressDataChangeEvent{
			private Address source;
			
			public AddressDataChangeEvent(Address source) {
				this.source = source;
			}

			public Address getSourcce() {
				return source;
			}
		}
		
		
		/**
		 * Runs each listener in turn on the caller's thread, with a new event for each.
		 */
		protected void fireAddressDataChange(){
			for(AddressDataChangeListener listener : listeners){
				listener.AddressChange(new AddressDataChangeEvent(this));
			}
		}
		
		/**
		 * The name, pk and type setters write through to the wrapped address and then fire
		 * listeners.
		 */
		public Address(org.renleza.util.Address address){
			this.address = address;
		}
		
		/**
		 * 地区数据
		 */
		private org.renleza.util.Address address;
		/**
		 * num holds the online shop count and total the shop count; both are set by the loader and
		 * by messages.
		 */
		private int num;
		private int total;
		/**
		 * Set when a shop load has finished; unlike the other setters, setInit fires no event.
		 */
		private boolean init;
		
		public String getName() {
			return address.getName();
		}
		public void setName(String name) {
			address.setName(name);
			fireAddressDataChange();
		}
		public String getPk() {
			return address.getPk();
		}
		public void setPk(String pk) {
			address.setPk(pk);
			fireAddressDataChange();
		}
		public int getType() {
			return address.getType();
		}
		public void setType(int type) {
			address.setType(type);
			fireAddressDataChange();
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
			fireAddressDataChange();
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
			fireAddressDataChange();
		}
		
		public boolean isInit() {
			return init;
		}
		public void setInit(boolean init) {
			this.init = init;
		}
		@Override
		public String toString() {
			return "address:"+address.getName()+" pk:"+address.getPk()
				+" type:"+address.getType()+" num:"+num+" total:"+total;
		}
	}
	
	
	/**
	 * 地区树面板布局
	 * 
	 *
	 */
	public static class AddressShopTreeComponentLayoutManager implements LayoutManager{

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		/**
		 * The preferred height is the sum of the visible children's preferred heights; the width
		 * is 0, leaving the width to the parent.
		 */
		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int count = parent.getComponentCount();
			int totalHeight = 0;
			for(int i=0;i<count;i++){
				Component child = parent.getComponent(i);
				if(child.isVisible()){
					totalHeight+= child.getPreferredSize().height;
				}
			}
			return new Dimension(0,totalHeight);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			// Stacks the visible children from the top at full width and their own preferred
			// height. For example, heights 30 and 120 are placed at y=0 and y=30.
			synchronized (parent.getTreeLock()) {
				int width = parent.getWidth();
				int count = parent.getComponentCount();
				int y=0;
				for(int i=0;i<count;i++){
					Component child = parent.getComponent(i);
					if(child.isVisible()){
						child.setBounds(0,y, width, child.getPreferredSize().height);
						y+= child.getPreferredSize().height;
					}
				}
			}
		}
		
	}
	/**
	 * 展开事件对象
	 * 
	 *
	 */
	public class OpenEvent{
		private Address address;

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}
	}
	
	/**
	 * 展开监听事件
	 * 
	 *
	 */
	public interface OpenAddressListener{
		void handler(OpenEvent e);
	}

	/**
	 * Loaded once, when the class loads, from a path relative to the working directory; PLUS is
	 * drawn when the node is collapsed and REDUCE when it is selected.
	 */
	private static final Image PLUS_IMAGE = SwingUtil.getImage(new File("flower/info/image/main/tree/56.png"));
	private static final Image REDUCE_IMAGE = SwingUtil.getImage(new File("flower/info/image/main/tree/57.png"));

	/**
	 * 地区切换按钮
	 * 
	 *
	 */
	private class AddressNodeButton extends JToggleButton{

		private static final long serialVersionUID = 3946843757575201403L;
		/**
		 * The address level, which sets the indent in paintComponent.
		 */
		private int type = 0;
		public AddressNodeButton(int type){
			super();
			setMargin(new Insets(0, 0, 0, 0));
			setHorizontalAlignment(JToggleButton.LEFT);
			setBorderPainted(false);
			setContentAreaFilled(false);
			setFocusPainted(false);
			setOpaque(false);
			setFont(new Font("微软雅黑", Font.PLAIN, 12));
			this.type = type;
			
			// Drives the rollover flag that paintComponent reads for the hover fill.
			addMouseListener(new MouseAdapter(){
				
				@Override
				public void mouseEntered(MouseEvent e) {
					getModel().setRollover(true);
				}

				@Override
				public void mouseExited(MouseEvent e) {
					getModel().setRollover(false);
				}
			});
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			// Hover fill is drawn only on unselected buttons, at 70% alpha, and the old composite
			// is restored afterwards.
			if(getModel().isRollover() && !getModel().isSelected()){
				Graphics2D g2d = SwingUtil.getGraphics2D(g);
				Composite oldc = g2d.getComposite();
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g.setColor(new Color(233,244,250));
				g.fillRect(1, 0, getWidth()-2, getHeight());
				g2d.setComposite(oldc);
			}
			Image image = null;
			if(getModel().isSelected()){
				image = REDUCE_IMAGE; 
			}else{
				image = PLUS_IMAGE;
			}
			// The indent grows with the level: type 1 is 15, type 2 is 25, type 3 is 35, and any
			// other type is 0.
			int offset = 0;
			switch (type) {
			case 1:
				offset = 15;
				break;
			case 2:
				offset = 25;
				break;
			case 3:
				offset = 35;
				break;
			default:
				break;
			}
			
			// The icon is drawn at x=3+offset and centred vertically, then the graphics origin
			// shifts by 9+offset so the text drawn by super starts after the icon. For example, a
			// region's icon sits at x=38 and its content starts at x=44.
			g.drawImage(image,3+offset,(getHeight()-image.getHeight(null))/2,null);
			g.translate(9+offset, 0);
			super.paintComponent(g);
		}
	}
}
