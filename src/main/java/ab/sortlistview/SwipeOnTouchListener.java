package ab.sortlistview;

import android.view.View;

/**
 * This interface adds exactly one method to OnTouchListener.
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {

    /**
     * @return Boolean telling, if the swipe action is currently in progress.
     */
    boolean isSwiping();

}
