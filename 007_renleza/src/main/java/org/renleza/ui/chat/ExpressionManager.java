package org.renleza.ui.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 表情管理器
 * 
 * @see Object
 */
public class ExpressionManager {
	/**
	 * Created eagerly when the class loads; every caller shares this one instance and its cached
	 * list.
	 */
	private static final ExpressionManager MANAGER = new ExpressionManager();
	// 配置文件路径
	private static final String CONFIG_FILE = "flower/info/image/chat/expression/expressionconfig.properties";

	/**
	 * 得到表情管理器实例
	 * 
	 * @return 表情的管理器
	 */
	public static ExpressionManager getManager() {
		return MANAGER;
	}

	// 表情列表
	private List<ExpressionModel> listModel = null;

	/**
	 * 构造函数将其私有，实行单例模式
	 */
	private ExpressionManager() {
	}

	/**
	 * 加载配置文件
	 * 
	 * @return 配置文件集
	 * @see Properties
	 * @see FileInputStream
	 */
	private Properties loadProperties() {
		// Empty when the file cannot be read, so no expressions are offered.
		Properties tempPro = new Properties();
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(getConfigFile());

			tempPro.load(fileInput);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInput != null)
				try {
					fileInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return tempPro;
	}

	/**
	 * 分析每一个配置文件的值
	 * 
	 * @param entry
	 *            分析的名称
	 * @return 表情的图模型
	 * @see Map.Entry
	 */
	private ExpressionModel analyze(Map.Entry<Object, Object> entry) {
		String name = entry.getKey().toString();
		// Each value has the form image$mark, split on a literal dollar sign: "smile.gif$/:)"
		// gives path "<config folder>/smile.gif" and mark "/:)".
		String[] ss = entry.getValue().toString().split("\\$");
		String path = getConfigFile().getParent() + "/" + ss[0];
		String mark = ss[1];
		ExpressionModel model = new ExpressionModel(name, path, mark);
		return model;
	}

	/**
	 * 加载完全的配置文件
	 * 
	 * @return 表情图模型的集合
	 * @see List
	 */
	public List<ExpressionModel> loadExpressionImage() {
		// Loaded only on the first call. Later calls return the same list object, so a change one
		// caller makes to it is seen by all.
		if (listModel == null) {
			List<ExpressionModel> list = new ArrayList<ExpressionModel>();
			Properties tempPro = loadProperties();
			// Properties is hash based, so entries come out in no fixed order, not in file line
			// order.
			for (Map.Entry<Object, Object> entry : tempPro.entrySet()) {
				ExpressionModel model = analyze(entry);
				list.add(model);
			}
			listModel = list;
		}
		return listModel;
	}

	/**
	 * 得到配置文件
	 * 
	 * @return 配置文件
	 */
	private File getConfigFile() {
		return new File(CONFIG_FILE);
	}
}
