/*
 * Wraps a non-blocking exclusive file lock so a process can tell whether another process holds a
 * named lock file. lock tries once and records success, unlock releases the lock and resets the
 * flag, and isLock reports the result.
 */
package org.renleza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

/**
 * 进程的锁
 * 窗口进程锁
 * 
 */
public class ProcessLock {

	public static final String LOCK_PAHT = "process.lock";

	private FileLock flock = null;

	private FileOutputStream is = null;

	private volatile boolean islock = false;

	private File lock = null;

	public ProcessLock(String filename) {
		// Named locks live in the system temp directory, so processes using the same name resolve
		// the same file regardless of their working directory.
		String tmpdir = System.getProperty("java.io.tmpdir");
		lock = new File(tmpdir, filename);
		if (!lock.exists()) {
			try {
				lock.createNewFile();
			}
			catch (IOException e) {
				//找不到文件 表现异常 
				throw new RuntimeException("找不到指定文件");
			}
		}
	}
	
	public ProcessLock() {
		lock = new File(LOCK_PAHT);
		if (!lock.exists()) {
			try {
				lock.createNewFile();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void lock(){
		if (!islock) {
			try {
				is = new FileOutputStream(lock);
				// tryLock returns null when another process holds the lock. A lock held elsewhere
				// in this JVM throws instead. Both cases leave islock false.
				flock = is.getChannel().tryLock();
				if (flock != null && flock.isValid()) {
					islock = true;
				} else {
					is.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void unlock() {
		try {
			if(flock!=null){
				flock.release();
				if(is!=null){
					if(is.getChannel()!=null){
						is.getChannel().close();
					}
					is.close();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			islock = false;
		}
	}

	public boolean isLock() {
		return islock;
	}

}
