/*
 * Lets the user pick a file, offers it to one contact over XMPP, and shows a small always-on-top
 * dialog with the upload progress. The constructor calls actionPerformed at once, which opens a
 * file chooser; only when a file of at most 1 GiB is chosen does it start the transfer, send a
 * companion message and build the progress UI. showSendFileInfoUI starts a SwingWorker that polls
 * the transfer every 500 ms, publishes percentages to the bar, and finally sets progress to 100. A
 * listener turns that value into a success, refusal or failure message on the same card.
 */
package org.renleza.ui;

import renravan.compon.AHZDialog;
import renravan.compon.button.AHZTextButton;
import renravan.compon.window.AHZFileChooser;

import com.sun.java.swing.plaf.windows.WindowsProgressBarUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransfer.Status;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.renleza.control.send.SendCommMessageOrFile;
import org.renleza.ui.compon.MsgFramePane;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.DateUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendFileFrame extends AHZDialog {
	/**
	 * Background poller that reports the percentage sent and ends on a terminal status.
	 */
	private class SendFileSwingWorker extends
			SwingWorker<FileTransfer.Status, Long> {
		private OutgoingFileTransfer transfer;

		public SendFileSwingWorker(OutgoingFileTransfer transfer) {
			this.transfer = transfer;
		}

		@Override
		protected Status doInBackground() throws Exception {
			// 监听内部进度状态并发布发送进度
			while (true) {
				// Percent sent, by integer division: 300 of 1200 bytes gives 25. A size that is
				// not positive reports 100.
				long p = transfer.getFileSize() > 0 ? transfer.getBytesSent() * 100
						/ transfer.getFileSize() : 100;
				p = transfer.getFileSize() > 0 ? transfer.getBytesSent() * 100 / transfer.getFileSize() : 100;
				publish(p);
				// Any terminal status ends the loop, and a complete one also fills the bar.
				if (transfer.getStatus() == Status.error
						|| transfer.getStatus() == Status.complete
						|| transfer.getStatus() == Status.cancelled
						|| transfer.getStatus() == Status.refused) {
					if (Status.complete == transfer.getStatus()) {
						progressbar.setValue(100);
					}
					break;
				}
				// Polls every 500 ms until the status is terminal, also after all bytes are sent.
				if (transfer.getBytesSent() < transfer.getFileSize()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// All bytes are sent but the status is not terminal yet, so the bar is held at
					// 100 while polling continues.
					progressbar.setValue(100);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The listener acts only on this final value of 100, whatever status ended the loop.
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
			.getLogger(SendFileFrame.class);
	private static final long serialVersionUID = 5841305219157980480L;
	/**
	 * Its window becomes the owner of the file chooser, and it anchors the size warning.
	 */
	private Component c;
	/**
	 * Contact that receives both the file and the companion message.
	 */
	private String email;
	/**
	 * Passed only to the companion message.
	 */
	private String pkorg;
	private JProgressBar progressbar;

	/**
	 * Sets up the dialog and then runs the whole choose-and-send flow from inside the constructor.
	 */
	public SendFileFrame(Component c, String email, String pkorg) {
		this.c = c;
		this.email = email;
		this.pkorg = pkorg;
		this.setSize(250, 120);
		this.setFrameBGImage(UIUtil.getStaticBGImage());
		this.setTitle("文件传送");
		this.getExitButton().setVisible(false);
		this.setAlwaysOnTop(true);
		actionPerformed();

	}

	public void actionPerformed() {
		// 获得当前窗体作为模式窗体的所有者
		Window parent = SwingUtilities.windowForComponent(c);
		// The chooser gets an owner only when the window is a Frame; otherwise it gets null.
		AHZFileChooser fc = new AHZFileChooser(
				parent != null && parent instanceof Frame ? (Frame) parent
						: null);

		fc.setLocationRelativeTo(null);

		fc.setVisible(true);
		fc.dispose();
		// 当用户没有选择时就直接跳过
		if (fc.getSelectedFile() != null) {
			OutgoingFileTransfer transfer = SendCommMessageOrFile
					.sendFile(email);

			try {
				File selectFile = fc.getSelectedFile();
				// Limit is 1024*1024*1024 = 1,073,741,824 bytes; a file of exactly that length is
				// still sent.
				if (selectFile.length() <= (1024 * 1024 * 1024)) {
					transfer.sendFile(selectFile, selectFile.getName());

					// After the send starts, a message made of the current date string and a fixed
					// suffix goes to the same contact along with pkorg.
					SendCommMessageOrFile.sendShan(email, pkorg, DateUtil
							.getDateStr()
							+ "$%^&");

					showSendFileInfoUI(transfer);
				} else {
					MsgFramePane.showMessageDialog(c, "要传送的文件不能大于1G！");
				}

			} catch (XMPPException e1) {
				// An XMPP failure is only printed, and no progress UI is built.
				e1.printStackTrace();
			}

		}

	}

	private void showSendFileInfoUI(final OutgoingFileTransfer transfer) {
		this.progressbar = new JProgressBar(0, 100);
		progressbar.setUI(new WindowsProgressBarUI());

		final JButton cannel = new AHZTextButton("取消");
		final JButton close = new AHZTextButton("关闭");

		cannel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancels the transfer before disposing the dialog.
				transfer.cancel();
				dispose();

			}
		});
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
				
			}
		});
	
		// Close stays hidden until the worker reports its end.
		close.setVisible(false);

		final CardLayout card = new CardLayout();
		JComponent mainPane = UIUtil.getWhiteRoundRectPanel();
		mainPane.setLayout(card);
		mainPane.setOpaque(false);

		JPanel box = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 3));
		box.setOpaque(false);
		JLabel fileInfo = new JLabel(transfer.getFileName());
		box.add(fileInfo);
		box.add(progressbar);
		JLabel fileSize = new JLabel((transfer.getFileSize() / 1024) + " KB",
				JLabel.RIGHT);
		box.add(fileSize);
		Font font = new Font("微软雅黑", Font.PLAIN, 12);
		progressbar.setPreferredSize(new Dimension(220, 15));
		fileInfo.setPreferredSize(new Dimension(220, 15));
		fileSize.setPreferredSize(new Dimension(220, 15));
		fileInfo.setFont(font);
		fileSize.setFont(font);

		JPanel errorpane = new JPanel(new BorderLayout());
		errorpane.setOpaque(false);
		// Stays empty until the end; the listener reuses this one card for success as well as for
		// errors.
		final JLabel errorInfo = new JLabel("", JLabel.CENTER);
		errorInfo.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		errorpane.add(errorInfo);

		JPanel bottomPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
		bottomPane.setOpaque(false);
		bottomPane.add(cannel);
		bottomPane.add(close);

		mainPane.add(errorpane, "errorpane");
		mainPane.add(box, "sendpane");
		card.show(mainPane, "sendpane");

		this.setLayoutComponent(new BorderLayout());
		this.addComponent(mainPane);
		this.addComponent(bottomPane, BorderLayout.SOUTH);
		this.setLocationRelativeTo(null);
		this.setVisible(true);

		// The worker starts only after the dialog is visible, so the first published values update
		// a bar that is already shown.
		SendFileSwingWorker worker = new SendFileSwingWorker(transfer);

		worker.addPropertyChangeListener(new PropertyChangeListener() {
			/**
			 * 监听发送情况
			 */
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())
						&& evt.getNewValue() instanceof Integer) {
					int progress = (Integer) evt.getNewValue();
					if (100 == progress) {
						// Smack reports the peer's refusal as refused (cancelled is a cancel on this side).
						if (transfer.getStatus() == Status.refused) {
							errorInfo.setText("文件传送被对方拒绝");
							card.show(mainPane, "errorpane");
						} else if (transfer.getStatus() != Status.complete) {
							errorInfo.setText("文件传送失败");
							card.show(mainPane, "errorpane");
						} else {
							errorInfo.setText("文件传送成功");
							card.show(mainPane, "errorpane");
						}
						// Logs every end that is not complete, including a refusal.
						if (transfer.getStatus() != Status.complete) {
							logger.info("文件传送失败" + transfer.getError(),
									transfer.getException());
						}
						// Once the transfer has ended there is nothing left to cancel, so only
						// Close remains.
						cannel.setVisible(false);
						close.setVisible(true);
					}

				}

			}
		});

		worker.execute();
	}

	public static void main(String[] args) {
	}
}
