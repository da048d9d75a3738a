/*
 * Shows a shop's scalping record as stacked labels: the current brush count, then one row per
 * published order with its time, number and count. The constructor puts up a loading label and
 * starts a thread that makes two remote calls. The results, or the error message, are then swapped
 * into the panel on the event thread.
 */
package renravan.ui.chat;

import java.awt.Dimension;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.renravan.itf.myou.OrderQuery;

import myou.ui.foundation.util.MyouSwingUtil;
import myou.ui.foundation.util.RemoteObjectUtil;

/**
 * 刷子记录 of the shop BrushUI.pkOrg: its brushes now and the brushes its published scalping
 * orders took, loaded from the back end.
 */
public class BrushPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public BrushPanel() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
		setPreferredSize(new Dimension(360, 240));
		add(MyouSwingUtil.getSongLabel("数据加载中..."));
		// The pk is copied now, on the constructing thread, so a later change to BrushUI.pkOrg
		// does not alter what this panel loads.
		final String pkOrg = BrushUI.pkOrg;
		// The remote calls block, so they run off the event thread to keep the window responsive
		// while they wait.
		new Thread("BrushPanel") {
			public void run() {
				try {
					OrderQuery query = RemoteObjectUtil.getRemoteObjec("orderQuery", OrderQuery.class);
					final int count = query.getSclpingCount(pkOrg);
					final List<Map<String, Object>> orders = query.getScalpingOrder(1, pkOrg, null);
					// The panel's children may be changed only on the event thread, so the results
					// are handed back there.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							showRecord(count, orders);
						}
					});
				} catch (final RuntimeException e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removeAll();
							add(MyouSwingUtil.getSongLabel("加载失败：" + e.getMessage()));
							revalidate();
							repaint();
						}
					});
				}
			}
		}.start();
	}

	private void showRecord(int count, List<Map<String, Object>> orders) {
		// Removes the loading label before the record rows are added.
		removeAll();
		add(MyouSwingUtil.getSongLabel("当前刷子：" + count + "把"));
		for (Map<String, Object> order : orders) {
			JLabel row = MyouSwingUtil.getSongLabel(order.get("OPERATE_TIME") + "  发布刷单" + order.get("ORDER_NO") + "  -"
					+ order.get("COUNT") + "把");
			row.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			add(row);
		}
		// After children change, revalidate redoes the BoxLayout and repaint clears what was drawn
		// before.
		revalidate();
		repaint();
	}
}
