/*
 * Builds an overlay whose only content is a pager strip at the top, one titled page per element of
 * the bundle, over the default camera settings. The strip is translucent and a fixed 64
 * density-independent pixels tall.
 */
package com.microblink.fragment.overlay.fieldbyfield;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldBundle;
import com.microblink.fragment.overlay.BaseOverlayController;
import com.microblink.fragment.overlay.components.settings.OverlayCameraSettings;
import com.microblink.library.R;
import com.microblink.view.recognition.ScanResultListener;

/**
 * Overlay of the field-by-field scan: a pager with one titled page per field above the camera
 * view; the selected page is the field being scanned.
 */
public class FieldByFieldOverlayController extends BaseOverlayController {

    private final FieldByFieldBundle fieldByFieldBundle;

    public FieldByFieldOverlayController(FieldByFieldBundle fieldByFieldBundle, ScanResultListener scanResultListener) {
        // Uses a Builder with no setters called, so the back camera and the default preview
        // resolution.
        super(new OverlayCameraSettings.Builder().build(), scanResultListener, 0);
        this.fieldByFieldBundle = fieldByFieldBundle;
    }

    @Override
    protected View createOverlay(Activity activity, ViewGroup root) {
        FrameLayout layout = new FrameLayout(activity);
        ViewPager pager = new ViewPager(activity);
        // Android saves a view's state only when it has an id, so the pager gets a fresh one.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(ContextCompat.getColor(activity, R.color.mb_overlay_camera_translucent));
        PagerTabStrip tabStrip = new PagerTabStrip(activity);
        tabStrip.setTextColor(ContextCompat.getColor(activity, R.color.mb_overlay_text));
        ViewPager.LayoutParams tabStripParams = new ViewPager.LayoutParams();
        // A top-gravity layout param lets the ViewPager place the tab strip as a decor bar above
        // its pages.
        tabStripParams.gravity = Gravity.TOP;
        pager.addView(tabStrip, tabStripParams);
        pager.setAdapter(new SamplePagerAdapter(activity, fieldByFieldBundle.getElements()));
        // Converts dp to pixels and truncates: density 2.0 gives 128, density 1.33 gives 85.
        int height = (int) (64 * activity.getResources().getDisplayMetrics().density);
        layout.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        return layout;
    }
}
