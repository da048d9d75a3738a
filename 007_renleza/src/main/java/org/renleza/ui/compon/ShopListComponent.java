/*
 * Shows a vertical list of shop nodes backed by a ShopListData model and keeps the list in step
 * with that model. The constructor registers a change listener and then builds one
 * ShopNodeComponent for each shop already in the model. Later add, remove and change events
 * create, drop or reorder nodes. nodeList is the pool of nodes this list knows about, and the
 * container's child order is the display order: online nodes are moved to the top and offline ones
 * to the bottom. The nested layout manager stacks the visible children in fixed-height rows.
 */
package org.renleza.ui.compon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.renleza.ui.data.ShopData;
import org.renleza.ui.data.ShopListData;

public class ShopListComponent extends JComponent {
    private static final long serialVersionUID = -1639607453593827773L;
    // shop node pool
    private List<ShopNodeComponent> nodeList = new ArrayList<ShopNodeComponent>();

    private ShopListData model;
    /**
     * Static, so one button group spans every ShopListComponent: selecting a node in any list
     * deselects the node selected in any other list.
     */
    private static final ButtonGroup group = new ButtonGroup();

    public ShopListComponent(ShopListData listdata) {
        this.setLayout(new ShopListComponentLayoutManager());
        model = listdata;
        // add listener for this data model
        model.addShopListDataChangeListener( new ShopListData.ShopListDataChangeListener() {
            @Override
            public void handler(final ShopListData.ShopListDataEvent e) {
                // Event type 2 is treated as an addition and type 1 as a removal; any other type
                // counts as an online change. The addition runs on the event thread because it
                // changes the Swing container.
                if(e.getType() == 2) {// add
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            addNode(new ShopNodeComponent(e.getNode()));
                            doLayout();
                        }
                    });
                } else  if(e.getType() == 1) {// remove
                    // The break means only the first node whose model equals the event's shop is
                    // removed. Both the container removal and the pool removal are deferred to the
                    // event thread, so the pool still holds the node until that runnable runs.
                    for (ShopNodeComponent c: nodeList) {
                        // from cache
                        if (c.getNodeModel().equals(e.getNode())) {
                            // from view
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    remove(c);
                                    doLayout();
                                    nodeList.remove(c);
                                }
                            });
                            break;
                        }
                    }
                } else {// change
                    // Each node whose model matches is re-placed by handlerNodeOnline, which moves
                    // it to the top or the bottom according to its model's current online state.
                    for (ShopNodeComponent c: nodeList) {
                        if (c.getNodeModel().equals(e.getNode())) {
                            handlerNodeOnline(c);
                        }
                    }
                }
            }
        });
        // Existing shops are added after the listener is registered, each through addNode so that
        // online ones go first.
        Iterator<ShopData> iterator = listdata.iteratorShopList();
        while(iterator.hasNext()) {
            addNode(new ShopNodeComponent(iterator.next()));
        }
    }
    
    public void addNode(final ShopNodeComponent node) {
        // handlerNodeOnline runs before add; the node is not yet in the pool, so that call only
        // records it there. Index 0 puts an online node at the top, and -1 appends an offline one
        // at the end.
        if (!nodeList.contains(node)) {
            handlerNodeOnline(node);
            group.add(node);
            add(node , node.isOnline() ? 0 : -1);
        }
    }
    
    // handler changed of online
    protected void handlerNodeOnline(ShopNodeComponent node) {
        // A node already in the pool is removed and re-added so that its position follows the
        // model's online flag, and then laid out again. A node not yet in the pool is only put in
        // the pool and is not added to the container.
        if (nodeList.contains(node)) {
            if (node.getNodeModel().isOnline()) {
                remove(node);
                add(node, 0);
                doLayout();
            } else {
                remove(node);
                add(node);
                doLayout();
            }
        } else {
            nodeList.add(node);
        }
    }

    /**
     * The three counts come from the model, not from the nodes shown in this list.
     */
    public int getShopTotalCount() {
        return getModel().getShopTotal();
    }
    
    public int getOnlineShopCount() {
        return getModel().getOnlineTotal();
    }
    
    public int getNotOnlineShopCount() {
        return getModel().getNotOnlineTotal();
    }
    
    public ShopListData getModel() {
        return model;
    }

    /**
     * Carries the list and the node involved in a node change; both fields can be replaced through
     * the setters.
     */
    public class ShopNodeChangeEvent {
        private ShopListComponent source;
        private ShopNodeComponent node;

        public ShopNodeChangeEvent(ShopListComponent source, ShopNodeComponent node) {
            this.source = source;
            this.node = node;
        }

        public ShopListComponent getSource() {
            return source;
        }

        public void setSource(ShopListComponent source) {
            this.source = source;
        }

        public ShopNodeComponent getNode() {
            return node;
        }

        public void setNode(ShopNodeComponent node) {
            this.node = node;
        }
    }

    public interface ShopNodeChangeListener {
        public void nodeChange(ShopNodeChangeEvent e);
    }
    
    /**
     * Places children one under another and ignores layout constraints, which is why the add and
     * remove hooks do nothing.
     */
    static class ShopListComponentLayoutManager implements LayoutManager {
        public static final int NODE_HEIGHT = 28;
        @Override
        public void addLayoutComponent(String name, Component comp) {}

        @Override
        public void removeLayoutComponent(Component comp) {}

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // The preferred height counts only visible children, e.g. 5 visible nodes give 5 × 28
            // = 140. The width is the parent's current width, so the layout adds no width demand
            // of its own.
            int count = parent.getComponentCount();
            int num = 0;
            for (int i = 0; i < count; i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    num++;
                }
            }
            return new Dimension(parent.getWidth(), NODE_HEIGHT * num);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension();
        }

        @Override
        public void layoutContainer(Container parent) {
            // Holding the tree lock keeps the child list fixed while the rows are placed. Each
            // visible child gets a row inset 2 px on the left and 1 px on the right, and hidden
            // children take no space: with A visible, B hidden and C visible, C lands at y = 28.
            synchronized (parent.getTreeLock()) {
                int count = parent.getComponentCount();
                int width = parent.getWidth();
                int y=0;
                for (int i = 0; i < count; i++) {
                    Component c = parent.getComponent(i);
                    if(c.isVisible()){// show
                        c.setBounds(2, y, width - 3, NODE_HEIGHT);
                        y += NODE_HEIGHT;
                    }
                }
            }
        }
       
    }
}
