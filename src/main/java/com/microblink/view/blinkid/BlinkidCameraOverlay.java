package com.microblink.view.blinkid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StyleableRes;
import androidx.core.content.ContextCompat;

import com.microblink.library.R;
import com.microblink.view.animation.interpolation.AccelerateDecelerateReverseInterpolator;
import com.microblink.view.viewfinder.RectangleViewfinder;

/**
 * Container for the overlay above the camera view.
 * It contains views with scanning instructions, the brand logo, and the viewfinder.
 */
public class BlinkidCameraOverlay extends FrameLayout {
	/**
	 * Gap in dp between the crop's bottom edge and the ad image, converted to px in onLayout.
	 */
	public static final int AD_MARGIN_DP = 24;
	private Context context;

	/*
		Width ratio defines the relative width of the viewfinder compared to full screen width. 90% for horizontal
		docs, and 45% for vertical docs.
	*/
	private float viewfinderWidthRatio = 0.9f;

	/*
		Aspect ratio defines the documents relative width and height. Relative to the Height being 1. If the document is
		horizontal the value should be more than one(1). If the document is vertical the value should be less than one
		(1).
		Default is R.dimen.mb_aspect_ratio_card_id1.
	*/
	private float aspectRatio;

	/*
		Aspect ratio of the viewfinder view. Different from aspectRatio when the document is vertical. Is used for
		measuring the crop view.
	*/
	private float viewAspectRatio;

	/*
		Defines the starting point of the scan line.
	*/
	float lineStartY = 0f;

	/*
		Calculated crop rectangle of the viewfinder view.
	*/
	Rect cropRect;

	// 1.0 for horizontal cards, 0.5 for vertical
	private float lineScale = 1.f;

	private RectangleViewfinder viewfinder;
	private ImageView adImage;
	private TextSwitcher scanInstructions;
	private FrameLayout flipCard;
	ImageView scanLine;
	private Animation lineAnimation = new LineAnimation(this);

	//indicates that additional settings are required before starting the scan line animation
	private boolean pendingLineAnimation = false;

	public BlinkidCameraOverlay(Context context) {
		this(context, null, 0);
	}

	public BlinkidCameraOverlay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlinkidCameraOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlinkidCameraOverlay, defStyle, 0);

		int hookColorDef = readColor(a, R.styleable.BlinkidCameraOverlay_mb_hookColor, R.color.mb_hook_color);

		int overlayColor = a.getColor(R.styleable.BlinkidCameraOverlay_mb_overlayColor, ContextCompat.getColor(context, R.color.mb_overlay_camera_translucent));
		int scanLineColor = a.getColor(R.styleable.BlinkidCameraOverlay_mb_scanLineColor, ContextCompat.getColor(context, R.color.mb_icon_scan_line));
		int flipCardColor = a.getColor(R.styleable.BlinkidCameraOverlay_mb_flipCardColor, ContextCompat.getColor(context, R.color.mb_background_flip_card));

		int aspectRatioDimId = R.styleable.BlinkidCameraOverlay_mb_viewfinderAspectRatio;
		@DimenRes int aspectRatioDef = R.dimen.mb_aspect_ratio_card_id1;
		TypedValue typedValue = new TypedValue();
		// The default ratio is a float resource, resolved through TypedValue and used when the
		// attribute is absent.
		context.getResources().getValue(aspectRatioDef, typedValue, true);
		aspectRatio = a.getFloat(aspectRatioDimId, typedValue.getFloat());
		// Horizontal by default: the view ratio equals the document ratio until
		// setIsForVerticalCard(true).
		viewAspectRatio = aspectRatio;

		// Recycled here, so the TypedArray must not be read after this line.
		a.recycle();

		inflate(context, R.layout.mb_camera_overlay_blinkid, this);

		// mutate() gives this view its own drawable state, so the color filter does not tint other
		// users of the same drawable.
		Drawable lineImg = (scanLine = (ImageView) findViewById(R.id.scanLineImg)).getDrawable().mutate();
		lineImg.setColorFilter(scanLineColor, PorterDuff.Mode.MULTIPLY);

		adImage = (ImageView) findViewById(R.id.mbAdImg);
		scanInstructions = (TextSwitcher) findViewById(R.id.scanInstructionsTv);
		viewfinder = (RectangleViewfinder) findViewById(R.id.cameraOverlay);
		flipCard = (FrameLayout) findViewById(R.id.flipCardView);

		viewfinder.setHookColor(hookColorDef);
		viewfinder.setOverlayColor(overlayColor);

		findViewById(R.id.flipCardView).setBackgroundColor(flipCardColor);
	}

	private int readColor(TypedArray a, @StyleableRes int at, @ColorRes int def) {
		return a.getColor(at, ContextCompat.getColor(context, def));
	}

	/**
	 * The line is hidden as well; startLineAnimation makes it visible again.
	 */
	public void cancelLineAnimation() {
		lineAnimation.cancel();
		scanLine.setVisibility(View.INVISIBLE);
	}

	public void startLineAnimation() {
		// Before the first onSizeChanged there is no crop height to animate over, so the start is
		// deferred and replayed from onSizeChanged.
		if (cropRect == null) {
			// cropRect not set up yet, we need a bit more settings
			pendingLineAnimation = true;
			return;
		}

		// A started animation is cancelled and replaced by a fresh instance before the new
		// duration is set.
		if (lineAnimation.hasStarted()) {
			lineAnimation.cancel();
			lineAnimation = new LineAnimation(this);
		}

		scanLine.setVisibility(View.VISIBLE);


		float animRange = cropRect.height();
		float density = context.getResources().getDisplayMetrics().density;

		// Scan line duration grows linearly with the crop height in dp
		final int EMPIRICAL_BEGIN = 1250;
		final float EMPIRICAL_SLOPE = 4.167f;
		// Example: a 300 dp tall crop gives 1250 + 4.167 * 300, about 2500 ms per cycle.
		long duration = (long) (EMPIRICAL_BEGIN + EMPIRICAL_SLOPE * (animRange / density));
		lineAnimation.setDuration(duration);
		lineAnimation.setInterpolator(new AccelerateDecelerateReverseInterpolator());
		// Runs until cancelLineAnimation() cancels it.
		lineAnimation.setRepeatCount(Animation.INFINITE);
		scanLine.startAnimation(lineAnimation);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (cropRect == null) {
			// cropRect is computed in onSizeChanged
			return;
		}
		// Centers the line on the crop's top edge, relying on onSizeChanged centering the crop
		// vertically.
		scanLine.setY(this.getHeight() / 2 - cropRect.height() / 2 - scanLine.getHeight() / 2);
		// Stored as the origin that LineAnimation offsets from.
		lineStartY = scanLine.getY();
		// The instructions sit directly above the crop rectangle.
		scanInstructions.setY(this.getHeight() / 2 - cropRect.height() / 2 - scanInstructions.getHeight());

		float adMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AD_MARGIN_DP, getResources().getDisplayMetrics());
		adImage.setY((float) this.getHeight() / 2 + (float) cropRect.height() / 2 + adMarginPx);
	}

	@Override
	protected void onSizeChanged(int xnew, int ynew, int xold, int yold) {
		super.onSizeChanged(xnew, ynew, xold, yold);
		// Example: width 1080, ratio 0.9 and viewAspectRatio 1.5 give a 972 x 648 crop whose left
		// edge is at 54.
		float cropWidth = viewfinderWidthRatio * xnew;
		float cropHeight = cropWidth / viewAspectRatio;
		float leftCropStart = (1f - viewfinderWidthRatio) / 2f;
		// The crop is centered vertically, and onLayout places the line, instructions and ad from
		// this centering.
		int cropTop = (int) ((ynew - cropHeight) / 2);
		cropRect = new Rect((int) (leftCropStart * xnew),
				cropTop,
				(int) ((leftCropStart + viewfinderWidthRatio) * xnew),
				(int) (cropTop + cropHeight));
		viewfinder.setScanRect(cropRect);

		// The flip card is 90% of the crop width, has the same aspect ratio and is centered.
		LayoutParams layoutParams = new LayoutParams(flipCard.getLayoutParams());
		layoutParams.width = (int) (cropWidth * 0.9f);
		layoutParams.height = (int) (layoutParams.width / viewAspectRatio);
		layoutParams.gravity = Gravity.CENTER;
		flipCard.setLayoutParams(layoutParams);

		// startLineAnimation no longer defers now that cropRect exists, and the flag is cleared so
		// the replay happens only once.
		if (pendingLineAnimation) {
			startLineAnimation();

			// clear flag
			pendingLineAnimation = false;
		}

		// set scan line width scale to match document width scale
		// scan line on first asset is its original size so its scale is 1
		scanLine.setScaleX(lineScale);
		scanLine.setScaleY(lineScale);
	}

	/**
	 * In vertical mode a 1.5 card ratio becomes 0.667, so the crop is 0.45w wide and 0.675w tall.
	 */
	public void setIsForVerticalCard(boolean isForVerticalCard) {
		if (isForVerticalCard) {
			viewAspectRatio = 1.f / aspectRatio;
			viewfinderWidthRatio = 0.45f;
			lineScale = 0.5f;
		} else {
			viewAspectRatio = aspectRatio;
			viewfinderWidthRatio = 0.9f;
			lineScale = 1.f;
		}

		// Called directly because the view size is unchanged; this recomputes cropRect, the flip
		// card size and the line scale.
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());

		invalidate();
		viewfinder.invalidate();
	}

	public void setMicroblinkAdVisibility(int visibility) {
		adImage.setVisibility(visibility);
	}

	public TextSwitcher getScanInstructionsTv() {
		return scanInstructions;
	}

	public FrameLayout getFlipCardView() {
		return flipCard;
	}
}
