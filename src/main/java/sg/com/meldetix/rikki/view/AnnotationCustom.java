/*
 * Keeps a freehand stroke as an ordered list of touch points and draws it as straight segments
 * between neighbouring points. Points are only ever appended. Shape number 7 is what the
 * annotation view uses to send drawing and touch input here.
 */
package sg.com.meldetix.rikki.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Vector;

public class AnnotationCustom extends Annotation {
	
	//Constants
	public final static int KEY_SHAPE_CUSTOM=7;
	
	private PointSequence mCurrentSequence = new PointSequence();
	
	public AnnotationCustom(){
		super();
		this.shape=KEY_SHAPE_CUSTOM;
	}
	
	/*
	 * Just connects the stack of points with lines
	 */
	public void drawStroke(Canvas canvas, Paint paint){
		PointSequence ps = mCurrentSequence;

		if(ps==null || ps.mPoints==null){
			return;
		}
		
		// Starting at index 1 pairs each point with the one before it, so a stroke with fewer than
		// two points draws nothing.
		for(int i=1; i<ps.mPoints.size(); i++){							
			PointF ptA = ps.mPoints.elementAt(i-1);
			PointF ptB = ps.mPoints.elementAt(i);
			
			if(ptA == null || ptB == null)
				continue;
			canvas.drawLine(ptA.x, ptA.y, ptB.x, ptB.y, paint);			
		}
	}
	
	/*
	 * Adds new custom drawing points
	 */
	public void addPoints(float x, float y){
		mCurrentSequence.mPoints.add(new PointF(x, y));
	}
	
	/*
	 * True if custom drawing has any points
	 */
	public boolean hasPoints(){
		// An empty stroke is how stopAnnotate recognises a placeholder that was never drawn on.
		return (mCurrentSequence.mPoints.size()>0);
	}
	
	private class PointSequence  {
		public Vector<PointF> mPoints = new Vector<PointF>();		
	}

}
