/*
 * Shows small always-on-top notice dialogs stacked up from the bottom-right corner of the screen.
 * A static list records every shown dialog in the order it appeared, and `windowSort` lays that
 * list out as columns. Showing a dialog adds it to the list and disposing it removes it, so the
 * remaining windows close the gap. The static `show…` factories build the dialogs and make them
 * visible on the Swing event thread. They cover three cases: an order notice that forwards a click
 * to a process monitor, a plain text message, and any given component. `showAcceptFrame` adds
 * Accept/Cancel buttons and repeats a sound until it is answered or a minute passes.
 */
package org.renleza.ui;

import renravan.compon.AHZDialog;
import renravan.compon.AHZScrollPane;
import renravan.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.renleza.bean.enumtype.MsgType;
import org.renleza.control.send.SpecificMessageAction;
import org.renleza.ui.chat.ExpressionTextPane;
import org.renleza.ui.data.ShopListData;
import org.renleza.ui.kefutong.AHZ2ButtonUI;
import org.renleza.ui.util.UIUtil;
import org.renleza.util.ProcessMonitor;
import org.renleza.util.SoundUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewInfoFrame extends AHZDialog
{
	private static Logger logger = LoggerFactory
	.getLogger(NewInfoFrame.class);
	private static final long serialVersionUID = -2003102993722143958L;

	/**
	 * Shared by this class and `NewDialog`; its order decides each window's slot in `windowSort`.
	 */
	private static final List<Window> listOF = new ArrayList<Window>();

	/**
	 * Fixed size of every dialog; `windowSort` also uses it as the size of one stacking slot.
	 */
	private static final Dimension orderInfoFrameDim = new Dimension(220, 150);

	/**
	 * Read by `init` only when a dialog is built, so a change affects later dialogs and not ones
	 * already open.
	 */
	public static String titleName = "系统消息";
	
	/**
	 * Returns the live list itself, not a copy.
	 */
	public static List<Window> getActiveNewInfoFrames()
	{
		return listOF;
	}
	
	/**
	 * Iterates over a copy because each `dispose` removes its window from the live list, which
	 * would otherwise change under the loop.
	 */
	public static void disposeActiveNewInfoFrames()
	{
		for(Window f : new ArrayList<Window>(getActiveNewInfoFrames()))
		{
			f.dispose();
		}
	}

	/**
	 * Builds the order notice. Unlike `init`, it sets no title and adds a mouse listener that
	 * passes the order id to `orderHandler` on each click.
	 */
	private NewInfoFrame(String message, final String orderID)
	{
		super();
		setAlwaysOnTop(true);
		setSize(orderInfoFrameDim);
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		AHZDialog.setAHZDialogIcon (new ImageIcon("flower/info/image/system/48.png").getImage());
		setLayoutComponent(new BorderLayout());

		JTextPane text = new JTextPane()
		{
			private static final long serialVersionUID = 6297073502026141885L;

			@Override
			protected void paintComponent(Graphics g)
			{
				SwingUtil.getTextGraphics2D(g);
				super.paintComponent(g);
			}
		};
		text.setFont(new Font("宋体", Font.PLAIN, 12));
		text.setEditable(false);
		text.setOpaque(false);
		text.setText(message);
		text.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());
		c.add(text);

		addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		addComponent(c);

		// The hand cursor is set on the dialog, not on the text pane, and is reset to the default
		// on exit.
		text.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
				orderHandler(orderID);
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				// 设置鼠标光标为手型
				NewInfoFrame.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				NewInfoFrame.this.setCursor(null);
			}

		});
		addExitButtonListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				NewInfoFrame.this.dispose();
			}
		});
	}

	private NewInfoFrame(String message)
	{
		super();
		init ( null , message , titleName ) ;
	}
	
	private NewInfoFrame(JComponent comp)
	{
		super();
		init ( comp , null , titleName );
	}
	
	/**
	 * Shared by the message and component constructors: a non-null `comp` is placed as given,
	 * otherwise `message` goes into a read-only, scrollable, URL-matching text pane.
	 */
	private void init ( JComponent comp , String message , String titleName )
	{
		if ( titleName != null )
		{
			setTitle(titleName);
		}
		setAlwaysOnTop(true);
		setSize(orderInfoFrameDim);
		getPanel().setFocusable(true);
		setFrameBGImage(UIUtil.getStaticBGImage());
		setFrameBorder(UIUtil.getStaticBorder());
		AHZDialog.setAHZDialogIcon (new ImageIcon("flower/info/image/system/48.png").getImage());

		setIconImage(new ImageIcon("flower/info/image/system/48.png").getImage());
		setLayoutComponent(new BorderLayout());

		JComponent c = UIUtil.getWhiteRectPanel();
		c.setLayout(new BorderLayout());

		if ( comp != null )
		{
			c.add(comp);
		}
		else
		{
			ExpressionTextPane text = new ExpressionTextPane()
			{
				private static final long serialVersionUID = -362606291137706913L;

				@Override
				protected void paintComponent(Graphics g)
				{
					SwingUtil.getTextGraphics2D(g);
					super.paintComponent(g);
				}
			};
			text.setUrlRegex(true);
			text.setFont(new Font("宋体", Font.PLAIN, 12));
			text.setEditable(false);
			text.setOpaque(false);
			text.setText(message);
			c.add(new AHZScrollPane(text));
		}
		addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
		addComponent(c);
		
		addExitButtonListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				NewInfoFrame.this.dispose();
			}
		});
	}

	/**
	 * Sends the same "0,"+id message whatever the monitor's status. When the status is STOP it
	 * also calls `startupGLPT` after sending.
	 */
	public void orderHandler(String id)
	{

		ProcessMonitor processMonitor = ProcessMonitor
				.getProcessMonitorTypeGUANLIPINGTAI();

		if (processMonitor.getStatus() == ProcessMonitor.ProcessStatus.STOP)
		{
			processMonitor.sendMsg("0" + "," + id);
			MainFrame.getMainFrame().startupGLPT();
		} else
		{
			processMonitor.sendMsg("0" + "," + id);
		}
	}

	/**
	 * Removes first and re-sorts before `super.dispose()`, so the other windows move into the
	 * freed slot.
	 */
	@Override
	public void dispose()
	{
		listOF.remove(this);
		windowSort();
		super.dispose();
	}

	/**
	 * Only a `true` call appends to the list. Hiding with `false` keeps the window's slot until
	 * `dispose`.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			listOF.add(this);
			windowSort();
		}
		super.setVisible(visible);
	}

	// Stacks the open windows upward from the bottom-right screen corner, starting a new column when one is full
	private void windowSort()
	{
		Rectangle rect = UIUtil.getScreenRect();
		int x = 0, y = 0;
		int posX = 1;
		int posY = 1;
		for (int i = 0; i < listOF.size(); i++)
		{
			// Checked before placing, so a window goes in a new column only when its own slot
			// would pass the top of the screen.
			if (orderInfoFrameDim.height * posY > rect.height)
			{
				posY = 1;
				posX++;
			}
			y = rect.height - orderInfoFrameDim.height * posY;
			x = rect.width - 5
					- orderInfoFrameDim.width * posX;
			listOF.get(i).setLocation(x, y);
			posY++;
		}
	}

	public static void showOrderInfoFrame(final String orderMessage,
			final String orderID)
	{
		// Builds and shows on the event thread. The window is non-focusable while it appears, so
		// it does not take focus from the user's current window, and focusability is restored
		// afterwards.
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				NewInfoFrame of = new NewInfoFrame(orderMessage, orderID);
				of.setFocusableWindowState(false);
				of.setVisible(true);
				of.setFocusableWindowState(true);
			}
		});

	}

	public static void main(String[] args)
	{
	}

	public static void showInfoFrame(final String message)
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				NewInfoFrame of = new NewInfoFrame( message );
				of.setFocusableWindowState(false);
				of.setVisible(true);
				of.setFocusableWindowState(true);
			}
		});
	}
	
	/**
	 * The dialog is built on the calling thread so it can be returned at once, while making it
	 * visible is queued on the event thread. The caller can dispose it before it shows.
	 */
	public static Window showInfoFrame( final JComponent comp )
	{
		final Window of = new NewInfoFrame( comp );
		SwingUtilities.invokeLater(new Runnable()
		{

			@Override
			public void run()
			{
				of.setFocusableWindowState(false);
				of.setVisible(true);
				of.setFocusableWindowState(true);
			}
		});
		return of ;
	}
	
	/**
	 * Shows an invitation built from `information`. Accept tells `otherEmail` the request was
	 * accepted and selects the chat frame for `pkOrg`'s shop data; Cancel sends the refusal. Both
	 * buttons stop the sound thread and dispose the dialog.
	 */
	public static void showAcceptFrame( final String pkOrg , final String otherEmail , String information)
	{
		Font font = new Font ( "微软雅黑" , Font.PLAIN , 12 );
		JComponent compent = new JComponent()
		{
		};
		compent.setLayout( new BorderLayout() );
		Box hBox = Box.createHorizontalBox();
		JTextPane textPane = new JTextPane();
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setBorder(null);
		textPane.setFont(font);
		textPane.setForeground( Color.RED );
		textPane.setText(information + "正在邀请你对话 ...");
		hBox.add(Box.createHorizontalStrut( 20 ));
		hBox.add( textPane );
		hBox.add(Box.createHorizontalStrut( 15 ));
		Box xBox = Box.createHorizontalBox();
		JButton acceptButton = new JButton( "接受" )
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent( SwingUtil.getTextGraphics2D( g ) );
			}
		};
		acceptButton.setUI( new AHZ2ButtonUI() );
		JButton qxButton = new JButton( "取消" )
		{
			protected void paintComponent(Graphics g)
			{
				super.paintComponent( SwingUtil.getTextGraphics2D( g ) );
			}
		};
		qxButton.setUI( new AHZ2ButtonUI() );
		xBox.add( acceptButton );
		xBox.add(Box.createHorizontalStrut( 2 ));
		xBox.add( qxButton );
		Box centerBox = Box.createVerticalBox();
		centerBox.add( hBox );
		centerBox.add( xBox );
		compent.add(Box.createVerticalStrut(15) , BorderLayout.NORTH);
		compent.add(Box.createVerticalStrut(35) , BorderLayout.SOUTH);
		compent.add( centerBox , BorderLayout.CENTER);
		// Repeats the invitation sound for up to one minute
		final Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// The time limit is checked after each play, so the sound plays at least once,
				// then every 500 ms plus its play time, until 60 000 ms have passed.
				long startTime = System.currentTimeMillis();
				while ( true )
				{
					SoundUtil.noThreadPlaySound("shout.mp3");
					if ( System.currentTimeMillis() - startTime >= 1000 * 60 )
					{
						break;
					}
					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		};
		t.start();
		// The buttons are wired after the window is returned. This still works because showing is
		// queued on the event thread, and a listener runs only on that thread.
		final Window jdialog = NewInfoFrame.showInfoFrame( compent );
		acceptButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				t.stop();
				SpecificMessageAction.sendShoutMessage(otherEmail , "已经接受了你的请求!" , MsgType.ACCEPT );
				ShopChatFrame.selectedShopChatFrameByShopData(ShopListData.getShopData( pkOrg ) , otherEmail );
				jdialog.dispose();
			}
		});
		qxButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				t.stop();
				SpecificMessageAction.sendShoutMessage(otherEmail , "已经拒绝了你的请求!" , MsgType.ACCEPT );
				jdialog.dispose();
			}
		});
	}

	public static String getTitleName()
	{
		return titleName;
	}

	/**
	 * The field is written on the event thread, so a dialog built there sees either the old title
	 * or the new one. A call from another thread returns before the change is made.
	 */
	public static void setTitleName ( final String titleName )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				NewInfoFrame.titleName = titleName;
			}
		} );
	}
	
	/**
	 * Has the same frame setup as `init`, with an empty white panel `c` for content, and registers
	 * in the shared list the same way `NewInfoFrame` does.
	 */
	private class NewDialog extends AHZDialog
	{
		public JComponent c = null;
		
		public NewDialog()
		{
			super ();
			setAlwaysOnTop(true);
			setSize(orderInfoFrameDim);
			getPanel().setFocusable(true);
			setFrameBGImage(UIUtil.getStaticBGImage());
			setFrameBorder(UIUtil.getStaticBorder());
			AHZDialog.setAHZDialogIcon (new ImageIcon("flower/info/image/system/48.png").getImage());
			setLayoutComponent(new BorderLayout());
			c = UIUtil.getWhiteRectPanel();
			c.setLayout(new BorderLayout());
			
			addComponent(Box.createVerticalStrut(1), BorderLayout.NORTH);
			addComponent(c);
			
			addExitButtonListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					NewDialog.this.dispose();
				}
			});
			
			
		}
		
		@Override
		public void dispose()
		{
			listOF.remove(this);
			windowSort();
			super.dispose();
		}

		@Override
		public void setVisible(boolean visible)
		{
			if (visible)
			{
				listOF.add(this);
				windowSort();
			}
			super.setVisible(visible);
		}
	}
}
