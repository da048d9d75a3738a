/*
 * Lets the user drag a Swing component with the mouse inside its parent. When a list of sibling
 * components is given, the dragged component can also swap places with the sibling it overlaps
 * most. A press records the start point in screen coordinates. Each drag moves the mover by the
 * screen offset and highlights the sibling it overlaps most. On release the mover swaps with that
 * sibling, returns to its remembered spot, or slides back there if it was dropped outside the
 * allowed area.
 */
package myou.util.drag;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import myou.util.MyouMoveUtil;

public class DragMouseAdapter {
	/**
	 * Screen coordinates of the press point. They are set in mousePressed and subtracted from each
	 * drag point.
	 */
	private int oX = 0;
	private int oY = 0;
	private int xx = 0;	//比较特殊的一点，这个是相对父容器的位置。
	private int yy = 0;
	private JComponent mover;
	private boolean isReturn=false;
	/**
	 * Home position of the mover in its parent, -1 until init reads the real bounds. On release
	 * the mover returns or is animated here, and a swap moves the sibling here.
	 */
	private int oldX=-1;
	private int oldY=-1;
	
	/**
	 * Allowed drop area: a release counts as inside only when the mover's x lies between wrapX and
	 * wrapW and its y between wrapY and wrapH.
	 */
	private int wrapW=10000;
	private int wrapH=10000;
	private int wrapX=0;
	private int wrapY=0;
	
	
	private List<OtherComp> otherComps;	//除了移动的这个控件，父容器下面的其他的
	private String oldToolTipText;
	private JComponent wrapCom;
	/**
	 * Sibling currently chosen as the swap target, or null. It is updated while dragging, and read
	 * and cleared on release.
	 */
	private JComponent selectComp=null;
	private Border selectBorder=BorderFactory.createLineBorder(new Color(125,125,125));
	
	/**
	 * Pairs a sibling with the border it had when the adapter was built, so its highlight can be
	 * undone.
	 */
	private class OtherComp{
		private JComponent comp;	
		private Border oldBorder;
		public OtherComp(JComponent comp){
			this.comp=comp;
			this.oldBorder=comp.getBorder();
		}
		public JComponent getComp() {
			return comp;
		}
		public Border getOldBorder() {
			return oldBorder;
		}
		
		
	}
	
	
	
	/**
	 * Builds the sibling list from wraps, leaving out the mover itself. With null wraps,
	 * otherComps stays null and no swap target is ever chosen. The ancestor listener re-reads the
	 * home position whenever the mover is added to a component hierarchy.
	 */
	private void initOtherComps(JComponent[] wraps){
		if(wraps!=null){
			otherComps=new ArrayList<OtherComp>();
			for(JComponent comp:wraps){
				if(!mover.equals(comp)){
					otherComps.add(new OtherComp(comp));
				}
			}
			
			
			mover.addAncestorListener(new AncestorListener(){
				@Override
				public void ancestorAdded(AncestorEvent event) {
					oldX=mover.getBounds().x;
					oldY=mover.getBounds().y;
				}

				@Override
				public void ancestorMoved(AncestorEvent event) {
					
				}

				@Override
				public void ancestorRemoved(AncestorEvent event) {
					
				}
			});
			
		}
	}
	
	/**
	 * Picks the sibling with the largest overlap with the mover placed at x,y. Example with both
	 * widths 50: a sibling at x 100 and the mover at x 120 give jcx = 120+50-100 = 70. That
	 * exceeds 50 and folds to 100-70 = 30, the real overlap width. On a tie the earlier sibling
	 * wins, because only a strictly larger area replaces it.
	 */
	private void doOtherComps(int x,int y){
		int jc=0;
		for(OtherComp otherComp:otherComps){
			JComponent comp=otherComp.getComp();
			Rectangle r=comp.getBounds();
			Rectangle moverr=mover.getBounds();
			if (x+moverr.width>r.x && x<r.x+r.width && y+moverr.height>r.y && y<r.y+r.height) { // 在交集里面
				int jcx=x+moverr.width-r.x;
				int jcy=y+moverr.height-r.y;
				if(jcx>r.width){
					jcx=r.width*2-jcx;
				}
				if(jcy>r.height){
					jcy=r.height*2-jcy;
				}
				int nowjc=jcx*jcy;
				if(nowjc>jc){
					jc=nowjc;
					selectComp=comp;
				}
			}
		}
		// With no overlap at all the choice is cleared; otherwise the target from an earlier drag
		// step would stay selected.
		if(jc==0){
			selectComp=null;
		}
		doSelectComp(selectComp);
	}
	
	/**
	 * Gives every sibling back its original border except the target, which gets the grey
	 * highlight and sets the mover's tooltip to ask for a release to swap. Passing null restores
	 * all borders and the original tooltip.
	 */
	private void doSelectComp(JComponent selectComp){
		for(OtherComp otherComp:otherComps){//系的另一个控件
			JComponent comp=otherComp.getComp();
			if(!comp.equals(selectComp)){
				comp.setBorder(otherComp.getOldBorder());
			} else {//找到了，要交换的另一个控件
				mover.setToolTipText("放下鼠标交换位置");
				comp.setBorder(selectBorder);
			}
		}
		if(selectComp==null){
			mover.setToolTipText(oldToolTipText);
		}
	}
	
	
	/**
	 * Swap mode: isReturn is forced true and the drop area starts at 0,0.
	 */
	public DragMouseAdapter(JComponent wrapCom,JComponent[] wraps,JComponent mover,int wrapW,int wrapH){
		this.init(wraps, mover, true,wrapW,wrapH);
		this.wrapCom=wrapCom;
	}
	
	public DragMouseAdapter(JComponent mover,boolean isReturn){
		this.init(null, mover, isReturn,10000,10000);
	}
	
	public DragMouseAdapter(JComponent mover,boolean isReturn,int wrapW,int wrapH){
		this.init(null, mover, isReturn,wrapW,wrapH);
	}
	
	public DragMouseAdapter(JComponent mover,int wrapW,int wrapH){
		this.init(null, mover, false,wrapW,wrapH);
	}
	
	public DragMouseAdapter(JComponent[] wraps,JComponent mover,int wrapX,int wrapY,int wrapW,int wrapH){
		this.init(wraps, mover, isReturn,wrapW,wrapH);
		this.wrapX=wrapX;
		this.wrapY=wrapY;
	}
	
	public DragMouseAdapter(JComponent mover,int wrapX,int wrapY,int wrapW,int wrapH){
		this.init(null, mover, false,wrapW,wrapH);
		this.wrapX=wrapX;
		this.wrapY=wrapY;
	}

	/**
	 * Does nothing when mover is null, so no listeners get attached. It reads the home position
	 * and the tooltip before any drag can change them.
	 */
	public void init(JComponent[] wraps,JComponent mover,boolean isReturn,int wrapW,int wrapH) {
		if (mover == null) {
			return;
		}
		this.mover=mover;
		this.isReturn=isReturn;
		this.wrapH=wrapH;
		this.wrapW=wrapW;
		oldX=mover.getBounds().x;
		oldY=mover.getBounds().y;
		oldToolTipText=mover.getToolTipText();
		initOtherComps(wraps);
		mover.addMouseListener(new square_mouseAdapter());
		mover.addMouseMotionListener(new square_mouseMotionAdapter());
		
	}
	
	public void mouseReleased(MouseEvent e) {
		// Inside the drop area the mover swaps with a highlighted target if there is one.
		// Otherwise it snaps home when isReturn is set, or stays where it was dropped.
		if(mover.getY()>=wrapY && (mover.getX()>=wrapX && mover.getX()<=wrapW) && (mover.getY()<=wrapH)){
			if(selectComp!=null){

				// The target's position is captured before the target is moved to the mover's
				// home.
				int seleCX=selectComp.getBounds().x;
				int seleCY=selectComp.getBounds().y;
				selectComp.setBounds(oldX, oldY, selectComp.getWidth(), selectComp.getHeight());
				// Hiding and showing the target makes Swing repaint it at its new bounds.
				selectComp.setVisible(false);
				selectComp.setVisible(true);
				mover.setBounds(seleCX, seleCY, mover.getWidth(), mover.getHeight());
				// The spot taken from the target becomes the mover's home for later drags.
				oldX=seleCX;
				oldY=seleCY;
				doSelectComp(null);	//重置边框
				selectComp=null;
			} else {
				if(isReturn){
					mover.setBounds(oldX, oldY, mover.getWidth(), mover.getHeight());
					mover.repaint();
				}
			}
		} else {
			
			// Outside the drop area, any highlight is dropped and the mover is placed at the top
			// of the parent in its home column. MyouMoveUtil then animates its y toward oldY, and
			// when that call returns false the mover is set at home directly.
			if(selectComp!=null){
				doSelectComp(null);	//重置边框
				selectComp=null;
			}
			mover.setBounds(oldX,0, mover.getWidth(), mover.getHeight());
			if(!MyouMoveUtil.moveOneYAnimation2(mover,oldY,15)){

				
				mover.setBounds(oldX, oldY, mover.getWidth(), mover.getHeight());
			}
			
		}
	}
	
	
	class square_mouseAdapter extends MouseAdapter {

		public square_mouseAdapter() {

		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			DragMouseAdapter.this.mouseReleased(e);
		}

		@Override
		public void mousePressed(MouseEvent e) {

			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x, y);
			// Screen coordinates are used because event points are relative to the mover, which
			// itself moves during the drag.
			SwingUtilities.convertPointToScreen(p, mover);
			oX = (int) p.getX();
			oY = (int) p.getY();
			xx=mover.getX();
			yy=mover.getY();
			
		}

	}
	
	class square_mouseMotionAdapter extends MouseMotionAdapter{
		public square_mouseMotionAdapter() {

		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x, y);
			SwingUtilities.convertPointToScreen(p, mover);
			// Example: a press at screen 300,200 with the mover at 40,60, then a drag to 320,190,
			// gives an offset of 20,-10 and a new position of 60,50.
			int offsetX = (int) p.getX()- oX;
			int offsetY = (int) p.getY()- oY;
			mover.setBounds(xx+offsetX, yy+ offsetY, mover.getWidth(), mover.getHeight());
			mover.repaint();

			if(otherComps!=null){
				doOtherComps(xx+offsetX,yy+ offsetY);
			}
		}
	}

}
