/*
 * Single-method callback whose argument is a plain Object, so implementers must cast it.
 */
package org.renleza.ui.itf;

/**
 * 处理结束后以返回值回调
 */
public interface RunnableWithReturn {
	void run(Object returnValue);
}
