/*
 * Builds an empty ad request on a worker thread and, back on the UI thread, hands it to the banner
 * if there is one. The back-key path is separate: it shows the interstitial only when that reports
 * itself loaded, and it ends the activity either way. The activity and handler given to the
 * constructor are not kept.
 */
package gmin.app.reservations.hourly.free;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds the ad request off the UI thread and hands it to the banner. The ad service is only a
 * stand-in here (see stubs/), so nothing is loaded or shown.
 */
class AdLoadTask extends AsyncTask<Void, Void, AdRequest> {

    final AdView adView;
    final InterstitialAd interstitialAd;

    AdLoadTask(Activity activity, Handler handler, AdView adView, InterstitialAd interstitialAd) {
        this.adView = adView;
        this.interstitialAd = interstitialAd;
    }

    @Override
    protected AdRequest doInBackground(Void... params) {
        return new AdRequest.Builder().build();
    }

    @Override
    protected void onPostExecute(AdRequest request) {
        // The banner may be null; the built request is then simply dropped.
        if (adView != null) {
            adView.loadAd(request);
        }
    }

    /**
     * Called for the back key: shows the full-screen ad when one is loaded, then leaves the screen.
     */
    void showInterstitial(Activity activity, Handler handler) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Outside the if, so the screen closes whether or not an ad was shown.
        activity.finish();
    }
}
