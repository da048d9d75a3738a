/*
 * Walks an FLV-style file tag by tag, copying every byte it reads to an encoded output and writing
 * an index of seek points. analyzeAndEncode opens all three files and passes the 9-byte header
 * through. It then loops over the tags, reading fields with the read helpers. Those helpers share
 * one input, two outputs and fixed scratch buffers.
 */
package com.garrifen.videoplayer.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoHandler {
	
	/**
	 * Multipliers for assembling a big-endian 24-bit value: 256 and 65536.
	 */
	static final int TWO_POW_8 = (int) Math.pow(2, 8);
	
	static final int TWO_POW_16 = TWO_POW_8 * TWO_POW_8;
	
	final byte[] bytes3 = new byte[3];
	
	final byte[] bytes4 = new byte[4];
	
	final byte[] bytes9 = new byte[9];
	
	private File sourceFile;
	
	private File videoIndexFile;
	
	private File encodeVideoFile;
	
	private FileInputStream fileIn;
	
	private DataOutputStream indxOut;
	
	private DataOutputStream encodeOut;
	
	public VideoHandler(File sourceFile, File videoIndexFile, File encodeVideoFile) {
		this.sourceFile = sourceFile;
		this.videoIndexFile = videoIndexFile;
		this.encodeVideoFile = encodeVideoFile;
	}
	
	public void analyzeAndEncode() throws IOException {
		// 初始化
		fileIn = new FileInputStream(sourceFile);
		indxOut = new DataOutputStream(new FileOutputStream(videoIndexFile));
		encodeOut = new DataOutputStream(new FileOutputStream(encodeVideoFile));
		
		// 读取头9byte
		readAndWrite(bytes9);
		
		int videoTagCount = 0;
		long totalLen = 9;
		long len;
		int dataType;
		int datalen;
		int time;
		boolean firstTag = true;
		while (true) {
			
			// 读取每个tag前的4个字节“前一个tag大小”
			len = readAndWrite(bytes4);
			// The loop ends when the size read returns -1 at end of file.
			if (len <= 0) {
				break;
			}
			
	        // 读取tag头
	        // TagType UI8, -- Type of this packet. 0x08 = Audio, 0x09 = Video, 0x12 = Script data
	        dataType = readAndWrite();
	        // DataLength UI24, -- Length of the data in the Data field.
	        datalen = read3BToIntAndWrite(firstTag);
	        // 时间戳
	        time = read3BToIntAndWrite();
	        // timestamp extended一个字节 + streamid + 数据
	        byte[] streadIdAndDatas = new byte[4 + datalen];
	        // These bytes cover the extended timestamp byte, the 3-byte stream id and the payload.
	        // Because of that, time holds only the lower 24 timestamp bits.
	        readAndWrite(streadIdAndDatas);
	        
	        // 每个tag头的总长度（前一个tag大小 + tag头 + streamid） + 数据长度. 以byte为单位
			totalLen += 4 + 11 + datalen;
			
			// Only the 1st, 91st, 181st and so on video tags get a 12-byte record: an 8-byte
			// offset and a 4-byte time. The offset is where the file continues after that tag. For
			// example, a first tag with 300 data bytes records 9+4+11+300 = 324.
			if (dataType == 0x09) {
				videoTagCount++;
				if (videoTagCount % 90 == 1) {
					// long 为 8个字节
					indxOut.writeLong(totalLen);
					// 时间戳
					indxOut.writeInt(time);
					System.out.println("tag "  + videoTagCount + ":dataType=" +dataType + ",this tag data len=" + datalen + ",total len=" + totalLen + ",time=" + time);
				}
			}
			
			firstTag = false;

		}
		fileIn.close();
		indxOut.flush();
		indxOut.close();
		
	}

	public static void main(String[] args) {
		try {
			new VideoHandler(new File("E:/videos/andorid_VP6_512Kbps_288p.flv"), new File("E:/videos/encode/vp6.index"), new File("E:/videos/encode/vp6.myou")).analyzeAndEncode();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Masking each byte with 0xFF drops its sign bits, so the bytes 0x00 0x01 0x2C give 0 + 256 +
	 * 44 = 300.
	 */
	public int threeBytesToInt(byte[] bytes){
        // signedByte = ((byte[]) object)[index]
		// unsignedByte = ((byte[]) object)[index] & 0xFF
        int i = (bytes[0] & 0xFF) * TWO_POW_16 + (bytes[1] & 0xFF) * TWO_POW_8 + (bytes[2] & 0xFF);
		return i;
	}
	
	public long readAndWrite(byte[] bytes) throws IOException{
		long len = fileIn.read(bytes);
		if (len > 0) {
			encodeOut.write(bytes, 0, (int) len);
		}
		return len;
	}
	
	public byte readAndWrite() throws IOException{
		byte bt = (byte) fileIn.read();
		encodeOut.write(bt);
		return bt;
	}
	
	public int read3BToIntAndWrite() throws IOException{
		long len = fileIn.read(bytes3);
		if (len <= 0) {
			return -1;
		}
		encodeOut.write(bytes3);
		return threeBytesToInt(bytes3);
	}
	
	/**
	 * Only the first tag takes the invert path. For example, 00 01 2C is written as 00 FE 2C,
	 * while the caller still gets 300 for sizing the payload read.
	 */
	public int read3BToIntAndWrite(boolean invert) throws IOException{
		if (invert) {
			long len = fileIn.read(bytes3);
			if (len <= 0) {
				return -1;
			}
			// 写入时将中间字节按位取反，返回值仍为原始长度
			encodeOut.write(bytes3[0]);
			encodeOut.write((byte)~bytes3[1]);
			encodeOut.write(bytes3[2]);
			return threeBytesToInt(bytes3);
		}else {
			return read3BToIntAndWrite();
		}
	}

}
