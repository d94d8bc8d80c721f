/*
 * Draws its drawable clipped to a circle inside a ring and a light disc, with a fixed icon on top.
 * onDraw turns the current drawable into a bitmap and sizes everything from the smaller of the
 * width and height recorded in onSizeChanged. It then paints the ring, the disc, the image through
 * a BitmapShader and the center icon in that order, so each layer covers the one before. Styled
 * attributes set the ring color and an optional shadow on the ring's paint.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.CMLog;

public class CircularImageView extends ImageView {
    private Bitmap image;
    private Paint paintOutBorder;
    private int borderWidth;
    private Paint paintWhite;
    private Paint paint = new Paint();
    private int canvasSize;
    private int width;
    private int height;
    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.circularImageViewStyle);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);

        paintOutBorder = new Paint();
        paintOutBorder.setAntiAlias(true);
        paintOutBorder.setStyle(Paint.Style.STROKE);
        // Replaced by the civ_border_color value, white by default, whenever civ_border is true,
        // which is also its default.
        paintOutBorder.setColor(Color.parseColor("#151515"));

        paintWhite = new Paint();
        paintWhite.setColor(Color.parseColor("#f1f1f1"));

        // load the styled attributes and set their properties
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView, defStyleAttr, 0);
        boolean hasBorder = attributes.getBoolean(R.styleable.CircularImageView_civ_border, true);

        if (hasBorder) {
            // The default width is 4 dp rounded to the nearest pixel: at density 2.5, 4 × 2.5 +
            // 0.5 = 10.5, which truncates to 10.
            setBorderWidth(attributes.getDimensionPixelOffset(R.styleable.CircularImageView_civ_border_width, (int) (4 * getContext().getResources().getDisplayMetrics().density + 0.5f)));
            setBorderColor(attributes.getColor(R.styleable.CircularImageView_civ_border_color, Color.WHITE));
        }

        if (attributes.getBoolean(R.styleable.CircularImageView_civ_shadow, false))
            addShadow();
        attributes.recycle();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.requestLayout();
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (paintOutBorder != null)
            paintOutBorder.setColor(borderColor);

        this.invalidate();
    }

    public void addShadow() {
        // setLayerType exists from API 11 on. A software layer lets the shadow layer render on the
        // stroke when hardware acceleration is on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            setLayerType(LAYER_TYPE_SOFTWARE, paintOutBorder);

        paintOutBorder.setShadowLayer(4.0f, 0.0f, 2.0f, Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);

        width = w;
        height = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        image = drawableToBitmap(getDrawable());
        
        if(image != null){
            CMLog.debug("CircularImageView","CircularImage onDraw");
            // The drawing uses the top-left square of side min(width, height), so in a wider or
            // taller view the circle sits at the top left. canvasSize is also what onMeasure
            // reports under an UNSPECIFIED spec.
            canvasSize = width;
            if (height < canvasSize)
                canvasSize = height;

            int x = canvasSize / 2;
            int y = canvasSize / 2;

            // 抗锯齿，位图过滤
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
            canvas.setDrawFilter(pfd);

            int drawCircleBorderWidth = dp2px(3);
            // Take a 300 × 200 view at density 2: canvasSize is 200, x = y = 100, and the ring has
            // stroke 6 and radius 94, so it spans radii 91 to 97. The white disc has radius 100 −
            // 12 + 2 = 90 and the image circle 100 − 18 + 1 = 83, which leaves a white band
            // between them.
            int drawCircleBorderRadius = x - drawCircleBorderWidth;
            // Since x equals y, this is the square of side 2 × radius centered on (x, y).
            RectF oval = new RectF(x - drawCircleBorderRadius, y - drawCircleBorderRadius, y + drawCircleBorderRadius, x + drawCircleBorderRadius);
            paintOutBorder.setStrokeWidth(drawCircleBorderWidth);
            canvas.drawArc(oval, 0, 360, false, paintOutBorder);

            //白色线
            int radiusWhiteBoder = x - drawCircleBorderWidth* 2 + dp2px(1);
            canvas.drawCircle(x, y, radiusWhiteBoder, paintWhite);

            // The image is stretched to fill the square without keeping its aspect ratio. The
            // shader is anchored at the origin, so CLAMP only matters outside the square, which
            // the circle never reaches.
            Bitmap scaledImageBitmap = Bitmap.createScaledBitmap(image, x * 2, x * 2, false);
            BitmapShader shader = new BitmapShader(scaledImageBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.paint.setShader(shader);
            canvas.drawCircle(x, y, x - drawCircleBorderWidth * 3 + 1, paint);

            //绘制中间的图标
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cd_center);
            int centerIconSize = dp2px(60);
            Bitmap centerBitmap = Bitmap.createScaledBitmap(bm, centerIconSize, centerIconSize, true);
            canvas.drawBitmap(centerBitmap, x - centerIconSize/2, y-centerIconSize/2, null);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gets the width from the measure spec.
        int measuredWidth = measureWidth(widthMeasureSpec);
        // Gets the height from the measure spec.
        int measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and AT_MOST both take the full spec size. Only UNSPECIFIED falls back to
        // canvasSize, which stays 0 until a draw with a bitmap has run.
        int result = canvasSize;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }

        return result;
    }

    private int measureHeight(int measureSpecHeight) {
        int specMode = MeasureSpec.getMode(measureSpecHeight);
        int specSize = MeasureSpec.getSize(measureSpecHeight);
        int result = canvasSize;

        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        }

        // The height is two pixels more than the chosen size, for example 402 for an AT_MOST spec
        // of 400.
        return (result + 2);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable == null)
            return null;

        // Bitmap drawables are used as they are. Any other drawable is rendered into a new ARGB
        // bitmap at its intrinsic size, which must be positive because createBitmap rejects zero
        // or negative sizes, and a drawable without an intrinsic size reports -1.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    private int dp2px(int dp) {
        // Truncates toward zero: 3 dp at density 1.5 gives 4 px, not 5.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }
}
