/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package org.renleza.bean.exception;

/**
 * 运行exception
 */
public class BusinessException extends RuntimeException {
	private static final long serialVersionUID = -141509307444254865L;

	public BusinessException(String msg) {
		super(msg);
	}
}
