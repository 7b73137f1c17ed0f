/*
 * Converts density-independent pixels to physical pixels using the context's display density, and
 * derives an orientation from the ad size reported by the injected provider.
 */
package com.criteo.publisher.sizing;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.criteo.publisher.model.AdSize;

public class AdSizeCalculator {

  @NonNull
  private final Context context;

  @NonNull
  private final AdSizeProvider adSizeProvider;

  public AdSizeCalculator(@NonNull Context context, @NonNull AdSizeProvider adSizeProvider) {
    this.context = context;
    this.adSizeProvider = adSizeProvider;
  }

  /**
   * Rounds up rather than truncating: with density 1.5, 15 dp gives 22.5, which becomes 23 pixels.
   */
  public int dpToPx(int dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) Math.ceil(dp * density);
  }

  public int getOrientation() {
    AdSize adSize = adSizeProvider.getAdSize();
    // A square size counts as landscape, because only a strictly greater height gives portrait.
    if (adSize.getWidth() < adSize.getHeight()) {
      return Configuration.ORIENTATION_PORTRAIT;
    } else {
      return Configuration.ORIENTATION_LANDSCAPE;
    }
  }
}
