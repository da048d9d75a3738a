/*
 * Loads and saves the shop data file under ImagePath.ALLORG, and writes JavaScript data files for
 * a map page from the shared maps in Common. Each shop is stored as one line: ten fields joined by
 * "〒", and the whole line URL-encoded with GBK. readData parses the lines into SynchFlowerVO
 * objects, puts them into Common.local and registers each one by region through
 * OrgControl.updateCommonData. updateData writes Common.local back with the same field order.
 * creaetMapJs writes one file per area, and createRegionTxt writes the shop counts per province,
 * city and area.
 */
package org.renleza.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.renleza.bean.SynchFlowerVO;
import org.renleza.bean.comm.Common;
import org.renleza.bean.enumtype.UserOrgArgs;
import org.renleza.control.get.OrgControl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成文件的工具类,店铺数据、对应每个地区的店铺地图数据、不同级别地区的店铺数目等
 * 
 * 
 */
public class TxtUtil {

	private Logger logger = LoggerFactory.getLogger(TxtUtil.class);
	private static TxtUtil instance = null;

	/**
	 * 默认不允许创建对象
	 */
	private TxtUtil() {

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static TxtUtil getInstance() {
		// The instance is created on the first call and returned on every later call.
		if (instance == null) {
			instance = new TxtUtil();
		}
		return instance;
	}

	/**
	 * 读取店铺数据配置文件
	 */
	public void readData(String fileName) {

		BufferedReader br = null;
		FileReader fr = null;
		try {

			fr = new FileReader(new File(ImagePath.ALLORG + fileName));
			br = new BufferedReader(fr);
			String line = null;
			while ((line = br.readLine()) != null) {
				// Blank lines are skipped.
				if (!"".equals(line)) {
					// The line is decoded with GBK before splitting, which reverses the encoding
					// done in updateData.
					line = URLDecoder.decode(line, "gbk");
					// The field order is pkorg, shop name, logo, signature, province, city and
					// area codes, code, x, y. The province, city and area codes are parsed as
					// integers.
					String info[] = line.split("〒");
					SynchFlowerVO synchVo = new SynchFlowerVO();
					String pkorg = info[0];
					String shopname = info[1];
					String logo = info[2];
					String shopSig = info[3];
					shopSig = shopSig.replaceAll("\r", "");
					// updateData stores newlines in the signature as the "╠╡" pair; this turns
					// them back into newlines after carriage returns are removed.
					shopSig = shopSig.replaceAll("╠╡", "\n");
					String province = info[4];
					String city = info[5];
					String area = info[6];
					String code = info[7];
					String x = info[8];
					String y = info[9];
					synchVo.setPkorg(pkorg);
					synchVo.setShopname(shopname);
					synchVo.setLogo(logo);
					synchVo.setShopsigunate(shopSig);
					synchVo.setPkprovince(Integer.parseInt(province));
					synchVo.setPkcity(Integer.parseInt(city));
					synchVo.setPkarea(Integer.parseInt(area));
					synchVo.setCode(code);
					synchVo.setX(x);
					synchVo.setY(y);
					// Shops are keyed by pkorg, so a repeated pkorg replaces the earlier entry.
					Common.local.put(pkorg, synchVo);
					OrgControl.updateCommonData(province, city, area, pkorg);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} finally {
			FileUtils.close(br);
			FileUtils.close(fr);
		}
	}

	/**
	 * 写店铺数据配置文件
	 */
	public void updateData() {
		BufferedOutputStream bfs = null;
		FileOutputStream fos = null;
		try {
			// The file is always named flower.txt, whatever file name readData was given.
			fos = new FileOutputStream(new File(ImagePath.ALLORG + "flower.txt"));
			bfs = new BufferedOutputStream(fos);
			StringBuffer strbuffer = null;
			for (Map.Entry<String, SynchFlowerVO> entry : Common.local
					.entrySet()) {
				strbuffer = new StringBuffer();
				SynchFlowerVO synchFlowerVO = entry.getValue();
				strbuffer.append(synchFlowerVO.getPkorg());
				strbuffer.append("〒" + synchFlowerVO.getShopname());
				strbuffer.append("〒" + synchFlowerVO.getLogo());
				String signature = synchFlowerVO.getShopsigunate();
				// An empty or missing signature is replaced by UserOrgArgs.SIGNATURE. The null
				// check still works in this order, because "".equals(null) is false.
				if ("".equals(signature) || signature == null) {
					signature = UserOrgArgs.SIGNATURE;
				}
				signature = signature.replaceAll("\r", "");
				// Carriage returns are removed first, so "\r\n" becomes a single "╠╡" and each
				// shop stays on one line.
				signature = signature.replaceAll("\n", "╠╡");
				strbuffer.append("〒" + signature);
				strbuffer.append("〒" + synchFlowerVO.getPkprovince());
				strbuffer.append("〒" + synchFlowerVO.getPkcity());
				strbuffer.append("〒" + synchFlowerVO.getPkarea());
				strbuffer.append("〒" + synchFlowerVO.getCode());
				strbuffer.append("〒" + synchFlowerVO.getX());
				strbuffer.append("〒" + synchFlowerVO.getY());
				// URL encoding turns spaces into "+" and non-ASCII text into %XX escapes, so the
				// record contains no raw newline and the added "\n" is the only record separator.
				bfs.write((URLEncoder
						.encode(strbuffer.toString(), "gbk").toString() + "\n")
						.getBytes());
				fos.flush();
				bfs.flush();

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} finally {
			FileUtils.close(bfs);
			FileUtils.close(fos);
		}
	}

	/**
	 * 为每个地区生成对应的店铺地图数据文件
	 */
	public void creaetMapJs() {
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		// mkdir creates only the last directory, so flower/info/map must already exist.
		File fileDirec = new File("flower/info/map/shopsJs");
		if (!fileDirec.exists()) {
			fileDirec.mkdir();
		}
		try {
			Map<String, SynchFlowerVO> resMap = new HashMap<>();
			resMap.putAll(Common.local);
			for (String pkorg : Common.systemMapJs) {
				resMap.remove(pkorg);
			}
			StringBuffer strbuffer = null;
			// One file named after the region key, such as "<region>.js", is written for each
			// entry in Common.getLocalareaorg().
			for (Map.Entry<String, Set<String>> entry : Common.getLocalareaorg()
					.entrySet()) {
				String region = entry.getKey();
				Set<String> set = entry.getValue();
				// A new stream is opened for each region and closed at the end of that pass; the
				// finally block only covers the stream still open when an error occurs.
				fos = new FileOutputStream(new File(fileDirec, "/" + region
						+ ".js"));
				osw = new OutputStreamWriter(fos, "UTF-8");
				strbuffer = new StringBuffer();
				strbuffer.append("var shopDatas = {");
				strbuffer.append("\"count\": " + set.size() + ",");
				strbuffer.append("\"shopsObj\" : [");
				int i = 0;
				// i counts the entries so that a comma goes between objects but not after the last
				// one; a set of 3 gets commas after the first and second.
				for (String pkorg : set) {
					i++;
					// Each pkorg is looked up in Common.getLocal(). code, x and y are written as
					// bare values, and only shopName is quoted.
					SynchFlowerVO synchFlowerVO = Common.getLocal().get(pkorg);
					strbuffer.append("{");
					strbuffer.append("\"orgCode\" : " + synchFlowerVO.getCode()
							+ " ,");
					strbuffer.append("\"x\" : " + synchFlowerVO.getX() + " ,");
					strbuffer.append("\"y\" : " + synchFlowerVO.getY() + ",");
					strbuffer.append("\"shopName\" : \""
							+ synchFlowerVO.getShopname() + "\"");
					strbuffer.append("}");
					if (i != set.size()) {
						strbuffer.append(",");
					}
				}
				strbuffer.append("]");
				strbuffer.append("}");
				osw.write(strbuffer.toString());
				fos.flush();
				osw.flush();
				FileUtils.close(osw);
				FileUtils.close(fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} finally {
			FileUtils.close(osw);
			FileUtils.close(fos);
		}
	}

	/**
	 * 统计不同级别地区的店铺数目
	 */
	public void createRegionTxt() {
		OutputStreamWriter osw = null;
		FileOutputStream fos = null;
		File fileDirec = new File("flower/info/map");
		if (!fileDirec.exists()) {
			fileDirec.mkdir();
		}
		try {
			fos = new FileOutputStream(new File(fileDirec, "/shop.js"));
			osw = new OutputStreamWriter(fos, "UTF-8");
			StringBuffer bufferStr = new StringBuffer();
			bufferStr.append("var shops = {");
			// This count is the total number of shops in Common.getLocal(), not the sum of the
			// region counts.
			bufferStr.append("\"count\" : " + Common.getLocal().size() + ",");
			bufferStr.append("\"shopObj\" : [");

			// Every province and city entry ends with a comma, and the area entries come last.
			for (Map.Entry<String, List<String>> entry : Common
					.getLocalproorg().entrySet()) {
				bufferStr.append("{\"pkregion\" : " + entry.getKey()
						+ ",\"num\" : " + entry.getValue().size() + "},");
			}
			for (Map.Entry<String, Set<String>> entry : Common.getLocalcityorg()
					.entrySet())
				bufferStr.append("{\"pkregion\" : " + entry.getKey()
						+ ",\"num\" : " + entry.getValue().size() + "},");
			int i = 0;
			for (Map.Entry<String, Set<String>> entry : Common.getLocalareaorg()
					.entrySet()) {
				i++;
				bufferStr.append("{\"pkregion\" : " + entry.getKey()
						+ ",\"num\" : " + entry.getValue().size() + "}");
				// Only the area loop leaves out the comma after its final entry, so the array
				// closes without a trailing comma.
				if (i != Common.getLocalareaorg().size()) {
					bufferStr.append(",");
				}
			}
			bufferStr.append("]");
			bufferStr.append("}");
			osw.write(bufferStr.toString());
			fos.flush();
			osw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			logger.info(e.getMessage(), e);
		} finally {
			FileUtils.close(osw);
			FileUtils.close(fos);
		}
	}
}
