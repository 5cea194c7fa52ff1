/*
 * Draws a circular loading indicator: a filled circle, a full rim ring and an optional contour
 * ring share one rectangle inset from the padding, and while spinning a bar arc is drawn on top at
 * an angle that moves forward each frame. Colors, stroke widths, speed, frame delay and center
 * text are read from XML attributes once, in the constructor, and set into the paints there.
 * startSpinning and stopSpinning only change state and invalidate. onDraw itself drives the
 * animation: it advances the angle and schedules the next redraw.
 */
package ab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirenia.chinaselfstorage.R;

/**
 * 圆形的加载转圈: 一圈底色(rim)上有一段弧(bar)在转, 中间可显示文字.
 * 属性见 R.styleable.ProgressWheel (pwBarColor, pwRimColor, pwSpinSpeed ...).
 */
public class ProgressWheel extends View {

	private int barColor = 0xFF3399FF;
	private int rimColor = 0x443399FF;
	private int circleColor = 0x00000000;
	private int contourColor = 0x00000000;
	private int textColor = 0xFF333333;
	private float barWidth = 8;
	private float rimWidth = 8;
	private float contourSize = 0;
	private float textSize = 24;
	/**
	 * Used as the sweep angle of the spinning arc in degrees, so the default 60 covers one sixth
	 * of the circle.
	 */
	private int barLength = 60;
	/** 每次重绘转过的角度 */
	private int spinSpeed = 10;
	/** 两次重绘的间隔 */
	private int delayMillis = 16;
	private String text = "";

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	/**
	 * Checked by onDraw on every frame; when it is false, no new redraw is scheduled and the loop
	 * ends.
	 */
	private boolean spinning = false;
	/**
	 * Current start angle of the bar in degrees, kept in 0..359 by onDraw.
	 */
	private int progress = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
			barColor = a.getColor(R.styleable.ProgressWheel_pwBarColor, barColor);
			rimColor = a.getColor(R.styleable.ProgressWheel_pwRimColor, rimColor);
			circleColor = a.getColor(R.styleable.ProgressWheel_pwCircleColor, circleColor);
			contourColor = a.getColor(R.styleable.ProgressWheel_pwContourColor, contourColor);
			textColor = a.getColor(R.styleable.ProgressWheel_pwTextColor, textColor);
			barWidth = a.getDimension(R.styleable.ProgressWheel_pwBarWidth, barWidth);
			rimWidth = a.getDimension(R.styleable.ProgressWheel_pwRimWidth, rimWidth);
			contourSize = a.getDimension(R.styleable.ProgressWheel_pwContourSize, contourSize);
			textSize = a.getDimension(R.styleable.ProgressWheel_pwTextSize, textSize);
			barLength = (int) a.getDimension(R.styleable.ProgressWheel_pwBarLength, barLength);
			spinSpeed = a.getInt(R.styleable.ProgressWheel_pwSpinSpeed, spinSpeed);
			delayMillis = a.getInt(R.styleable.ProgressWheel_pwDelayMillis, delayMillis);
			// Without this check the empty default is kept when the attribute is absent, so onDraw
			// can call text.length() safely.
			if (a.hasValue(R.styleable.ProgressWheel_pwText)) {
				text = a.getString(R.styleable.ProgressWheel_pwText);
			}
			// The TypedArray must be recycled after use; every attribute has already been copied
			// into a field.
			a.recycle();
		}
		// The paints are configured only here, so later changes to the color or width fields do
		// not affect drawing.
		setupPaint(barPaint, barColor, barWidth);
		setupPaint(rimPaint, rimColor, rimWidth);
		setupPaint(contourPaint, contourColor, contourSize);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private static void setupPaint(Paint paint, int color, float width) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
	}

	/**
	 * 开始转圈
	 */
	public void startSpinning() {
		spinning = true;
		invalidate();
	}

	/**
	 * 停止转圈
	 */
	public void stopSpinning() {
		spinning = false;
		// Reset so the next start begins with the bar at the top again.
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The strokes are centered on the bounds, so half the wider stroke plus the contour is
		// inset to keep them inside the view; with widths 8 and 8 and contour 0 the inset is 4.
		float inset = Math.max(barWidth, rimWidth) / 2f + contourSize;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset,
				getHeight() - getPaddingBottom() - inset);
		// A 360 degree sweep draws the whole circle; the fill is drawn first so the rim and
		// contour paint over it.
		canvas.drawArc(bounds, 360, 360, false, circlePaint);
		canvas.drawArc(bounds, 360, 360, false, rimPaint);
		if (contourSize > 0) {
			canvas.drawArc(bounds, 360, 360, false, contourPaint);
		}
		if (spinning) {
			// Canvas angle 0 points to three o'clock, so subtracting 90 makes progress 0 start at
			// the top.
			canvas.drawArc(bounds, progress - 90, barLength, false, barPaint);
			// Wraps the angle; with speed 10, progress 350 becomes 0 rather than 360.
			progress = (progress + spinSpeed) % 360;
			// Each spinning frame schedules the next one, about delayMillis later, until spinning
			// is cleared.
			postInvalidateDelayed(delayMillis);
		}
		if (text.length() > 0) {
			// ascent is negative and descent is positive, so subtracting half their sum from the
			// center moves the baseline down and centers the text box vertically.
			canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f,
					textPaint);
		}
	}
}
