// Stand-in for the interstitial-ad network: keeps what it was asked and shows no ad.
package assets;

import android.app.Activity;

public class GameHelper {
	public static boolean adsAllowed;
	public boolean consentAware;
	public int loads;
	public int shows;

	public GameHelper(Activity activity, boolean consentAware) {
		this.consentAware = consentAware;
	}

	public void onGameStart() {
	}

	public void loadAd() {
		loads++;
	}

	public void showAd(int placement) {
		shows++;
	}
}
