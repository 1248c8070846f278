/*
 * Draws a square circular progress view made of a filled disc, a rim, inner and outer contour
 * rings, a bar arc and centred text. The attribute constructor reads styling through a styleable
 * int array and attribute indexes found by reflection on a class named from the package. If that
 * class can't be loaded, it falls back to resource-name lookups and fixed indexes 0 to 13.
 * onSizeChanged recomputes bounds and paints, then onDraw draws the bar in one of two modes. Idle,
 * the bar sweeps from the top to spinAngle; spinning, a fixed-length bar advances spinSpeed
 * degrees per frame and schedules its own next frame.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * This extended view handles the principal drawing of the wheel
 * Given a custom style from the interface the view is rendered consequently
 */
public final class ProgressWheel extends View {
	
	/**
	 * Indexes into the styleable array, used only on resolveAttrIndex's fallback path. Each starts
	 * at -1 until getStyleableArray's fallback sets attrIndexN to N, and they are static, so all
	 * instances share them.
	 */
	private static int attrIndex4 = -1;
	private static int attrIndex7 = -1;
	private static int attrIndex8 = -1;
	private static int attrIndex0 = -1;
	private static int attrIndex12 = -1;
	private static int attrIndex1 = -1;
	private static int attrIndex13 = -1;
	private static int attrIndex10 = -1;
	private static int attrIndex11 = -1;
	private static int attrIndex9 = -1;
	private static int attrIndex2 = -1;
	private static int attrIndex6 = -1;
	private static int attrIndex3 = -1;
	private static int attrIndex5 = -1;
	
    /**
     * Set only by the attribute constructor; resolveAttrIndex reads it for the package name.
     */
    Context context;

	//Sizes (with defaults)
	private int viewHeight = 0;
	/**
	 * The latest size from onSizeChanged, which computeBounds uses to centre a square drawing
	 * area.
	 */
	private int viewWidth = 0;
	/**
	 * computeBounds recomputes this, so 100 holds only until the first size change.
	 */
	private int centerX = 100;
	/**
	 * Derived from centerX in computeBounds and exposed through the accessors; onDraw does not
	 * read it.
	 */
	private int myCircleRadius = 80;
	/**
	 * The sweep in degrees of the bar while spinning.
	 */
	private int myBarLength = 60;
	private int myBarWidth = 20;
	private int myRimWidth = 20;
	private int textSize = 20;
	/**
	 * The stroke width of both contour rings, and also part of their offset from the rim.
	 */
	private float myContourSize = 0;

	//Padding (with defaults)
	private int paddingTop = 5;
	/**
	 * Paddings held apart from View's own. The getPadding overrides return these values, so
	 * onMeasure and computeBounds read them, and computeBounds adds half the longer side's excess
	 * to each side on every size change.
	 */
	private int paddingBottom = 5;
	private int paddingLeft = 5;
	private int paddingRight = 5;

	//Colors (with defaults)
	private int myBarColor = 0xAA000000;
	private int myContourColor = 0xAA000000;
	/**
	 * Alpha 0, so the inner disc is invisible unless styled.
	 */
	private int myCircleColor = 0x00000000;
	private int myRimColor = 0xAADDDDDD;
	private int textColor = 0xFF000000;

	//Paints
	private Paint barPaint = new Paint();
	/**
	 * Colours and widths reach these paints in applyPaint and in the setters below.
	 */
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint contourPaint = new Paint();

	//Rectangles
	@SuppressWarnings("unused")
	private RectF rectBounds = new RectF();
	/**
	 * The circle, rim and bar are all drawn on this oval, which is inset by myBarWidth from the
	 * padded area.
	 */
	private RectF circleBounds = new RectF();
	private RectF outerContourBounds = new RectF();
	private RectF innerContourBounds = new RectF();

	//Animation
	private int spinSpeed = 2;  //Degrees advanced per frame while spinning
	/**
	 * Zero asks for the next frame at once, and parseAttributes clamps a negative styled value to
	 * 0.
	 */
	private int delayMillis = 0;  //The number of milliseconds to wait in between each draw


	/**
	 * In idle mode this is the bar's sweep, and while spinning it is the bar's start offset; it
	 * resets to 0 once it passes 360.
	 */
	float spinAngle = 0;
	/**
	 * Picks onDraw's bar mode and decides whether onDraw schedules another frame.
	 */
	boolean spinning = false;
	//The text in the center
	private String text = "";
	/**
	 * setText fills this by splitting text on a separator from StringDecoderC.decodeString, and
	 * onDraw draws every line at the same centred position.
	 */
	private String[] textLines = new String[0];

	/**
	 * The constructor for the ProgressWheel
	 * 
	 * @param context
	 * @param attrs
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.context = context;

		// Load the styling attributes and apply them
		final TypedArray attributes =
				context.obtainStyledAttributes(attrs, getStyleableArray(context, TextDecoder.lookup("")));
		// This must come after the context assignment because resolveAttrIndex reads this.context.
		// It runs after getStyleableArray, so any fallback indexes are already set, and
		// parseAttributes recycles the TypedArray.
		parseAttributes(attributes);
	}

	public ProgressWheel(Context context) {
		// Skips attribute parsing, so the fields keep their defaults and context stays null; the
		// paints are still configured on the first onSizeChanged.
		super(context);
	}

	//----------------------------------
	//Setting up stuff
	//----------------------------------

	/*
	 * When this is called, the layout size changed. Therefor the Bounds must 
	 * be recalculated!
	 */
	private void computeBounds() {

		// Centres a square in the view. For example, a 300×200 view gives smallerSize 200 and
		// differenceW 100, so left and right padding each grow by 50.
		final int smallerSize = Math.min( viewWidth, viewHeight );
		final int differenceW = viewWidth - smallerSize;
		final int differenceH = viewHeight - smallerSize;

		paddingTop += differenceH / 2;
		paddingBottom += differenceH / 2;
		paddingLeft += differenceW / 2;
		paddingRight += differenceW / 2;


		final int width = getWidth();
		final int height = getHeight();

		rectBounds = new RectF( paddingLeft,
				paddingTop,
				width - paddingRight,
				height - paddingBottom );

		// The inset by myBarWidth keeps the bar stroke, which is centred on this oval, inside the
		// padded area.
		circleBounds = 
				new RectF( paddingLeft + myBarWidth,
						paddingTop + myBarWidth,
						width - paddingRight - myBarWidth,
						height - paddingBottom - myBarWidth );

		// The rim stroke spreads myRimWidth/2 each side of circleBounds. Offsetting by that plus
		// half the contour width makes each contour stroke just touch an edge of the rim.
		innerContourBounds = new RectF(
				circleBounds.left + myRimWidth/2.0f + myContourSize/2.0f,
				circleBounds.top + myRimWidth/2.0f + myContourSize/2.0f,
				circleBounds.right - myRimWidth/2.0f - myContourSize/2.0f,
				circleBounds.bottom - myRimWidth/2.0f - myContourSize/2.0f);

		outerContourBounds = new RectF(
				circleBounds.left - myRimWidth/2.0f - myContourSize/2.0f,
				circleBounds.top - myRimWidth/2.0f - myContourSize/2.0f,
				circleBounds.right + myRimWidth/2.0f + myContourSize/2.0f,
				circleBounds.bottom + myRimWidth/2.0f + myContourSize/2.0f);


		// For example, width 300, paddingRight 55 and myBarWidth 20 give centerX (300-55-20)/2 =
		// 112 and a radius of 112-20+1 = 93.
		centerX = ((width - paddingRight) - myBarWidth) / 2;

		myCircleRadius = this.centerX - myBarWidth + 1;

	}
	
	/**
	 * Looks a resource up by name and type in the app's own package; Resources.getIdentifier
	 * returns 0 when nothing matches.
	 */
	public static int getIdentifierId(Context context, String defType, 
	           String name) {
	    return context.getResources()
	        .getIdentifier(name, defType, context.getPackageName());
	}
	
	/**
	 * First tries a public static int field named fieldName on a class named from the package plus
	 * a decoded suffix. If that class or field is missing, it compares fieldName with decoded
	 * names and returns the matching fallback index. The result stays 0 when nothing matches, and
	 * it is -1 if the fallback indexes were never set.
	 */
	private int resolveAttrIndex(String fieldName) {
		Field f = null;
		int result = 0;
		
		try {
			Class<?> aClass = Class.forName(context.getPackageName() + TextDecoder.lookup(""));
			f = aClass.getField(fieldName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The names are compared in a fixed order, and the first match wins.
		if(f == null) {
			// Fallback when the styleable class or field can't be found
			if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex0;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex1;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex2;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex3;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex4;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex5;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex6;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex7;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex8;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex9;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex10;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex11;
			else if(fieldName.equals(StringDecoderC.decodeString("")))
				result = attrIndex12;
			else if(fieldName.equals(TextDecoder.lookup("")))
				result = attrIndex13;
		} else {
			try {
				// Passing null reads the field statically, so the field must be static.
				result = f.getInt(null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/*
	 * Set the properties of the paints we're using to 
	 * draw the progress wheel
	 */
	private void applyPaint() {

		//Bar
		barPaint.setColor(myBarColor);
		// applyPaint runs only from onSizeChanged, so styled values reach the paints at the first
		// layout, not in the constructor.
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(myBarWidth);

		//Rim
		rimPaint.setColor(myRimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(myRimWidth);

		//Circle
		circlePaint.setColor(myCircleColor);
		circlePaint.setAntiAlias(true);
		// With FILL, the full 360-degree arc drawn in onDraw becomes a solid disc.
		circlePaint.setStyle(Paint.Style.FILL);

		//Text
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		
		//Contour
		contourPaint.setColor(myContourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws a one-pixel hairline on Android, so the contours still show at
		// the default size.
		contourPaint.setStrokeWidth(myContourSize);
	}

	/*
	 * Parse the attributes passed to the view from the XML
	 * 
	 * @param a the attributes to parse
	 */
	private void parseAttributes(TypedArray a) {
		
		//Bar Width
		myBarWidth = (int) a.getDimension(resolveAttrIndex(StringDecoderC.decodeString("")), myBarWidth);

		//Rim Width
		myRimWidth = (int) a.getDimension(resolveAttrIndex(TextDecoder.lookup("")), myRimWidth);

		// Read as a dimension, so a styled value is converted to pixels by display metrics,
		// truncated, and then used as degrees per frame.
		this.spinSpeed = (int) a.getDimension(resolveAttrIndex(StringDecoderC.decodeString("")), spinSpeed);
		
		// Every read here falls back to the field's current value when the attribute is absent, so
		// the defaults above survive.
		delayMillis = a.getInteger(resolveAttrIndex(TextDecoder.lookup("")), delayMillis);
		if(delayMillis < 0)
			delayMillis = 0;
		//Color of the bar
		myBarColor = 
				a.getColor(resolveAttrIndex(StringDecoderC.decodeString("")), myBarColor);

		//Bar length 
		myBarLength = (int) a.getDimension(resolveAttrIndex(TextDecoder.lookup("")), 
				myBarLength);

		//Text size 
		textSize = (int) a.getDimension(resolveAttrIndex(StringDecoderC.decodeString("")), 
				textSize);

		//Text color
		textColor = a.getColor(resolveAttrIndex(TextDecoder.lookup("")), 
				textColor);

		//Get text value
		int textIndex = resolveAttrIndex(StringDecoderC.decodeString(""));
		// The hasValue check matters because setText splits the string, which would fail on a
		// null.
		if( a.hasValue(textIndex)){
			setText(a.getString(textIndex));
		}

		//Color of the rim
		myRimColor = a.getColor(resolveAttrIndex(TextDecoder.lookup("")), 
				myRimColor);
		
		// Circle Color
		myCircleColor = a.getColor(resolveAttrIndex(StringDecoderC.decodeString("")), 
				myCircleColor);
		
		// Countor Color
		myContourColor = a.getColor(resolveAttrIndex(TextDecoder.lookup("")),
				myContourColor);
		
		// Countor size
		myContourSize = a.getDimension(resolveAttrIndex(StringDecoderC.decodeString("")), myContourSize);

		// Recycle
		a.recycle();
	}
	
	/**
	 * Returns the attribute ID array for obtainStyledAttributes. Normally it reads the public
	 * static field named className from the reflected class. If the class can't be loaded, it
	 * builds 14 IDs from resource names and sets the fallback indexes to match. Any Throwable
	 * returns whatever result holds at that point, possibly null.
	 */
	public final static int [] getStyleableArray(Context context, String className) {
	    int[] result = null;
	    try
	    {
	        Field[] fields = null;
	        
			try {
				Class<?> aClass = Class.forName(context.getPackageName() + TextDecoder.lookup(""));
				fields = aClass.getFields();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(fields == null) {
				// Fallback: look the attributes up one by one and use fixed indices
				
				int resId0 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId1 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId2 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId3 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId4 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId5 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId6 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId7 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId8 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId9 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId10 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId11 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId12 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				int resId13 = getIdentifierId(context, StringDecoderC.decodeString(""), TextDecoder.lookup(""));
				// These indexes line up with the array positions below, so the fallback in
				// resolveAttrIndex lands on the matching TypedArray slot.
				attrIndex0 =0;
				attrIndex1 =1;
				attrIndex2 =2;
				attrIndex3 =3;
				attrIndex4 =4;
				attrIndex5 =5;
				attrIndex6 =6;
				attrIndex7 =7;
				attrIndex8 =8;
				attrIndex9 =9;
				attrIndex10 =10;
				attrIndex11 =11;
				attrIndex12 =12;
				attrIndex13 =13;
				
				// Order matters, because position N must hold the ID that attrIndexN points at.
				result = new int[] {resId0, //0
										       resId1, //1
										       resId2, //2
										       resId3, //3
										       resId4, //4
										       resId5, //5
										       resId6, //6
										       resId7, //7
										       resId8, //8
										       resId9, //9
										       resId10, //10
										       resId11, //11
										       resId12, //12
										       resId13 //13
										       };
			} else {
		        
		        // Only the first field whose name equals className is used, and with no match the
		        // result stays null.
		        for (Field field : fields) {
		            if (field.getName().equals(className)) {
		                result = (int[])field.get(null);
		                break;
		            }
		         }
			}
	        
	    }
	    catch (Throwable ignore) {}
	    return result;
	}

	//----------------------------------
	//Layout and drawing
	//----------------------------------


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Forces a square. For example, 300×200 with padding 5 on each side leaves 290×190, so the
		// diameter is 190 and the final size is 200×200.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int viewWidth =
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int viewHeight =
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		final int diameter = (viewWidth > viewHeight) ? viewHeight: viewWidth;

		setMeasuredDimension( getPaddingLeft() + diameter + getPaddingRight(),
				getPaddingTop() + diameter + getPaddingBottom());

	}

	@Override
	protected void onSizeChanged(int w, int h, int old_w, int old_h) {
		super.onSizeChanged(w, h, old_w, old_h);

		//Share the dimensions
		viewWidth = w;
		viewHeight = h;

		// This must follow the assignments above, because computeBounds sizes the square from
		// viewWidth and viewHeight.
		computeBounds();
		applyPaint();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw order sets the layering: the disc, then the rim, the contours and the bar, with the
		// text on top.
		super.onDraw(canvas);

		//Draw the inner circle
		canvas.drawArc(circleBounds, 360, 360, false, circlePaint);

		//Draw the rim
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		
		//Draw the outer
		canvas.drawArc(outerContourBounds, 360, 360, false, contourPaint);
		//Draw the inner
		canvas.drawArc(innerContourBounds, 360, 360, false, contourPaint);

		//Draw the bar
		if(spinning) {
			// While spinning, the sweep is fixed at myBarLength and only the start moves. The -90
			// shifts the start to the top, since Canvas angles begin at three o'clock.
			canvas.drawArc(circleBounds, spinAngle - 90, myBarLength, false, barPaint);
		} else {
			// In idle mode the sweep grows clockwise from the top; for example, a spinAngle of 90
			// fills a quarter.
			canvas.drawArc(circleBounds, -90, spinAngle, false, barPaint);
		}
		
		//Draw the text (attempts to center it horizontally and vertically)
		final float textHeight = textPaint.descent() - textPaint.ascent();
		// Shifts the baseline so the glyph box centres vertically. For example, ascent -15 and
		// descent 5 give a height of 20 and an offset of 20/2-5 = 5.
		float baselineOffset = textHeight / 2 - textPaint.descent();
		
		for(String line : textLines) {
			final float horizontalOffset = textPaint.measureText(line) / 2;
			// getHeight()/2 uses integer division, so odd heights round down.
			final float verticalOffset = getHeight() / 2 + baselineOffset;
			canvas.drawText(line, getWidth() / 2 - horizontalOffset, verticalOffset, textPaint);
		}
		
		if(spinning){
			// This runs after drawing, so each frame schedules the next one until spinning is
			// cleared.
			advanceSpin();
		}
	}

	/**
	 * Wraps only once the angle passes 360 and drops any remainder; for example, speed 7 from 357
	 * reaches 364, which resets to 0.
	 */
	private void advanceSpin() {
		this.spinAngle += this.spinSpeed;
		if (this.spinAngle > 360) {
			this.spinAngle = 0;
		}
		
		// The delayed invalidation triggers the next onDraw, which calls back here, forming the
		// spin loop.
		postInvalidateDelayed(delayMillis);
	}

	//----------------------------------
	//Getters + setters
	//----------------------------------

	public int getDelayMillis() {
		return delayMillis;
	}

	public int getMyBarColor() {
		return myBarColor;
	}

	public int getMyBarLength() {
		return myBarLength;
	}

	public int getMyBarWidth() {
		return myBarWidth;
	}

	public int getMyCircleColor() {
		return myCircleColor;
	}

	public int getMyCircleRadius() {
		return myCircleRadius;
	}

	public int getMyContourColor() {
		return myContourColor;
	}

	public float getMyContourSize() {
		return myContourSize;
	}

	public int getMyRimColor() {
		return myRimColor;
	}

	public int getMyRimWidth() {
		return myRimWidth;
	}

	/**
	 * This and the other padding overrides return this class's own fields, so padding set through
	 * View's setPadding is not what onMeasure and computeBounds see.
	 */
	@Override
	public int getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	public int getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public int getPaddingRight() {
		return paddingRight;
	}

	@Override
	public int getPaddingTop() {
		return paddingTop;
	}

	/**
	 * The shader lives on rimPaint, and applyPaint never touches it, so it survives size changes.
	 */
	public Shader getRimShader() {
		return rimPaint.getShader();
	}

	public int getSpinSpeed() {
		return spinSpeed;
	}
	
    public int getTextColor(){
    	return textColor;
    }

    public int getTextSize(){
    	return textSize;
    }

    /**
     * Leaves spin mode and grows the idle sweep by one degree; postInvalidate lets this be called
     * from any thread.
     */
    public void increaseProgressValue(){
    	spinning = false;
    	spinAngle += 1;
		if (this.spinAngle > 360) {
			this.spinAngle = 0;
		}
    	postInvalidate();
    }
    
    public boolean isNowSpinning(){
    	return spinning;
    }

	/**
	 * Uses invalidate rather than postInvalidate, so it must be called on the UI thread.
	 */
	public void resettingCount() {
		spinAngle = 0;
		setText(StringDecoderC.decodeString(""));
		invalidate();
	}

	public void setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void setMyBarColor(int myBarColor) {
		this.myBarColor = myBarColor;
		// Updating the paint directly lets the new colour show at the next redraw without waiting
		// for applyPaint.
		if(barPaint != null)
			barPaint.setColor(myBarColor);
	}

	public void setMyBarLength(int myBarLength) {
		this.myBarLength = myBarLength;
	}

	/**
	 * Only the stroke changes; circleBounds stays inset by the old width until computeBounds runs
	 * again.
	 */
	public void setMyBarWidth(int myBarWidth) {
		this.myBarWidth = myBarWidth;
		if(barPaint != null)
			barPaint.setStrokeWidth(this.myBarWidth);
	}

	public void setMyCircleColor(int myCircleColor) {
		this.myCircleColor = myCircleColor;
		if(circlePaint != null)
			circlePaint.setColor(myCircleColor);
	}

	/**
	 * Only stored, and computeBounds overwrites it on the next size change.
	 */
	public void setMyCircleRadius(int myCircleRadius) {
		this.myCircleRadius = myCircleRadius;
	}

	public void setMyContourColor(int myContourColor) {
		this.myContourColor = myContourColor;
		if(contourPaint != null)
			contourPaint.setColor(myContourColor);
	}

	public void setMyContourSize(float myContourSize) {
		this.myContourSize = myContourSize;
		// The contour bounds keep their old offset until the next size change recomputes them.
		if(contourPaint != null)
			contourPaint.setStrokeWidth(this.myContourSize);
	}

	public void setMyRimColor(int myRimColor) {
		this.myRimColor = myRimColor;
		if(rimPaint != null)
			rimPaint.setColor(myRimColor);
	}

	public void setMyRimWidth(int myRimWidth) {
		this.myRimWidth = myRimWidth;
		if(rimPaint != null)
			rimPaint.setStrokeWidth(myRimWidth);
	}

	public void setPaddingBottom(int paddingBottom) {
		// Takes effect at the next measure and size change, where computeBounds adds its centring
		// offset on top.
		this.paddingBottom = paddingBottom;
	}

	public void setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
	}

	public void setPaddingTop(int paddingTop) {
		this.paddingTop = paddingTop;
	}

	/**
	 * The value is a sweep in degrees and is not wrapped; drawArc draws a full ring for sweeps of
	 * 360 or more.
	 */
	public void setProgress(float i) {
		spinning = false;
		spinAngle = i;
		postInvalidate();
	}

	public void setRimShader(Shader shader) {
		this.rimPaint.setShader(shader);
	}

	public void setSpinSpeed(int spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void setText(String text) {
		this.text = text;
		// String.split treats the separator as a regular expression and drops trailing empty
		// strings, and a null text throws a NullPointerException here.
		this.textLines = text.split(StringDecoderC.decodeString(""));
	}
	
	public void setTextColor(int textColor){
		this.textColor = textColor;
		if(textPaint != null)
			textPaint.setColor(this.textColor);
	}
	
	public void setTextSize(int textSize){
		this.textSize = textSize;
		if(textPaint != null)
			textPaint.setTextSize(this.textSize);
	}

	/**
	 * Starts the self-scheduling loop in onDraw, with the current spinAngle as the first start
	 * offset.
	 */
	public void spin() {
		spinning = true;
		postInvalidate();
	}
	
	/**
	 * Ends the loop, since onDraw reschedules only while spinning, and empties the idle sweep.
	 */
	public void stopSpinning(){
		spinning = false;
		spinAngle = 0;
		postInvalidate();
	}
}
