package org.renleza.bean.enumtype;

/**
 * 用户级别
 */

public class UserConFigType {
    
}
