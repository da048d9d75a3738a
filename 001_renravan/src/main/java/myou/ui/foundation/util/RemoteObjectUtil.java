package myou.ui.foundation.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import myou.ui.foundation.sm.desktop.RemoteCallInfoUtils;

/**
 * Remote objects of the back end. A call on the returned proxy is posted over HTTP to the server
 * that the server list names for the object (RemoteCallInfoUtils), as a serialized
 * Object[]{object name, method name, String[] parameter type names, Object[] arguments}. The reply
 * is a serialized Object[]{Boolean ok, result or error message}: the result is returned, an error
 * is thrown as a RuntimeException with the server's message.
 */
public class RemoteObjectUtil {

	@SuppressWarnings("unchecked")
	public static <T> T getRemoteObjec(final String name, final Class<T> itf) {
		return (T) Proxy.newProxyInstance(itf.getClassLoader(), new Class<?>[] { itf }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					if (method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					return "remote " + name + " (" + itf.getName() + ")";
				}
				return call(name, method, args);
			}
		});
	}

	private static Object call(String name, Method method, Object[] args) {
		Class<?>[] types = method.getParameterTypes();
		String[] typeNames = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeNames[i] = types[i].getName();
		}
		Object[] reply;
		try {
			HttpURLConnection conn = (HttpURLConnection) RemoteCallInfoUtils.getServerUrl(name).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			try (OutputStream out = conn.getOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(out)) {
				oos.writeObject(new Object[] { name, method.getName(), typeNames, args == null ? new Object[0] : args });
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			try (InputStream in = conn.getInputStream(); ObjectInputStream ois = new ObjectInputStream(in)) {
				// Replies hold only JDK values: strings, numbers, dates, lists, maps and arrays of them.
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;java.sql.*;!*"));
				reply = (Object[]) ois.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException("网络异常：" + e.getMessage(), e);
		}
		if (!Boolean.TRUE.equals(reply[0])) {
			throw new RuntimeException(String.valueOf(reply[1]));
		}
		return reply[1];
	}
}
