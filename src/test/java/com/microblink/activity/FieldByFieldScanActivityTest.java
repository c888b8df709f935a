/*
 * Checks that field-by-field UI settings, saved into an intent and sent through a parcel round
 * trip, start the activity they name, and that this activity shows one pager page per bundle
 * element. Both elements use the same parser but different instruction strings, so the page count
 * and the second page's title together show that both elements came through in order. A recursive
 * search over the view tree finds the pager without needing a view id.
 */
package com.microblink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.microblink.engine.ScanEngineStandIn;
import com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldBundle;
import com.microblink.entities.parsers.config.fieldbyfield.FieldByFieldElement;
import com.microblink.entities.parsers.vin.VinParser;
import com.microblink.library.R;
import com.microblink.uisettings.FieldByFieldUISettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The parsers' native methods are answered by the engine stand-in. */
@RunWith(ScanEngineStandIn.Runner.class)
public class FieldByFieldScanActivityTest {

    @Test
    public void startsFromItsSettingsIntentAndShowsOnePagePerField() {
        FieldByFieldUISettings settings = new FieldByFieldUISettings(new FieldByFieldBundle(
                new FieldByFieldElement(new VinParser(), R.string.mb_card_front_instructions),
                new FieldByFieldElement(new VinParser(), R.string.mb_card_back_instructions)));
        // The intent's target class comes from the settings, and the assertSame below checks which
        // activity that turns out to be.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), settings.getTargetActivity());
        settings.saveToIntent(intent);
        // as the intent reaches the activity from another process
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound before it is read; otherwise createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // setup() takes the activity through create, start and resume, so its layout exists before
        // the views are searched.
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) settings.getTargetActivity(), intent)
                .setup().get();

        assertSame(FieldByFieldScanActivity.class, activity.getClass());
        ViewPager pager = findPager(activity.findViewById(android.R.id.content));
        assertEquals(2, pager.getAdapter().getCount());
        // Page 1 must be the back-instructions element, which shows that the order of the elements
        // was kept.
        assertEquals(activity.getString(R.string.mb_card_back_instructions), pager.getAdapter().getPageTitle(1));
    }

    /**
     * Depth-first search that returns the first ViewPager in child order, or null when there is
     * none; a null would make the test fail at getAdapter.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
