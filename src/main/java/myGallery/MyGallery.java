/*
 * A Gallery subclass that turns each fling into a one-item step, sending a left or right D-pad key
 * press chosen by the fling's horizontal direction.
 */
package myGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery{
	
	public boolean isSelfScroll=false;
    public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}     
    
    /**
     * True when the fling ends to the right of its start, e.g. x moving from 100 to 300, which
     * then sends DPAD_LEFT.
     */
    private boolean isToLeft(MotionEvent e1, MotionEvent e2) {
        return e1.getX() < e2.getX();
    }     
    
    // Moves by a single item per fling instead of scrolling freely
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (isToLeft(e1, e2)) {
            toLeft();
        } else {
            toRight();
        }
        return true;
    }     
    public void toLeft(){       
        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); 
    }     
    
    public void toRight(){
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }


}
