/*
 * Maps remote object names to server URLs from one server list, read lazily and then cached. Both
 * methods synchronize on the class, so a reset and a read never interleave.
 */
package myou.ui.foundation.sm.desktop;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

/**
 * Where remote calls go. The server list (serverlist.jsp) is a properties text naming, for a
 * remote object, the URL that answers its calls ("orderQuery=http://host/remote"), and under
 * "default" the URL for every other object. A relative URL is taken from the list's own address.
 */
public class RemoteCallInfoUtils {

	private static URL srvdoc;
	private static Properties servers;

	/** Records the server list; it is read on the first call that needs it. */
	public static synchronized void setSrvdoc(URL url) {
		srvdoc = url;
		// Dropping the cache makes the next lookup read the new list.
		servers = null;
	}

	/** The URL that answers the calls of the named remote object. */
	public static synchronized URL getServerUrl(String name) throws IOException {
		if (srvdoc == null) {
			throw new IOException("未设置服务器列表");
		}
		if (servers == null) {
			Properties list = new Properties();
			try (InputStream in = srvdoc.openStream()) {
				list.load(new InputStreamReader(in, "UTF-8"));
			}
			// Cached only after a complete read, so a failed read is retried on the next call.
			servers = list;
		}
		String server = servers.getProperty(name, servers.getProperty("default"));
		if (server == null) {
			throw new IOException("服务器列表中没有" + name);
		}
		// Resolved against the list's own URL: with the list at /app/serverlist.jsp, "remote"
		// gives /app/remote.
		return new URL(srvdoc, server.trim());
	}
}
