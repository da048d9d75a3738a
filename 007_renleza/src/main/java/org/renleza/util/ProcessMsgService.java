/*
 * Runs a UDP listener on a free local port, writes that port to a file so another process can find
 * it, and hands each datagram from the local host to the subclass's dataHandler. start moves the
 * status from Init to Start, submits the ServerStart receive loop to a two-thread pool and writes
 * the port. stop sends the stop marker to its own port through the static sendProcessMsg, shuts
 * the pool down and deletes the port file. setPortFile must be called before start, since start
 * and stop both build a File from it.
 */
package org.renleza.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 跨进程的服务类
 * 
 * 使用流程 1. 调用setPortFile()方法设置存放端口的文件 2. 调用start()方法获得端口，并产生一个文件以写入端口
 * 3. 调用sendProcessMsg()方法传递消息
 * 
 */
public abstract class ProcessMsgService {

	/**
	 * The status moves from Init to Start to Stop; start only acts in Init, stop only acts in
	 * Start, and restart sets Init again.
	 */
	public static enum Status {
		Start, Stop, Init
	}

	/**
	 * 数据在消息传递过程中的一般格式
	 */
	public static final String START_MARK = "@#$";
	public static final String END_MARK = "*&^";
	public static final String HX_PORT_FILE = "huaxun.port";
	public static final String PT_PORT_FILE = "guanli.port";

	/**
	 * 服务类,监听消息
	 */
	private DatagramSocket server = null;

	/**
	 * 线程池
	 */
	private ExecutorService executor = null;

	/**
	 * 结束时的标识
	 */
	private static final String stopMark = "〒stop";

	/**
	 * 存放服务类端口的文件
	 */
	private String portFile = null;

	/**
	 * 表示服务类的当前状态
	 */
	private Status status = Status.Init;

	public String getPortFile() {
		return portFile;
	}

	public void setPortFile(String portFile) {
		this.portFile = portFile;
	}

	/**
	 * 处理服务的开始
	 * 
	 * @throws SocketException
	 */
	public void start() throws SocketException {

		// Once the service has started or stopped, start does nothing until restart resets the
		// status.
		if (getStatus() != Status.Init) {
			return;
		}
		// 使用了两个线程
		executor = Executors.newFixedThreadPool(2);
		// The no-argument constructor binds to any free port, so the port is only known after
		// binding and is written to the file afterwards.
		server = new DatagramSocket();

		// The receive loop holds one pool thread for the whole run, leaving the other thread to
		// run DataHandler tasks one at a time.
		executor.submit(new ServerStart());
		status = Status.Start;
		DataOutputStream output = null;
		try {
			output = new DataOutputStream(new FileOutputStream(new File(
					getPortFile())));
			// writeUTF writes a two-byte length and then the digits, so the reader must use
			// readUTF; port 51234 gives length 5 followed by "51234". A failed write is only
			// printed, and the listener keeps running.
			output.writeUTF(String.valueOf(server.getLocalPort()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 处理服务的重新开启
	 * 
	 * @throws SocketException
	 */
	public void restart() throws SocketException {
		this.stop();
		// stop leaves the status at Stop, which start would ignore, so it is put back to Init
		// first.
		status = Status.Init;
		start();
	}

	/**
	 * 处理服务的停止
	 */
	public void stop() {
		// The stop marker is sent while the status is still Start, because getProt returns -1 in
		// any other state.
		if (getStatus() != Status.Start) {
			return;
		}
		// 发送跳出循环的标识
		sendProcessMsg(stopMark, getProt());
		// 停止任务
		executor.shutdownNow();
		server = null;
		executor = null;
		status = Status.Stop;
		new File(getPortFile()).delete();
	}

	/**
	 * 返回本地端口号,服务类不可用返回-1
	 * 
	 * @return
	 */
	public int getProt() {
		// This returns -1 before start and after stop, because stop also clears server.
		if (getStatus() != Status.Start || server == null) {
			return -1;
		} else {
			return server.getLocalPort();
		}
	}

	/**
	 * 返回当前状态
	 * 
	 * @return
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * 数据处理的方法,需实现
	 * 
	 * @param data
	 */
	public abstract void dataHandler(String data);

	/**
	 * 工作线程
	 * 
	 */
	class ServerStart implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// A new 4096-byte buffer is used for each receive, and a longer datagram is
					// cut to 4096 bytes.
					byte[] buff = new byte[4096];
					DatagramPacket packet = new DatagramPacket(buff,
							buff.length);
					server.receive(packet);
					// Packets whose source differs from InetAddress.getLocalHost() are skipped;
					// sendProcessMsg always sends to that address.
					if (!InetAddress.getLocalHost()
							.equals(packet.getAddress())) {
						continue;
					}
					// The bytes are decoded with the platform charset, the same charset getBytes
					// uses in sendProcessMsg.
					String data = new String(packet.getData(), 0,
							packet.getLength());
					// Only an exact match with the stop marker ends the loop and frees the pool
					// thread.
					if (stopMark.equals(data)) {
						break;
					}
					// Each message becomes its own task, so with one free worker the handlers run
					// in arrival order.
					executor.submit(new DataHandler(data));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 数据处理的线程
	 * 
	 */
	class DataHandler implements Runnable {

		private String data = null;

		public DataHandler(String data) {
			this.data = data;
		}

		@Override
		public void run() {
			dataHandler(data);
		}
	}

	/**
	 * 发送数据的对象
	 */
	private static DatagramSocket client = null;

	/**
	 * 发送数据的函数
	 * 
	 * @param msg
	 *            :字符串数据
	 * @param port
	 *            :端口号
	 */
	public static void sendProcessMsg(String msg, int port) {
		try {
			// The sending socket is created on the first call and then reused by every instance
			// for all later sends.
			if (client == null) {
				client = new DatagramSocket();
			}
			String str = msg.toString();
			byte[] buff = str.getBytes();
			// The target is always the local host address, so only a listener on the same machine
			// receives the message.
			DatagramPacket packet = new DatagramPacket(buff, buff.length,
					InetAddress.getLocalHost(), port);
			client.send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
