/*
 * Static helpers that reach Android through GameAssets.gameContext, so that field must be set
 * before any of them runs. The two that start activities post their work with runOnUiThread, so
 * they can be called from the game's GL thread.
 */
package app.assets;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.bravevan.kanche2.GameState;

// The game's trips out of the game: the share chooser and the store page; also its network check and log.
public class Sounds {

    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GameAssets.gameContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that is present
        // but not connected.
        return network != null && network.isConnected();
    }

    public static void log(String message) {
        Log.d("Kanche2", message);
    }

    public static void share() {
        // The best score is read here on the calling thread, so the shared text holds the value at
        // the moment of the call.
        final String text = "Kanche 2: my best score is " + GameState.bestScore + ". Can you beat my score?";
        GameAssets.gameContext.runOnUiThread(new Runnable() {
            public void run() {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                GameAssets.gameContext.startActivity(Intent.createChooser(send, "Share"));
            }
        });
    }

    public static void openStorePage() {
        GameState.appLaunchCount = 77;
        GameAssets.gameContext.runOnUiThread(new Runnable() {
            public void run() {
                GameAssets.gameContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bravevan.kanche2")));
            }
        });
    }
}
