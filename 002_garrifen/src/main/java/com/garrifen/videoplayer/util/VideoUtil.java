/*
 * Gathers player helpers: a save folder created under the working directory at class load, percent
 * formatting, index reading, temporary files, a serialized play list cached in a static field, and
 * pay requests sent through the remote pay service. writeListData saves a list and swaps it into
 * the cache that getListData fills.
 */
package com.garrifen.videoplayer.util;

import com.garrifen.videoplayer.listener.PayResultEvent;
import com.garrifen.videoplayer.luancher.Startup;
import com.garrifen.videoplayer.model.PlayListElement;
import com.garrifen.videoplayer.view.WebPane;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.LinkedList;

public class VideoUtil {
	
	public static final String saveDir = checkSaveDir();
	/**
	 * Multiplies by 100 and rounds to a whole percent, so 0.456 formats as 46%.
	 */
	public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0%");
	public static final String PLAYL_LIST_FILE_NAME = "playerRecords.myou";
	
	private static LinkedList<PlayListElement> playList;
	
	private static String checkSaveDir() {
		File f = new File("myouvideos");
		if(!f.exists()){
			f.mkdir();
		}
		return f.getAbsolutePath();
	}
	
	public static String formatPercent(double d){
		return DECIMAL_FORMAT.format(d);
	}
	
	public static long[] readVideoIndex(InputStream in){
		// Holds at most 1024 offsets. The end of the stream arrives as EOFException, and unfilled
		// slots stay 0, so three records leave slots 0 to 2 filled and zeros after.
		long[] indexes = new long[1024];
		DataInputStream dataIn = new DataInputStream(in);
		try {
			int i = 0;
			while (i < indexes.length) {
				indexes[i++] = dataIn.readLong();
				dataIn.skipBytes(4); // each 12-byte record: an 8-byte offset, then 4 more bytes
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return indexes;
	}
	
	public static File getTempFile(){
		// A new empty file on each call, so stopping one transfer never deletes the file the next
		// one fills; it goes when the program exits.
		File f = new File(System.getProperty("java.io.tmpdir"),"_-~" + System.nanoTime() + ".tmp");
		f.deleteOnExit();
		if(f.exists()){
			f.delete();
		}
		// A creation failure is reported only through DebugHelper, and the file object is returned
		// either way.
		try {
			f.createNewFile();
		} catch (IOException e) {
			DebugHelper.print(e);
		}
		return f;
	}

	public static LinkedList<PlayListElement> getListData(){
		if(playList == null){
			// readListData never returns null, so the file is read once unless writeListData
			// replaces the cache.
			playList = readListData();
		}
		
		return playList;
	}
	
	@SuppressWarnings("unchecked")
	public static LinkedList<PlayListElement> readListData(){

		LinkedList<PlayListElement> listData = null;
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(PLAYL_LIST_FILE_NAME));
			listData = (LinkedList<PlayListElement>) in.readObject();
			in.close();
		} catch (FileNotFoundException e) {
			System.err.println("VideoUtil->readListData():找不到播放列表文件");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A missing, unreadable or incompatible file yields an empty list instead of null.
		if(listData == null){
			listData = new LinkedList<PlayListElement>();
		}
		return listData;
	}
	
	public static void writeListData(LinkedList<PlayListElement> listData){

		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(PLAYL_LIST_FILE_NAME));
			out.writeObject(listData);
			out.flush();
			out.close();
			// The cache changes only after the write succeeds.
			playList = listData;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 付款
	 * @param payCode 付款码
	 * @param pkVideo 要付款的视频编号
	 * @param sourcePage 触发点页面
	 */
	public static PayResultEvent pay(String payCode,String pkVideo,WebPane sourcePage){
		try {
			String result = ServerUtil.getFloristPayBO().buyVedioService(Startup.getPkuser(), payCode, pkVideo);
			// A first part of "true", in any case, means success. Otherwise the second part is the
			// message, as in "false,code expired". A reply with no second part, a null reply or a
			// remote failure all reach the catch and produce the network error event.
			String[] s = result.split(",");
			if(Boolean.parseBoolean(s[0])){
				return new PayResultEvent(true, "支付成功!", sourcePage);
			}else{
				return new PayResultEvent(false, s[1], sourcePage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new PayResultEvent(false, "网络异常 支付失败！", sourcePage);
		}
	}
	
}
