/*
 * Holds the outcome of one asynchronous call and pushes it to registered listeners. CallThread
 * creates it and calls fireComplete when its Callable finishes; on failure setCause runs first and
 * the value passed is null, so listeners should check getCause.
 */
package org.renleza.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * 异步调用结果，完成后通知回调函数 
 *  
 * @param <T> 
 */ 
public class CallFuture<T>{
      
    private List<CallFutureListener<T>> listeners = new ArrayList<CallFutureListener<T>>(1); 
     
    private boolean done = false; 
      
    private Throwable throwable;
      
    private T value; 
 
    /**
     * Package-private, so only classes in this package, such as CallThread, can create a future.
     */
    CallFuture()
    { 
         
    } 
 
    /** 
     * 查询异步操作是否完成 
     * @return  是否完成
     */ 
    public boolean isDone() 
    { 
        return done; 
    } 
 
    /** 
     * 设置完成状态 
     * @param done 是否完成
     */ 
    void setDone(boolean done) 
    { 
        this.done = done; 
    } 
 
    /** 
     * 获取异常原因 
     * @return 异常原因
     */ 
    public Throwable getCause() 
    { 
        return throwable; 
    } 
     
    /** 
     * 设置异常原因 
     * @param throwable 异常原因
     */ 
    void setCause(Throwable throwable) 
    { 
        this.throwable = throwable; 
    } 
     
    /** 
     * 添加完成回调，已完成时立即回调 
     * @param l CallFutureListener
     */ 
    public synchronized void addCallFutureListener(CallFutureListener<T> l)
    { 
        // A listener added after completion is called at once with the stored value and also stays
        // in the list.
        listeners.add(l); 
        if(isDone()){ 
            l.operationComplete(value); 
        } 
    } 
     
    /** 
     * 标记完成并通知所有回调 
     * @param value 异步调用返回值
     */ 
    synchronized void fireComplete(T value)
    { 
        setDone(true); 
        this.value = value; 
        Iterator<CallFutureListener<T>> it = listeners.iterator(); 
         
        while(it.hasNext()) { 
            it.next().operationComplete(this.value); 
        } 
    } 
}
