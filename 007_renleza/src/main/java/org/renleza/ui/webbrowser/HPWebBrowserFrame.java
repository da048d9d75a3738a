/*
 * Opens a frame that shows the inherited fxPanel, with an icon, a title and shadow components
 * above and below it, and gives its decorate pane its own icon. main builds the frame on the Swing
 * event thread, then sizes, centres and shows it, and navigates to the first program argument.
 */
package org.renleza.ui.webbrowser;

import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class HPWebBrowserFrame extends AbstractWebFrame {

	private static final long serialVersionUID = 1887821380746702449L;

	public HPWebBrowserFrame() {
		add(fxPanel);

		setIconImage(new ImageIcon("flower/info/image/main/buttonbar/xiao3.png").getImage());
		setTitle("装扮花铺");
		add(createShadowComponent(true),BorderLayout.NORTH);
		add(createShadowComponent(false),BorderLayout.SOUTH);
	}

	@Override
	protected AbstractWindowDecoratePane createWindowDecoratePane() {
		AbstractWindowDecoratePane awd=new AbstractWindowDecoratePane(this) {
			private static final long serialVersionUID = -2947884559757936498L;
		};
		awd.setIcon(new ImageIcon(SwingUtil.getImage(new File("flower/info/image/webbrowser/hpicon.png"))));
		return awd;
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				HPWebBrowserFrame hf=new HPWebBrowserFrame();
				hf.setSize(1022, 635);
				hf.setLocationRelativeTo(null);
				hf.setVisible(true);
				// Needs at least one argument. With none, args[0] throws inside the event-thread
				// task after the frame is already visible.
				hf.navigate(args[0]);
			}
		});
	}

}
