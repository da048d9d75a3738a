/*
 * Keeps a column of ShopNodeComponent children in step with a ShopListData model. The constructor
 * adds one node per model entry, then the listener registered on the model adds or removes nodes
 * on the event thread as change events arrive. addNode and removeNode keep the children, nodeList
 * and the static ButtonGroup consistent, so selecting one node deselects any other across every
 * instance of this class.
 */
package org.renleza.ui.compon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;

/**
 * 常用会话列表
 */
public class OftenChatListComponent extends JComponent {
	private static final long serialVersionUID = 6687106331885194779L;

	private List<ShopNodeComponent> nodeList = new ArrayList<ShopNodeComponent>();

	private ShopListData model;

	/**
	 * Static, so one selection group spans all instances of this list.
	 */
	private static final ButtonGroup group = new ButtonGroup();

	public OftenChatListComponent(ShopListData listdata) {
		// The model must be set before initListener, which registers on it.
		this.model = listdata;
		setLayout(new ShopListComponent.ShopListComponentLayoutManager());
		initListener();
		Iterator<ShopData> iterator = listdata.iteratorShopList();
		while (iterator.hasNext())
			addNode(new ShopNodeComponent(iterator.next()));
	}

	private void initListener() {
		model.addShopListDataChangeListener(new ShopListData.ShopListDataChangeListener() {
			@Override
			public void handler(final ShopListData.ShopListDataEvent e) {
				// 类型 1 表示移除节点，其余类型均按添加处理
				if (e.getType() != 1) {
					// Reuse the component already showing this node so that it moves to the front
					// instead of being duplicated.
					ShopNodeComponent snc = null;
					for (ShopNodeComponent c : nodeList) {
						if (c.getNodeModel().equals(e.getNode())) {
							snc = c;
							break;
						}
					}
					final ShopNodeComponent finalsnc = (snc != null ? snc
							: new ShopNodeComponent(e.getNode()));
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							addNode(finalsnc);
							doLayout();
						}
					});
				} else if (e.getType() == 1) {
					for (final ShopNodeComponent c : nodeList) {
						if (c.getNodeModel().equals(e.getNode())) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									removeNode(c);
								}
							});
							return;
						}
					}
				}
			}
		});
	}

	/**
	 * 添加一个节点
	 * 
	 * @param node
	 */
	public void addNode(ShopNodeComponent node) {
		// Removing first turns re-adding an existing node into a move: it ends up once, at child
		// index 0.
		removeNode(node);
		add(node, 0);
		group.add(node);
		nodeList.add(node);
	}

	/**
	 * 移除一个节点
	 * 
	 * @param node
	 */
	public void removeNode(ShopNodeComponent node) {
		remove(node);
		doLayout();
		nodeList.remove(node);
		group.remove(node);
	}

}
