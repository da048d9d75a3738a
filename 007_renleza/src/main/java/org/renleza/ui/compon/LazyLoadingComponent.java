/*
 * Label that builds another component by reflection on a background CallThread and swaps it in
 * once ready. start() runs a 300 ms Swing timer whose ticks animate the loading text and, on a
 * tick while the label is showing, launch the load thread. The result is handed back to the event
 * thread, which stops the timer, shows either a failure text or the loaded component, then calls
 * fireLazyLoadingDone.
 */
package org.renleza.ui.compon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.renleza.ui.util.CallFuture;
import org.renleza.ui.util.CallFutureListener;
import org.renleza.ui.util.CallThread;

/**
 * 评估使用懒加载功能的组件，其过程思路如下：<br>
 * <ol>
 * <li>把需要懒加载显示的组件委托给开启的CallThread中运行</li>
 * <li>面板同时以文字形式显示 “加载中” 的 伪动画</li>
 * <li>加载出错或加载出的组件为null时，面板显示 “加载失败”</li>
 * <li>在加载线程完成后，停止加载中的伪动画，在面板上显示完整的组件</li>
 * </ol>
 *
 */
public class LazyLoadingComponent extends JLabel{
	private static final long serialVersionUID = -8545844339942518216L;
	
	private Class<? extends Component> clazz = null;
	private Object[] parame = null;
	
	private Timer timer = null;
	private CallThread<Component> thread = null;	
	private Component lazyComponent = null;
	
	public LazyLoadingComponent(Class<? extends Component> clazz,Object... parame){
		this.clazz = clazz;
		this.parame = parame;
		setText("  加载中");
	}

	public void start(){
		
		// Returns early once a load thread has left the NEW state, so a running or finished load
		// is not started again.
		if((thread != null)&&(thread.getState() != Thread.State.NEW)){
			return;
		}
		
		timer = new Timer(300,new ActionListener(){
			private String loadtext = "  加载中";
			private String[] loadpoint = {".","..","..."};
			private int x = 0;
			private String text = null;

			@Override
			public void actionPerformed(ActionEvent e) {
				if(isShowing()){
					text = new StringBuilder(loadtext).append(loadpoint[x]).toString();
					setText(text);
					// x cycles 0, 1, 2, so the text shows one, two, then three dots and repeats
					// every 900 ms.
					if(++x > 2){
						x = 0;
					}
					if((thread == null)||(thread.getState() == Thread.State.NEW)){
						startLoadThread();
					}
				}
			}
			
		});
		timer.start();
	}

	private void startLoadThread() {
		Callable<Component> callable = new Callable<Component>(){
			@Override
			public Component call() throws Exception {
				Component c = loadComponent();
				return c;
			}
		};
		thread = new CallThread<Component>(callable);
		thread.setName("lazyLoadingComponentThread");
		final CallFuture<Component> future = thread.startAsFuture();

		future.addCallFutureListener(new CallFutureListener<Component>(){
			@Override
			public void operationComplete(final Component o) {
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						timer.stop();
						lazyComponent  = o;
						// A thrown exception and a null result both count as failure;
						// lazyComponent is set to the result either way.
						if((future.getCause() != null) || (o == null)){
							setText("加载失败");
						}else{
							setText("");
							setLayout(new BorderLayout());
							add(o);
						}
						fireLazyLoadingDone(o);
					}
				});
			}
		});
	}
	
	/**
	 * Hook for subclasses, called on the event thread after success and failure alike; the
	 * argument may be null.
	 */
	public void fireLazyLoadingDone(Component c){}
	
	private Component loadComponent() throws Exception {
		Object[] parame = this.parame;
		Class<? extends Component> clazz = this.clazz;
		Component c = null;
		if(this.parame!=null){
			Class<?>[] parameTypes = new Class<?>[parame.length];
			for(int i=0;i<parame.length;i++){
				// Types come from the arguments' runtime classes, so an Integer argument matches a
				// constructor taking Integer, not int; a null element throws NullPointerException
				// here.
				parameTypes[i]= parame[i].getClass();
			}
			Constructor<? extends Component> constructor = clazz.getConstructor(parameTypes);
			c = constructor.newInstance(parame);
		}else{
			// Reached only when parame itself is null; an empty varargs call takes the other
			// branch and finds the no-argument constructor.
			c = clazz.newInstance();
		}
		return c;
	}
	

}
