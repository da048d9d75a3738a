/*
 * Loads an image from a URL through ImageReadUtil and shows it in a dialog packed to its size and
 * centred on the screen. If loading fails, the dialog shows a text label instead.
 */
package renravan.ui.orderui;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import myou.util.ImageReadUtil;
import renravan.compon.AHZDialog;
import renravan.util.SwingUtil;

/**
 * 查看大图
 */
public class DapicDig {

	public void show(String imageUrl) {
		AHZDialog dialog = new AHZDialog();
		dialog.setTitle("查看大图");
		dialog.setLayoutComponent(new BorderLayout());
		Image image = ImageReadUtil.getImage(imageUrl, ImageReadUtil.DAPIC);
		// A null image would give an empty label, so the failure text is shown instead.
		dialog.addComponent(image == null ? new JLabel("图片加载失败") : new JLabel(new ImageIcon(image)));
		dialog.pack();
		SwingUtil.setWindowCenter(dialog);
		dialog.setVisible(true);
	}
}
