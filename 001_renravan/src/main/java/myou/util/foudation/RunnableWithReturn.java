/*
 * Declares a task whose run method returns a result as an untyped Object.
 */
package myou.util.foudation;

/**
 * 和Runnable的区别是这个有返回值
 */

public interface RunnableWithReturn {

	public Object run();
}
