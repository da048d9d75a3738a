/*
 * Callback that receives a Smack FileTransferRequest along with host and jid strings.
 */
package org.renleza.ui.itf;

import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

public interface ReceiveFileLinten {
	void handler(FileTransferRequest request, String host, String jid);
}
