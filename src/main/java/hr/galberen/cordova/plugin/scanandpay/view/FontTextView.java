/*
 * A text view that ignores a click arriving less than 500 ms after the last accepted click, timed
 * with the monotonic elapsedRealtime clock. Example: clicks at 1000 ms and 1300 ms; the second
 * returns false and leaves the stored time alone, so a click at 1500 ms passes (500 is not below
 * 500).
 */
package hr.galberen.cordova.plugin.scanandpay.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends androidx.appcompat.widget.AppCompatTextView {

  private long mLastClickTime;

  public FontTextView(Context context) {
    super(context);
  }

  public FontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FontTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override
  public boolean performClick() {
    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
      return false;
    }
    mLastClickTime = SystemClock.elapsedRealtime();
    return super.performClick();
  }
}
