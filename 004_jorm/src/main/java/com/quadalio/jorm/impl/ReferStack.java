/*
 * Keeps one depth counter per thread to limit how deep reference loading recurses. get returns the
 * calling thread's instance from a static map, creating it on first use and at that moment
 * dropping entries for threads that have ended. Callers step in with forward, which refuses once
 * depth reaches referDepth, and step out with back, so each successful forward needs a matching
 * back for later calls on the thread to start at the right depth.
 */
package com.quadalio.jorm.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReferStack {

    /**
     * 默认引用递归深度
     */
    public static int DefaultReferDepth = 2;

    /**
     * Keyed by Thread object; it is read and changed only inside the synchronized get and the
     * cleanup it calls.
     */
    private static Map<Thread, ReferStack> pool = new HashMap<Thread, ReferStack>();

    /**
     * Starts at 0 for a new thread and is changed only by forward and back.
     */
    private int depth;
    /**
     * Copied from DefaultReferDepth when the instance is created, so changing the default later
     * affects only threads whose instance is made afterwards.
     */
    private int referDepth = DefaultReferDepth;

    /**
     * Private so that instances come only from get, one per thread.
     */
    private ReferStack(){}

    /**
     * 从堆栈池中获取当前线程的实例
     * @return 当前线程堆栈实例
     */
    public static synchronized ReferStack get() {
        ReferStack current = pool.get(Thread.currentThread());
        if (current == null) {
            //清除死线程的堆栈
            cleanDeadThreadStacks();
            //创建新线程的堆栈
            current = new ReferStack();
            pool.put(Thread.currentThread(), current);
        }
        return current;
    }

    /**
     * 向前步进一帧
     * @return 如果超出深限，返回false
     */
    public boolean forward() {
        // With a limit of 2, the first two calls return true and the third returns false with
        // depth left at 2.
        if (depth < referDepth) {
            ++depth;
            return true;
        }
        return false;
    }

    /**
     * 回退一帧
     */
    public void back() {
        // Never goes below zero, so an extra back after the depth returns to the start does
        // nothing.
        if (depth > 0) {
            --depth;
        }
    }

    /**
     * 获取递归下钻深度
     * @return 递归下钻深度
     */
    public int getReferDepth() {
        return referDepth;
    }

    /**
     * 设置下钻深度
     * @param referDepth 下钻深度
     */
    public void setReferDepth(int referDepth) {
        this.referDepth = referDepth;
    }

    /**
     * 清除死线程的堆栈信息
     */
    private static void cleanDeadThreadStacks() {
        // Collects first and removes afterwards, because removing from a HashMap while iterating
        // its keySet throws ConcurrentModificationException.
        List<Thread> removeList = new ArrayList<Thread>();
        Set<Thread> threads = pool.keySet();
        for (Thread thread : threads) {
            if (!thread.isAlive()) {
                removeList.add(thread);
            }
        }
        for (Thread thread : removeList) {
            pool.remove(thread);
        }
    }

}
