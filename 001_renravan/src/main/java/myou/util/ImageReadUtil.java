/*
 * Loads images from a local cache, a resource map, a drive path or the remote image host, scales
 * them by a size type or an explicit Dimension, and saves downloads into cache folders. The static
 * block lists those folders at class load into bdNames, which toBeiDi extends after each save.
 * Every public getImage overload ends in the four-argument getImage, which checks bdNames first,
 * then picks a source by the form of the path. When a read fails, it returns the no-picture image,
 * or null if that also fails.
 */
package myou.util;

import com.mortennobel.imagescaling.ResampleFilters;
import com.mortennobel.imagescaling.ResampleOp;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import myou.util.foudation.RunnableWithReturn;

public class ImageReadUtil {

	public final static String NOPICPATH = "res/goodsAlter/noPic.png";

	/**
	 * Every cache folder and resource path is resolved against this absolute form of the working
	 * directory.
	 */
	public static String titlePath = new File("").getAbsolutePath();
	/**
	 * goodsType codes: the first three each pick a cache folder and a fixed scale box. Any other
	 * value, YUANPIC included, keeps the original size and uses the up folder.
	 */
	public static final int XIAOPIC = 1;
	public static final int ZHONGPIC = 2;
	public static final int DAPIC = 3;
	public static final int YUANPIC = 4;
	private static final String FIELDPATH = "res/tempphoto";
	/** 网络路径上下载的图片的存储路径 */
	private static final String FIELDPATH_HTTP = FIELDPATH + "/http";
	private static final String FIELDPATH_UP = FIELDPATH + "/up";
	public static final String FIELDPATH_6060 = FIELDPATH + "/6060";
	private static final String FIELDPATH_160160 = FIELDPATH + "/160160";
	private static final String FIELDPATH_319319 = FIELDPATH + "/319319";
	

	/**
	 * Entries have the form "fileName,folderPath", and getImage must build its lookup key the same
	 * way.
	 */
	public static List<String> bdNames;

	/**
	 * Keyed by the path passed to getResImage. The images are stored unscaled, so a requested size
	 * is applied again on every call.
	 */
	public static Map<String, Image> resMaps = new HashMap<String, Image>();

	static {
		if (bdNames == null) {
			bdNames = new ArrayList<String>();
			File folder = null;
			try {
				String folderPahts[] = new String[] { FIELDPATH, FIELDPATH_HTTP,
						FIELDPATH_UP, FIELDPATH_6060, FIELDPATH_160160,
						FIELDPATH_319319 };
				// An existing folder has its files recorded and a missing one is created. Any
				// exception stops the scan silently for the remaining folders.
				for (int i = 0; i < folderPahts.length; i++) {
					String bdPath = titlePath + "/" + folderPahts[i];
					folder = new File(bdPath);
					if (folder.exists()) {
						for (File file : folder.listFiles()) {
							bdNames.add(file.getName() + "," + folderPahts[i]);
						}
					} else {
						folder.mkdirs();
					}
				}
			} catch (Exception e) {
			} finally {
				folder = null;
			}
		}
	}

	/**
	 * 从网络图片来的图片转存本地
	 */
	public static void toBeiDi(BufferedImage oldImg, String fieldpath,
			String name) {
		// A blank folder means nothing is written and nothing is recorded.
		if (fieldpath == null || "".equals(fieldpath.trim())) {
			return;
		}
		File file = null;
		try {
			file = new File(titlePath + "/" + fieldpath + "/" + name);
			// The format is the text after the last dot, so "a.png" writes "png". A name with no
			// dot passes the whole name as the format.
			ImageIO.write(oldImg, name.substring(name.lastIndexOf(".") + 1),
					file);
			// Reached only if the write did not throw, so a recorded name lets later getImage
			// calls read the file from disk.
			bdNames.add(name + "," + fieldpath);
		} catch (Exception e) {
		} finally {
			file = null;
		}
	}

	/**
	 * 得到图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public static Image getImage(String path) {
		return getImage(path, YUANPIC, FIELDPATH);
	}
	
	/**
	 * 得到图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public static Image getImage(String path, Dimension size) {
		return getImage(path, YUANPIC, FIELDPATH, size);
	}
	
	/**
	 * 得到图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public static Image getImage(String path, int goodsType) {
		if (goodsType == ImageReadUtil.XIAOPIC) {
			return getImage(path, goodsType, FIELDPATH_6060);
		} else if (goodsType == ImageReadUtil.ZHONGPIC) {
			return getImage(path, goodsType, FIELDPATH_160160);
		} else if (goodsType == ImageReadUtil.DAPIC) {
			return getImage(path, goodsType, FIELDPATH_319319);
		} else {
			return getImage(path, goodsType, FIELDPATH_UP);
		}
	}
	
	/**
	 * 得到图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public static Image getImage(String path, int goodsType, String fieldpath) {
		return getImage(path, goodsType, fieldpath, null);
	}

	/**
	 * 得到图片
	 */
	private static Image getImage(Image oldImg, int goodsType) {
		// Fixed boxes are ZHONGPIC 176x214, DAPIC 346x420 and XIAOPIC 60x60. Scaling requires the
		// image to be a BufferedImage, and other codes return it unchanged.
		if (goodsType == ImageReadUtil.ZHONGPIC) {
			return zoom((BufferedImage) oldImg, 176, 214);
		} else if (goodsType == ImageReadUtil.DAPIC) {
			return zoom((BufferedImage) oldImg, 346, 420);
		} else if (goodsType == ImageReadUtil.XIAOPIC) {
			return zoom((BufferedImage) oldImg, 60, 60);
		}
		return oldImg;
	}

	public static Image getResImage(String path, Dimension size) {
		BufferedImage img = null;
		File file = null;
		try {
			// Cached hit: an entry read as null is returned as null.
			if (resMaps.containsKey(path)) {
				Image cached = resMaps.get(path);
				if (size == null || cached == null) {
					return cached;
				}
				return zoom((BufferedImage) cached, size.width, size.height);
			}
			file = new File(titlePath + "/" + path);
			 img =  ImageIO.read(file);
			resMaps.put(path, img);
			if (size == null) {
				return img;
			}
			return zoom(img, size.width, size.height);
		} catch (Exception e) {
			// Any local failure retries the host root plus path. That result is neither cached nor
			// scaled to size.
			try {
				URL uri = new URL("http://images.shop.example/" + path);
				img = ImageIO.read(uri);
			} catch (Exception eee) {
				return null;
			}
		}
		file = null;
		return img;
	}

	/**
	 * 得到图片
	 * 
	 * @param path
	 *            图片路径
	 */
	public static Image getImage(final String path, int goodsType,
			String fieldpath, Dimension size) {
		BufferedImage oldImg = null;
		BufferedImage img = null;
		RunnableWithReturn picrun = null;
		String name1;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			name1 = path.replaceAll("[//:*?|\"]+", "");
			fieldpath = FIELDPATH_HTTP;
		} else {
			name1 = path.substring(path.lastIndexOf("/") + 1);
		}
		// 1 优先读取本地
		try {
			// A cache hit is read from disk, and an explicit size takes precedence over goodsType
			// scaling.
			if (bdNames.contains(name1 + "," + fieldpath)) {
				File file = new File(titlePath + "/" + fieldpath + "/"
						+ name1);
				oldImg = ImageIO.read(file);
				if (size != null) {
					return zoom(oldImg, size.width, size.height);
				} else {
					return getImage(oldImg, goodsType);
				}
			}
			// URL and uploadphoto reads are deferred into picrun so the download, caching and
			// failure handling happen in one place.
			if (path.startsWith("http://") || path.startsWith("https://")) {
				picrun = new RunnableWithReturn() {
					@Override
					public Object run() {
						try {
							URL uri = new URL(path);
							return ImageIO.read(uri);
						} catch (Exception ex) {
							throw new RuntimeException(ex);
						}
					}
				};
			} else if (path.charAt(1) == ':') {// 本机图片
				File file = new File(path);
				oldImg = ImageIO.read(file);
				if (size != null) {
					// Not cached. After sizing, the image still passes through the goodsType
					// scaling at the end.
					oldImg = zoom(oldImg, size.width, size.height);
				}
			} else if (path.equals("/skins/flower/images/huadian/moren.jpg")) {
				return getResImage("res/homepage/moren.jpg", size);
			} else if (path.startsWith("res") || path.startsWith("flower")) {
				return getResImage(path, size);
			} else if (path.startsWith("/uploadphoto")) {
				final String newPath = "http://images.shop.example" + path;
				picrun = new RunnableWithReturn() {
					@Override
					public Object run() {
						try {
							URL uri = new URL(newPath);
							return ImageIO.read(uri);
						} catch (Exception ex) {
							throw new RuntimeException(ex);
						}
					}
				};
			} else {
				// 根据图片类型转存
				String newPath = "";
				// The path is appended directly to the folder, so it must begin with '/'. For
				// DAPIC and XIAOPIC, a path containing "qrcode" is read from the host root
				// instead.
				if (goodsType == ImageReadUtil.ZHONGPIC) {
					newPath = "http://images.shop.example/uploadphoto/160160"
							+ path;
				} else if (goodsType == ImageReadUtil.DAPIC) {
					if (path != null) {
						if (path.contains("qrcode")) {
							newPath = "http://images.shop.example/" + path;
						} else {
							newPath = "http://images.shop.example/uploadphoto/319319"
									+ path;
						}
					}
				} else if (goodsType == ImageReadUtil.XIAOPIC) {
					if (path != null) {
						if (path.contains("qrcode")) {
							newPath = "http://images.shop.example/" + path;
						} else {
							newPath = "http://images.shop.example/uploadphoto/6060"
									+ path;
						}
					}
				} else {
					newPath = "http://images.shop.example/uploadphoto/up"
							+ path;
				}
				URL uri = new URL(newPath);
				oldImg = ImageIO.read(uri);
				// Saved under fieldpath and name1, so the next request for the same path is served
				// from disk.
				toBeiDi(oldImg, fieldpath, name1);
				if (size != null) {
					return zoom(oldImg, size.width, size.height);
				}
			}
			if (picrun != null) {
				try {
					// A download failure arrives here wrapped in a RuntimeException by run().
					oldImg = (BufferedImage) picrun.run();
					toBeiDi(oldImg, fieldpath, name1);
					// The sized image still goes through the goodsType scaling at the end.
					if (size != null) {
						img = zoom(oldImg, size.width, size.height);
						oldImg = img;
					}
				} catch (Exception e1) {
					return getNoImage(path);
				}
			}
			return getImage(oldImg, goodsType);
		} catch (Exception e) {
			return getNoImage(path);
		} finally {
			oldImg = null;
			picrun = null;
		}
	}

	/**
	 * Resizes to exactly width by heigth with a bicubic filter, so the aspect ratio is not kept.
	 */
	public static BufferedImage zoom(BufferedImage image, int width, int heigth) {
		ResampleOp resampleOp = new ResampleOp(width, heigth);
		resampleOp.setFilter(ResampleFilters.getBiCubicHighFreqResponse());
		BufferedImage tag = resampleOp.filter(image, null);
		return tag;
	}

	/**
	 * Stand-alone check that downloads one image, scales it to 100x100 and writes it as a JPG.
	 */
	public static void main(String[] args) {
		String path = "http://images.shop.example/uploadphoto/qrcode/2014/01/1390900978446.jpg";
		try {
			URL uri = new URL(path);
			BufferedImage img = ImageIO.read(uri);
			BufferedImage newImg = zoom(img, 100, 100);
			String filePath = "D:/workspace/MYOU_CLIENT/res/tempphoto/zxing/1.jpg";
			ImageIO.write(newImg, "JPG", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * oldPath must be a URL. Failures are only printed, and no file is written.
	 */
	public static void zoomImgToFile(String oldPath, String filePath,
			int width, int heigth) {
		try {
			URL uri = new URL(oldPath);
			BufferedImage img = ImageIO.read(uri);
			BufferedImage newImg = zoom(img, width, heigth);
			ImageIO.write(newImg, "JPG", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the failed path to standard error before loading the fallback.
	 */
	private static Image getNoImage(String path) {
		System.err.println("图片  " + path + "  读取异常，使用默认图片");
		return getNoImage();
	}

	public static Image getNoImage() {
		BufferedImage oldImg = null;
		try {
			// Returns null when the fallback file cannot be read.
			File file = new File(titlePath + "/" + NOPICPATH);
			oldImg = ImageIO.read(file);
			file = null;
		} catch (Exception e2) {
			return null;
		}
		return oldImg;
	}
}
