/*
 * Shows a small always-on-top dialog for one incoming XMPP file offer, lets the user accept or
 * reject it, and tracks the download. The constructor builds and shows the UI at once. Accepting
 * calls request.accept(), starts receiving into a uniquely named file under the user's receive
 * folder, and runs a SwingWorker that polls the transfer every 500 ms and publishes a percentage.
 * When the worker sets progress to 100, a listener swaps the buttons and either reveals the
 * open-folder button or shows the error card and deletes the partial file. A static list of shown
 * dialogs, kept in step by setVisible and dispose, lets windowSort stack them from the
 * bottom-right corner of the screen.
 */
package org.renleza.ui;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;

import com.sun.java.swing.plaf.windows.WindowsProgressBarUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransfer.Status;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;
import org.renleza.bean.comm.Common;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.ImagePath;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiveFileFrame extends AHZDialog {

	/**
	 * Polls one incoming transfer off the event thread, publishes percentages for the bar, and
	 * returns the final status; completion reaches the dialog only through setProgress(100).
	 */
	@SuppressWarnings("serial")
	private class ReceiveFileSwingWorker extends
			SwingWorker<FileTransfer.Status, Long> {
		private IncomingFileTransfer transfer;

		public ReceiveFileSwingWorker(IncomingFileTransfer transfer) {
			this.transfer = transfer;
		}

		@Override
		protected Status doInBackground() throws Exception {
			// 监听内部进度状态并发布接收进度
			while (true) {
				// Percent written, by integer division: 512 of 2048 bytes gives 25. A size that is
				// not positive reports 100 instead of dividing by zero.
				long p = transfer.getFileSize() > 0 ? transfer.getAmountWritten() * 100
						/ transfer.getFileSize() : 100;
				publish(p);
				// Stops once every byte is written and the transfer is complete, or the transfer
				// reaches any terminal status. The returned status tells these apart.
				if ((transfer.getAmountWritten() >= transfer.getFileSize()
						&& transfer.getStatus() == Status.complete)
						|| transfer.getStatus() == Status.error
						|| transfer.getStatus() == Status.refused
						|| transfer.getStatus() == Status.cancelled
						|| transfer.getStatus() == Status.complete) {
					break;
				}
				if (Status.complete == transfer.getStatus()) {
					progressbar.setValue(100);
				}
				try {
					// Half-second polling interval; an interrupt is printed and polling goes on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The dialog's listener reacts only to the value 100, so it is set after the loop
			// whatever the outcome.
			setProgress(100);

			return transfer.getStatus();
		}

		@Override
		protected void process(List<Long> chunks) {
			// Takes the oldest of the values coalesced into this batch.
			if (chunks.size() > 0) {
				progressbar.setValue(chunks.get(0).intValue());
			}
		}

	}

	private static Logger logger = LoggerFactory
			.getLogger(ReceiveFileFrame.class);

	private static final long serialVersionUID = 1796644017453171543L;
	/**
	 * Receive dialogs that have been shown, in the order they became visible; windowSort places
	 * them in this order.
	 */
	private static final List<ReceiveFileFrame> listOF = new ArrayList<ReceiveFileFrame>();
	/**
	 * Size of every receive dialog and also the cell size that windowSort stacks by.
	 */
	private static final Dimension InfoFrameDim = new Dimension(250, 120);
	/**
	 * Sub-folder appended to the per-user chat-info directory.
	 */
	private static final String DEFAULT_RECEIVE_FILE_PATH = "/FileRecv";
	private FileTransferRequest request;
	private String pkOrg;
	private String fromUser;
	private JProgressBar progressbar;
	private JButton cannel;
	private JButton receive;
	private JButton close;
	/**
	 * Stays null until the user accepts; the reject button uses it to choose between cancelling a
	 * running download and declining the offer.
	 */
	private IncomingFileTransfer incomingTransfer;

	/**
	 * The dialog is visible as soon as construction ends, because showReceiveFileUI ends with
	 * setVisible(true); the exit button is hidden, so it is closed through its own buttons.
	 */
	public ReceiveFileFrame(FileTransferRequest request, String pkOrg,
			String fromUser) {
		this.request = request;
		this.pkOrg = pkOrg;
		this.fromUser = fromUser;
		this.setSize(InfoFrameDim);
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setTitle("文件接收");
		showReceiveFileUI();
		this.getExitButton().setVisible(false);
		this.setAlwaysOnTop(true);
	}

	/**
	 * 文件接收确认窗口
	 */
	private void showReceiveFileUI() {
		// The target file is chosen once, before accepting, so the same path is used for
		// receiving, for opening its folder and for deleting a failed download.
		final File path = getFileRecvPath(request.getFileName());

		this.progressbar = new JProgressBar(0, 100);
		progressbar.setUI(new WindowsProgressBarUI());

		final CardLayout card = new CardLayout();
		JComponent mainPane = UIUtil.getWhiteRoundRectPanel();
		mainPane.setLayout(card);
		mainPane.setOpaque(false);

		cannel = new AHZTextButton("拒绝");
		receive = new AHZTextButton("接收");
		final JButton openpath = new AHZTextButton("打开文件目录");
		close = new AHZTextButton("关闭");

		cannel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed before the network call: before acceptance this declines
				// the offer, afterwards it cancels the running download.
				dispose();
				if (incomingTransfer != null) {
					incomingTransfer.cancel();
				} else {
					request.reject();
				}
			}
		});
		openpath.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().open(path.getParentFile());

				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});

		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();

			}
		});

		receive.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// After acceptance the reject button becomes a cancel button and the accept button
				// is hidden, so the offer cannot be accepted twice.
				cannel.setText("取消");
				receive.setVisible(false);
				final IncomingFileTransfer transfer = request.accept();
				incomingTransfer = transfer;
				try {
					// A receive failure is only printed; the worker is still started and polls the
					// transfer's status.
					transfer.recieveFile(path);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
				ReceiveFileSwingWorker worker = new ReceiveFileSwingWorker(
						transfer);
				worker.addPropertyChangeListener(new PropertyChangeListener() {
					/**
					 * 监听文件接收情况
					 */
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if ("progress".equals(evt.getPropertyName())
								&& evt.getNewValue() instanceof Integer) {
							int progress = (Integer) evt.getNewValue();
							// Only the final value 100 set after the worker's loop gets here; the
							// close button appears whatever the outcome.
							if (100 == progress) {
								close.setVisible(true);

								// Success needs both the complete status and every byte written;
								// anything else shows the error card and removes the partial file.
								if (transfer.getStatus() == Status.complete
										&& transfer.getAmountWritten() >= transfer
												.getFileSize()) {
									openpath.setVisible(true);
								} else {
									card.show(mainPane, "errorpane");
									if (path.exists()) {
										path.delete();
									}
									logger.info("文件接收失败"
											+ transfer.getError(),
											transfer.getException());
								}
								cannel.setVisible(false);

							}
						}
					}
				});
				worker.execute();

			}

		});

		this.setLayoutComponent(new BorderLayout());
		JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 3));
		box.setOpaque(false);
		// The size label uses integer division by 1024, so 1536 bytes shows "1 KB" and anything
		// under 1024 bytes shows "0 KB".
		JLabel fileInfo = new JLabel(request.getFileName());
		box.add(fileInfo);
		box.add(progressbar);
		JLabel fileSize = new JLabel(
				(request.getFileSize() / 1024) + " KB", JLabel.RIGHT);
		box.add(fileSize);
		Font font = new Font("微软雅黑", Font.PLAIN, 12);
		progressbar.setPreferredSize(new Dimension(220, 15));
		fileInfo.setPreferredSize(new Dimension(220, 15));
		fileSize.setPreferredSize(new Dimension(220, 15));
		fileInfo.setFont(font);
		fileSize.setFont(font);

		JPanel errorpane = new JPanel(new BorderLayout());
		errorpane.setOpaque(false);
		JLabel errorInfo = new JLabel("文件传送失败", JLabel.CENTER);
		errorInfo.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		errorpane.add(errorInfo);

		// Both cards are registered by name and the receive card is shown first; the listener
		// switches to "errorpane" by that name.
		mainPane.add(errorpane, "errorpane");
		mainPane.add(box, "receivepane");
		card.show(mainPane, "receivepane");

		this.addComponent(mainPane);

		JPanel bottomPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		bottomPane.setOpaque(false);
		bottomPane.add(cannel);
		bottomPane.add(receive);
		bottomPane.add(openpath);
		bottomPane.add(close);
		// Close and open-folder stay hidden until the worker reports its end.
		close.setVisible(false);
		openpath.setVisible(false);

		this.addComponent(bottomPane, BorderLayout.SOUTH);
		this.setLocationRelativeTo(null);
		this.setVisible(true);

	}

	private File getFileRecvPath(String fileName) {
		// 只保留对方给出的文件名本身，防止写到接收目录之外
		fileName = new File(fileName).getName();
		// The username with % replaced by @ names the per-user folder, which is created if it does
		// not exist.
		String myEmail = Common.userinfor.getUsername().replace("%", "@");
		String userPath = ImagePath.CHATINFO + myEmail;
		String userFileRecvPath = userPath + DEFAULT_RECEIVE_FILE_PATH;
		File path = new File(userFileRecvPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		// Splits at the last dot so the counter goes before the extension.
		int lastP = fileName.lastIndexOf(".");

		File file = new File(path, fileName);
		String prefixes = null;
		String suffixes = null;
		if (lastP != -1) {
			prefixes = fileName.substring(0, lastP);
			suffixes = fileName.substring(lastP, fileName.length());
		} else {
			prefixes = fileName;
			suffixes = "";
		}

		int i = 1;

		// Tries numbered names until one is free: if report.pdf exists it tries report (1).pdf,
		// then report (2).pdf; a name without a dot such as notes becomes notes (1).
		while (file.exists()) {
			file = new File(path, prefixes + " (" + i + ")" + suffixes);
			i++;
		}

		return file;
	}

	@Override
	public void dispose() {
		// Removing this dialog first and then re-sorting lets the remaining dialogs close the gap.
		listOF.remove(this);
		windowSort();
		super.dispose();
	}

	@Override
	public void setVisible(boolean b) {
		// Only showing adds to the list; setVisible(false) does not remove the dialog, so it keeps
		// its slot until disposed.
		if (b) {
			listOF.add(this);
			windowSort();
		}
		super.setVisible(b);
	}

	/**
	 * Stacks dialogs upward from the bottom-right corner, one dialog height apart, and starts a
	 * new column to the left when the next would pass the screen height. With a 600-pixel-high
	 * screen and 120-pixel dialogs, five fit per column (120*5 = 600 is not above 600), and the
	 * sixth goes to x = width - 5 - 500.
	 */
	private void windowSort() {
		Rectangle rect = UIUtil.getScreenRect();

		int x = 0, y = 0;
		int posX = 1, posY = 1;
		for (int i = 0; i < listOF.size(); i++) {
			if (InfoFrameDim.height * posY > rect.height) {
				posY = 1;
				posX++;
			}
			y = rect.height - InfoFrameDim.height * posY;
			x = (rect.width - 5) - InfoFrameDim.width * posX;
			listOF.get(i).setLocation(x, y);
			posY++;
		}
	}

	public static void main(String[] args) {
		new ReceiveFileFrame(null, null, null);
	}

}
