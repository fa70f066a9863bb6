/*
 * Banner request that sizes an anchored adaptive AdMob banner to the full screen width and reports
 * type 2 to the ad library.
 */
package com.dradavan.newlynx.ad.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.library.ad.AdLibraryContext;
import com.library.ad.strategy.request.admob.AdMobBannerBaseRequest;

public class AdmobBannerBottomRequest extends AdMobBannerBaseRequest {

    public AdmobBannerBottomRequest(@NonNull String adId) {
        super(adId);
    }

    @Override
    public AdSize getAdSize() {
        Display display = ((WindowManager) AdLibraryContext.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Converts the pixel width to density-independent units. Density is a float, so fractions
        // survive until the cast truncates: 1080 px at density 2.75 gives 392.7, stored as 392.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        // AdMob picks the height for the current orientation, so a call after rotation can give a
        // different size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdLibraryContext.getInstance(), adWidth);
    }

    @Override
    public int getType() {
        return 2;
    }
}
