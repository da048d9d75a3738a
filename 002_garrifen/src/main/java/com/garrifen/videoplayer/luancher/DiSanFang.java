/*
 * Shows a small Swing window with one icon button that starts the player as a child Java process
 * and, on later presses, asks that process to come to the front. The first press runs Startup
 * through Runtime.exec, keeps the child's stdin as a writer in the static bw, and drains the
 * child's stdout and stderr. Later presses write CMD_TOFRONT as one line to that writer, and
 * Startup's stdin reader watches for that line. Each press does its work on a new thread, so the
 * Swing event thread is not held up by process start or pipe writes.
 */
package com.garrifen.videoplayer.luancher;

import com.garrifen.videoplayer.util.ResourceUtil;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class DiSanFang {
	static Process p;
	static BufferedWriter bw;

	/**
	 * Reads and throws away a stream on a thread of its own until the stream ends, so the child
	 * process never blocks on a full output pipe.
	 */
	private static void drain(final InputStream in) {
		new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) {
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
 	public static void main(String[] args) {
 		
 		//change l&f to windows
 		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}
		JFrame frame = new JFrame();
		frame.setLayout(new FlowLayout());
		
		JButton button = new JButton(
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(ResourceUtil.getImageURL("soft-icon.png"))));
		frame.add(button);
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				new Thread(){
					public void run() {
						//second press , bring the player to front
						if(bw!=null){
							try {
								bw.write(Startup.CMD_TOFRONT);//tell the player to come to front
								bw.newLine();
								bw.flush();
							} catch (IOException e) {
								e.printStackTrace();
								// Clearing the writer after a failed write makes the next press
								// start a fresh player process instead of writing to the old one.
								bw = null;
							}
						}else{//first press , just start the player
							try {
								p=Runtime.getRuntime().exec(
										"java -classpath bin;lib\\myou.jar;lib\\javafx\\bin;lib\\javafx\\lib\\jfxrt.jar com.garrifen.videoplayer.luancher.Startup",
										null, new File("E:\\workspaces\\eclipse\\FxPlayer"));
								
								drain(p.getInputStream());
								drain(p.getErrorStream());
								bw = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
								System.out.println("befer wait statement!");
								
								System.out.println("after wait statement!");
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
				
			}
		});
		frame.setBounds(200,200,200,200);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
 		
	}
}
