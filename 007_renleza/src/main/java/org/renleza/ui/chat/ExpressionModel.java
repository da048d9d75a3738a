package org.renleza.ui.chat;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 表情的模型
 * 
 * @see Object
 */
public class ExpressionModel {
	private String name;
	private String mark;
	private String path;
	/**
	 * Filled lazily by getImage.
	 */
	private BufferedImage image;

	/**
	 * 构造表情的模型
	 * 
	 * @param name
	 *            名称
	 * @param path
	 *            图片的位置
	 * @param mark
	 *            数据中的标识
	 */
	public ExpressionModel(String name, String path, String mark) {
		super();
		this.name = name;
		this.path = path;
		this.mark = mark;
	}

	/**
	 * 得到图片的名称
	 * 
	 * @return 表情的名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 得到图片的存放路径
	 * 
	 * @return 存放路径
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 得到该表情的图片模型
	 * 
	 * @return BufferedImage的该图
	 * @see BufferedImage
	 */
	public BufferedImage getImage() {
		// Only a successfully read image is kept. If reading fails, or ImageIO finds no reader and
		// returns null, image stays null and the next call reads the file again.
		if (image != null)
			return image;
		BufferedImage temp = null;
		try {
			temp = ImageIO.read(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		image = temp;
		return image;
	}

	/**
	 * 表情的标识
	 * 
	 * @return 表情的标识
	 */
	public String getMark() {
		return mark;
	}
}
