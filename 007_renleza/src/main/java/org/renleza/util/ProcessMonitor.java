/*
 * Tracks a peer process of one named type through a cross-process file lock, and forwards string
 * messages to it over a port read from a file. Each type has one lazily created monitor. Status
 * moves STOP to START on exec, START to RUN on a marker line from the child's stdout, and back to
 * STOP when the child exits. Status-change listeners flush queued messages on RUN and start output
 * watchers on START.
 */
package org.renleza.util;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理平台 进程监控
 *
 */
public class ProcessMonitor {
	//状态 运行 停止 无（不存在 也不能启动 该进程与启动该进程的父进程同时启动同时运行，所以 该状态出现时 就是与他同时启动的：可能是监控方父辈进程有可能是有监控方启动的程序）
	public static enum ProcessStatus{
		/**
		 * STOP means the lock is free and exec is allowed. START means the process was launched
		 * here but no ready marker has been seen yet. RUN means the marker was seen. NO means the
		 * lock is held by a process this monitor did not start.
		 */
		RUN,STOP,NO,START;
	}

	/**
	 * Messages sent while STOP or START; flushed to the port when status becomes RUN.
	 */
	private List<String> unhandledList =  new ArrayList<String>();
	//锁路径
	private static final String LOCK_PAHT = ".lock";

	private static final String PORT_PATH = ".port";

	//自我锁对象
	private ProcessLock lock = null;
	
	//被保护锁对象
	private ProcessLock lockMe = null;
	
	//端口号
	private volatile int port = -1;
	
	//消息接收服务
	private ProcessMsgService msgService = new ProcessMsgService(){
		@Override
		public void dataHandler(String data) {
			fireNewMsg(data);
		};
	};
	
	//程序状态监听
	private List<ProcessStatusListener> statusListener = new ArrayList<ProcessStatusListener>();
	
	//数据监听
	private List<NewMsgListener> msgListener = new ArrayList<NewMsgListener>();
	
	//程序状态
	private ProcessStatus processStatus =null;
	
	//当前进程
	private Process process = null;
	
	//类型
	private String type = null;
	
	public static final String HUAXUN = "huaxun";
	public static final String GUANLIPINGTAI = "guanlipingtai";
	
	private static ProcessMonitor hxProcessMonitor = null;
	private static ProcessMonitor glptProcessMonitor = null;
	
	/**
	 * Lazily creates the single monitor of this type; later calls return the same instance.
	 */
	public static final ProcessMonitor getProcessMonitorTypeHUAXUN(){
		if(hxProcessMonitor ==null){
			hxProcessMonitor =new ProcessMonitor(HUAXUN);
		}
		return hxProcessMonitor;
	}
	public static final ProcessMonitor getProcessMonitorTypeGUANLIPINGTAI(){
		if(glptProcessMonitor ==null){
			glptProcessMonitor =new ProcessMonitor(GUANLIPINGTAI);
		}
		return glptProcessMonitor;
	}
	
	private ProcessMonitor(String type) {
		// Compares by reference, so only the HUAXUN or GUANLIPINGTAI constant objects pass. An
		// equal string built at runtime throws.
		if(type!=HUAXUN && type !=GUANLIPINGTAI )throw new IllegalArgumentException();
		this.type=type;
		// The message service is given the port file named after the other type; for example, a
		// huaxun monitor uses guanlipingtai.port.
		msgService.setPortFile((type==HUAXUN?GUANLIPINGTAI:HUAXUN)+PORT_PATH);
		try {
			msgService.start();
		}
		catch (SocketException e) {
			e.printStackTrace();
		}
		lock = new ProcessLock(type+LOCK_PAHT);
		try {
			// Getting the lock means no process of this type holds it, hence STOP. Failing means
			// one is already running, so its port is read and a thread polls until that process
			// exits. The probe lock is released in finally so the monitored process can take it.
			lock.lock();
			if(lock.isLock()){
				setStatus(ProcessStatus.STOP);
			}else{
				setStatus(ProcessStatus.NO);
				port=getFilePort(type+PORT_PATH);
				startNOSTATUSDisposeThread();
			}
		}
		finally{
			if(lock.isLock()){
				lock.unlock();
			}
		}
		
		// Registered after the initial setStatus, so the STOP or NO set above starts no flush and
		// no watcher threads.
		addProcessStatusChangeListener(new ProcessStatusListener() {
			public void change(ProcessStatus o,ProcessStatus n) {
				if(n==ProcessStatus.RUN){
					// The port is re-read on RUN, because the value read at construction, or -1,
					// may be stale.
					port=getFilePort(type+PORT_PATH);
					System.err.println("管理平台启动完成  进入循环");
					System.err.println("unhandledList 长度 "+unhandledList.size());
					if(unhandledList!=null&&unhandledList.size()>0){
						for (String s2 : unhandledList) {
							System.err.println("传送数据为 "+s2);
							ProcessMsgService.sendProcessMsg(s2, port);
						}
						unhandledList.clear();
						System.err.println("循环结束");
					}
				}else if(n==ProcessStatus.START){
					startRUNSTATUSDisposeThread();
				}
			}
		});
	}
	
	/**
	 * Takes and holds the lock named after the other type, and never releases it here. Repeated
	 * calls retry until it is held, and each call returns whether it is.
	 */
	public boolean lockMe(){
		if(lockMe ==null){
			lockMe = new ProcessLock((type==HUAXUN?GUANLIPINGTAI:HUAXUN)+LOCK_PAHT);
			lockMe.lock();
		}else{
			if(!lockMe.isLock()){
				lockMe.lock();
			}
		}
		return lockMe.isLock();
	}
	
	/**
	 * Returns -1 when the file is missing or unreadable. A non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	protected int getFilePort(String file) {
		int result = -1;
		try {
			DataInputStream input = new DataInputStream(new FileInputStream(new File(file)));
			String text = input.readUTF();
			result=Integer.valueOf(text);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public Process exec(String[] cmdarray) {
		// Allowed only from STOP. On IOException the status stays STOP and the current process
		// field is returned, which is null before any launch and after an exit.
		if(getStatus()!=ProcessStatus.STOP)throw new IllegalStateException("进程已经启动");
		try {
			process = Runtime.getRuntime().exec(cmdarray);
			// START is set after process is assigned because the START listener immediately reads
			// process's streams.
			setStatus(ProcessStatus.START);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return process;
	}

	
	protected void startNOSTATUSDisposeThread() {
		new Thread() {
			public void run() {
				// Retries every 500 ms. Success means the other process has released its lock, so
				// the status becomes STOP and the lock is dropped again in finally.
				for(;;){
					try {
						lock.lock();
						if(lock.isLock()){
							setStatus(ProcessStatus.STOP);
							break;
						}
						try {
							Thread.sleep(500);
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}finally{
						if(lock.isLock()){
							lock.unlock();
						}
					}
				}
			};
		}.start();
	}
	
	protected void startRUNSTATUSDisposeThread() {
		// Both output streams are drained so the child does not stall on a full pipe; stderr lines
		// are only echoed.
		final BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		
		new Thread(){
			public void run() {
				String buff =null;
				try {
					while((buff=errorReader.readLine())!=null){
						System.out.println("来自管理平台:"+buff);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
		final BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		new Thread(){
			public void run() {
				String buff =null;
				try {
					while((buff=inputReader.readLine())!=null){
						// A stdout line wrapped in @#$ and *&^ is the ready signal that moves
						// START to RUN. Repeated markers do nothing, because setStatus ignores an
						// unchanged status.
						if(buff.startsWith("@#$")&&buff.endsWith("*&^")){
							System.out.println("来自管理平台:"+buff);
							setStatus(ProcessStatus.RUN);
						}
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		new Thread() {
			public void run() {
				try {
					process.waitFor();
					System.out.println("来自管理平台:管理平台进程结束");
					setStatus(ProcessStatus.STOP);
					process=null;
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	protected void fireProcessStatusChange(ProcessStatus oldStatus,ProcessStatus newStatus) {
		for (ProcessStatusListener l : statusListener) {
			l.change(oldStatus, newStatus);
		}
	}
	protected void fireNewMsg(String data) {
		for (NewMsgListener l : msgListener) {
			l.handler(data);
		}
	}
	
	public void addProcessStatusChangeListener(ProcessStatusListener l){
		statusListener.add(l);
	}
	
	public void removeProcessStatusChangeListener(ProcessStatusListener l){
		statusListener.remove(l);
	}
	
	public void addNewMsgListener(NewMsgListener l) {
		msgListener.add(l);
	}
	
	public void removeNewMsgListener(NewMsgListener l) {
		msgListener.remove(l);
	}
	
	public void sendMsg(String msg){
		// Only STOP and START queue. NO sends straight to the current port value, which may still
		// be -1.
		synchronized(this){
			if(getStatus()==ProcessStatus.STOP||getStatus()==ProcessStatus.START){
				unhandledList.add(msg);
				return;
			}
		}
		ProcessMsgService.sendProcessMsg(msg, port);
	}
	
	/**
	 * Synchronized with sendMsg's check, so listeners, including the RUN flush, run under this
	 * lock. A message therefore cannot be queued after the flush has emptied the list. Setting the
	 * same status again is a no-op and fires nothing.
	 */
	protected synchronized void setStatus(ProcessStatus status) {
		if(status==getStatus())return;
		ProcessStatus old = getStatus();
		processStatus=status;
		fireProcessStatusChange(old, status);
	}
	
	public synchronized ProcessStatus getStatus() {
		return processStatus;
	}

	public interface ProcessStatusListener{
		void change(ProcessStatus oldStatus,ProcessStatus newStatus);
	}
	
	public interface NewMsgListener{
		void handler(String data);
	}
}
