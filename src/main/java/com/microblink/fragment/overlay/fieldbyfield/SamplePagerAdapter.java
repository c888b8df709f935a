package com.microblink.fragment.overlay.fieldbyfield;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldElement;

/**
 * Pager adapter with one page per Field By Field element; pages are empty views and only their titles are used.
 */
class SamplePagerAdapter extends PagerAdapter {

    private FieldByFieldElement[] elements;

    private Context context;

    /**
     * The array is stored as passed, not copied, and must be non-null. Changing it later changes
     * the page count and titles.
     */
    SamplePagerAdapter(Context context, FieldByFieldElement[] elements) {
        this.elements = elements;
        this.context = context;
    }
    @Override
    public int getCount() {
        return elements.length;
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as its key.
     */
    @Override
    public boolean isViewFromObject( View view, Object object ) {
        return object == view; // view is from object only if it represents the same view
    }

    // Return a view object for this position from the adapter
    @Override
    public Object instantiateItem( ViewGroup container, int position ) {
        // Each page is a plain empty View, which also serves as the page's key object
        return new View( context );
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object ) {
        // remove page from view on slide
        container.removeView( (View) object );
    }

    /**
     * Position indexes the array directly, so titles follow array order and position must be from
     * 0 to length minus one.
     */
    @Override
    public CharSequence getPageTitle( int position ) {
        return elements[ position ].getTitle( context );
    }
}
