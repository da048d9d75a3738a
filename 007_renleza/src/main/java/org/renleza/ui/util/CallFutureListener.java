package org.renleza.ui.util;

/** 
 * 异步调用回调函数 
 *  
 */ 
public interface CallFutureListener<T>{
    /** 
     * 完成异步调用后执行 
     * @param value 异步调用返回值
     */ 
    public void operationComplete(T value); 
     
}
