/*
 * Transparent placeholder showing a centred loading label with an animated GIF icon read from a
 * relative file path; the BorderLayout stretches the label over the whole component.
 */
package org.renleza.ui.compon;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class LoadingComponent extends JComponent{
	private static final long serialVersionUID = 6047048548865077413L;

	public LoadingComponent(){
		setLayout(new BorderLayout());
		setOpaque(false);
		JLabel label = new JLabel("数据加载中...",new ImageIcon("flower/info/image/mf/loading.gif"),SwingUtilities.CENTER);
		label.setFont(new Font("微软雅黑",Font.PLAIN,14));
		add(label);
	}
	
}
