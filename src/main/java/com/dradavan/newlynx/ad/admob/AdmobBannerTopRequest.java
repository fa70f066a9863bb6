/*
 * Banner request that fits an anchored adaptive AdMob banner to the full screen width and reports
 * type 3. Its sizing matches the bottom banner line for line.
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

public class AdmobBannerTopRequest extends AdMobBannerBaseRequest {

    public AdmobBannerTopRequest(@NonNull String adId) {
        super(adId);
    }

    @Override
    public AdSize getAdSize() {
        Display display = ((WindowManager) AdLibraryContext.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The float division keeps fractions, and the cast drops them: 720 px at density 2.0 gives
        // exactly 360. AdMob then chooses the height for the current orientation.
        int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdLibraryContext.getInstance(), adWidth);
    }

    @Override
    public int getType() {
        return 3;
    }
}
