/*
 * Extends the decorated frame with a JavaFX WebView hosted in a JFXPanel. The view is built on the
 * JavaFX thread, and secondary-button mouse events are consumed before normal dispatch. After
 * every successful page load, a JavaApplication instance is exposed to page scripts as window.app,
 * so a page can ask to open a URL outside the embedded view. navigate queues a load on the JavaFX
 * thread.
 */
package org.renleza.ui.webbrowser;

import netscape.javascript.JSObject;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;

/**
 * AbstractWebFrame
 * <p> 内嵌 JavaFX WebView 的装饰窗口
 */
class AbstractWebFrame extends AbstractFrame
{
	/**
	 * serialVersionUID = -5738592272481262453L
	 */
	private static final long serialVersionUID = -5738592272481262453L;
	JFXPanel fxPanel = new JFXPanel();
	WebView webBrowser;
	// 保持对 app 对象的强引用，避免被垃圾回收
	JavaApplication javaApp = new JavaApplication();

	public AbstractWebFrame()
	{
		super();
		// The view is created through runLater only when the constructor runs off the JavaFX
		// thread. Since runLater tasks run in posting order, a navigate call posted afterwards
		// from the same thread finds webBrowser assigned.
		boolean isfxT = Platform.isFxApplicationThread();
		if (!isfxT)
			Platform.runLater(new Runnable()
			{
				public void run()
				{
					createWebView();
				}
			});
	}

	Component createWebView()
	{
		webBrowser = new WebView();
		// Kept so every event is still handed on after the secondary-button check.
		final EventDispatcher originalDispatcher = webBrowser.getEventDispatcher();
		// 屏蔽右键菜单
		webBrowser.setEventDispatcher(new EventDispatcher()
		{
			public Event dispatchEvent(Event event, EventDispatchChain tail)
			{
				if (event instanceof MouseEvent)
				{
					MouseEvent mouseEvent = (MouseEvent) event;
					if (MouseButton.SECONDARY == mouseEvent.getButton())
					{
						mouseEvent.consume();
					}
				}
				return originalDispatcher.dispatchEvent(event, tail);
			}
		});
		// 页面加载完成后向脚本暴露 app 对象
		webBrowser.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>()
		{
			@Override
			public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState)
			{
				// Re-applied on every successful load, so each newly loaded page gets the app
				// member.
				if (newState == Worker.State.SUCCEEDED)
				{
					JSObject window = (JSObject) webBrowser.getEngine().executeScript("window");
					window.setMember("app", javaApp);
				}
			}
		});
		BorderPane borP = new BorderPane();
		borP.setCenter(webBrowser);
		Scene scene = new Scene(borP);
		fxPanel.setScene(scene);
		return fxPanel;
	}

	public class JavaApplication
	{
		public JavaApplication()
		{
		}

		public void openie(String url)
		{
			// The executable path is the SystemDrive variable followed by a fixed Internet
			// Explorer path. IO failures are printed and swallowed.
			String systemDrive = System.getenv("SystemDrive");
			try
			{
				// 地址作为单独的参数传递，避免被拆分成多个命令行参数
				Runtime.getRuntime().exec(new String[] {
						new StringBuilder().append(systemDrive).append("/Program Files/Internet Explorer/iexplore.exe")
								.toString(), url });
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		public void browser(String url)
		{
			try
			{
				// Hands the URL to the system default browser. A malformed URL raises
				// URISyntaxException, which is printed and ignored, like IO failures.
				Desktop.getDesktop().browse(new URI(url));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void navigate(final String resourceLocation)
	{
		Platform.runLater(new Runnable()
		{
			@Override
			public void run()
			{
				webBrowser.getEngine().load(resourceLocation);
			}
		});
	}
}
