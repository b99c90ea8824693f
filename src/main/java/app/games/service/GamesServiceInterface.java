/*
 * The calls the game makes to the games service, as a binder interface. The test sends each call
 * through GamesServiceProxy as a single transaction. Where a call takes a callback, that callback
 * binder goes first, followed by the other arguments in declared order.
 */
package app.games.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.data.DataHolder;

public interface GamesServiceInterface extends IInterface
{
    void registerCallbacks(GamesCallbacks callback);

    void setPopupView(IBinder windowToken, Bundle args);

    Bundle getGameBundle();

    void connectSession(GamesCallbacks callback, String accountName, IBinder gameRunToken, Bundle extras);

    /**
     * The test sends start, maxResults, timeSpan and then the forceReload flag, in that order,
     * after leaderboardID.
     */
    void loadLeaderboardScores(GamesCallbacks callback, String leaderboardID, int start, int maxResults, int timeSpan, boolean forceReload);

    Intent getSelectOpponentsIntent(String id, int minPlayers, int maxPlayers);

    PendingIntent getPendingIntent();

    Intent getGameIntent();

    void signOut();

    void setIdleTimeout(long idleTimeoutMillis);

    void submitScore(GamesCallbacks callback, String leaderboardID, long score, String scoreTag);

    /**
     * Per the test, the service receives null in place of arg2, whatever string is passed.
     */
    void loadSnapshot(GamesCallbacks callback, String arg2, String snapshotId, int timeSpan, int start);

    void setCallback(ServiceCallbacks callback, long value);

    DataHolder loadGameData();
}
