package com.renravan.itf.foundation;

/**
 * 和Runnable的区别是这个有返回值。The same shape as myou.util.foudation.RunnableWithReturn,
 * whose Object run() it takes over.
 */
public interface RunnableWithReturn extends myou.util.foudation.RunnableWithReturn {
}
