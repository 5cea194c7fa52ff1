/*
 * Draws the 27 entries of LETTERS in equal vertical cells and turns touches into letter
 * selections. dispatchTouchEvent maps the touch height to a cell index. When the index changes it
 * stores it in choose, calls the listener, shows the letter in the optional dialog TextView, and
 * redraws with that letter highlighted. Releasing or cancelling the touch clears the highlight,
 * the tinted background and the dialog.
 */
package ab.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;

/**
 * 右侧的 A-Z 字母索引条: 按住或滑过时回调所在的字母, 并在 dialog 中显示它
 */
public class SideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** 字母改变的回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index into LETTERS of the highlighted letter, or -1 when nothing is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(getResources().getDimension(R.dimen.sidebar_text_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 显示当前字母的浮层
	 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal share of the height; at a height of 540 each cell is 20
		// pixels.
		float cell = height / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			// Centers each glyph in its cell by moving the baseline down by half the sum of the
			// negative ascent and the positive descent.
			canvas.drawText(LETTERS[i], width / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// With a height of 540, y = 30 gives 30 / 540 * 27 = 1.5, which truncates to 1, so the
		// letter is "B".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// The end of the gesture resets everything, whatever the current index is.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		setBackgroundColor(0x33000000);
		// Only a new index inside the array fires the callback, so moving within one cell or
		// beyond the ends calls nothing.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true consumes the whole gesture, so move and up events keep arriving here.
		return true;
	}
}
