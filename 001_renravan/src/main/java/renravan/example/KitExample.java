/*
 * Builds a demo window on the event thread. It has a top row with a digits-only field, a check box
 * and a close button, and below them a padded scroll pane of twenty labels stacked by
 * VerticalLayout, all placed in the frame's content through setLayoutComponent and addComponent.
 */
package renravan.example;

import renravan.compon.AHZCheckBox;
import renravan.compon.AHZFrame;
import renravan.compon.AHZScrollPane;
import renravan.compon.ButtonFactory;
import renravan.compon.textComponent.MatchesTextField;
import renravan.layout.VerticalLayout;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Example for the README: an AHZFrame holding a few of the kit's controls.
 */
public class KitExample {

	public static void main(String[] args) {
		// Swing components must be created on the event dispatch thread, so the whole build is
		// queued there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final AHZFrame frame = new AHZFrame();
				frame.setTitle("控件示例");
				// Closing the window only disposes this frame, so the JVM can exit once no other
				// windows remain.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setLayoutComponent(new BorderLayout());

				JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
				top.setOpaque(false);
				top.add(new JLabel("数量:"));
				// Only digits are accepted: a letter turns the border red and shows the error beside it.
				MatchesTextField number = new MatchesTextField("[0-9]{1,10}", "请输入数字", null);
				number.setPreferredSize(new Dimension(120, 22));
				number.setText("123");
				top.add(number);
				AHZCheckBox remember = new AHZCheckBox("记住密码");
				remember.setSelected(true);
				top.add(remember);
				AbstractButton close = ButtonFactory.newInstance().getButton("exitFrame");
				close.setText("关闭");
				// Clearing the preferred size lets the button be sized for its new text rather
				// than the fixed size it had from the factory.
				close.setPreferredSize(null);
				close.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						frame.dispose();
					}
				});
				top.add(close);
				frame.addComponent(top, BorderLayout.NORTH);

				// The 2-pixel gap goes between rows, and each label takes the panel's full width.
				JPanel list = new JPanel(new VerticalLayout(2));
				list.setOpaque(false);
				for (int i = 1; i <= 20; i++) {
					list.add(new JLabel("第 " + i + " 行"));
				}
				AHZScrollPane scroll = new AHZScrollPane(list);
				scroll.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
				frame.addComponent(scroll, BorderLayout.CENTER);

				// The size is set before centring because centring places the window by its
				// current size.
				frame.setSize(new Dimension(400, 300));
				SwingUtil.setWindowCenter(frame);
				frame.setVisible(true);
			}
		});
	}
}
