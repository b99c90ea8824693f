/*
 * Client-side proxy that turns each games service call into a binder transaction on the remote
 * IGamesService interface. Each method gets a data parcel from obtainData, writes its arguments in
 * a fixed order, and sends it with its own transaction code. The service must read the fields back
 * in the same order. Calls with no result go through transactNoResult. Calls that return a value
 * use transactWithReply, build the result from the reply with the type's CREATOR, and recycle the
 * reply before returning. Methods that take a GamesCallbacks write it first, so the service has a
 * binder to report results to.
 */
package app.games.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import remote.ParcelUtils;
import remote.RemoteServiceProxy;

public final class GamesServiceProxy extends RemoteServiceProxy implements GamesServiceInterface
{
    /**
     * Package-private, so only code in app.games.service can create it; the descriptor names the
     * remote interface that every transaction here targets.
     */
    GamesServiceProxy(IBinder remote)
    {
        super(remote, "com.google.android.gms.games.internal.IGamesService");
    }

    @Override
    public final void registerCallbacks(GamesCallbacks callback)
    {
        Parcel data = obtainData();
        // Sends the callback's binder so the service can reach the caller later; the transaction
        // itself returns nothing.
        data.writeStrongInterface(callback);
        transactNoResult(0x138A, data);
    }

    @Override
    public final void setPopupView(IBinder windowToken, Bundle args)
    {
        Parcel data = obtainData();
        data.writeStrongBinder(windowToken);
        // The window token goes before the bundle, and the service must read them in that order.
        ParcelUtils.writeParcelable(data, args);

        transactNoResult(0x138D, data);
    }

    @Override
    public final Bundle getGameBundle()
    {
        // The data parcel is empty. The Bundle is read from the reply, and the reply is recycled
        // afterwards, so it must not be touched once this returns.
        Parcel reply = transactWithReply(0x138C, obtainData());
        Bundle bundle = ParcelUtils.createParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    @Override
    public final void connectSession(GamesCallbacks callback, String accountName, IBinder gameRunToken, Bundle extras)
    {
        Parcel data = obtainData();
        data.writeStrongInterface(callback);
        data.writeString(accountName);
        // Passed as a raw binder, not an interface, between the account name and the extras.
        data.writeStrongBinder(gameRunToken);
        ParcelUtils.writeParcelable(data, extras);
        transactNoResult(0x13A0, data);
    }

    @Override
    public final void loadLeaderboardScores(
            GamesCallbacks callback, String leaderboardID,
            int start, int maxResults,
            int timeSpan, boolean forceReload
    )
    {
        Parcel data = obtainData();
        data.writeStrongInterface(callback);
        data.writeString(leaderboardID);
        data.writeInt(start);
        data.writeInt(maxResults);
        data.writeInt(timeSpan);
        // The boolean is written through ParcelUtils rather than a Parcel method, so the service
        // has to decode it the same way.
        ParcelUtils.writeBoolean(data, forceReload);
        transactNoResult(0x139C, data);
    }

    @Override
    public final Intent getSelectOpponentsIntent(String id, int minPlayers, int maxPlayers)
    {
        Parcel data = obtainData();
        data.writeString(id);
        data.writeInt(minPlayers);
        data.writeInt(maxPlayers);
        // No callback is sent; the Intent comes back in this call's reply.
        Parcel reply = transactWithReply(0x4651, data);
        Intent intent = ParcelUtils.createParcelable(reply, Intent.CREATOR);
        reply.recycle();
        return intent;
    }

    @Override
    public final PendingIntent getPendingIntent()
    {
        Parcel reply = transactWithReply(0x61B7, obtainData());
        PendingIntent intent = ParcelUtils.createParcelable(reply, PendingIntent.CREATOR);
        reply.recycle();
        return intent;
    }

    @Override
    public final Intent getGameIntent()
    {
        Parcel reply = transactWithReply(0x232D, obtainData());
        Intent intent = ParcelUtils.createParcelable(reply, Intent.CREATOR);
        reply.recycle();
        return intent;
    }

    @Override
    public final void signOut()
    {
        // Sends an empty parcel and no callback, so this call gives the caller no result.
        transactNoResult(0x138E, obtainData());
    }

    @Override
    public final void setIdleTimeout(long idleTimeoutMillis)
    {
        Parcel data = obtainData();
        // Written as a 64-bit long, so the full millisecond range is kept.
        data.writeLong(idleTimeoutMillis);
        transactNoResult(0x1389, data);
    }

    @Override
    public final void submitScore(GamesCallbacks callback, String leaderboardID, long score, String scoreTag)
    {
        Parcel data = obtainData();
        data.writeStrongInterface(callback);
        data.writeString(leaderboardID);
        // The score is a long, and it goes between the leaderboard ID and the tag.
        data.writeLong(score);
        data.writeString(scoreTag);

        transactNoResult(0x1B5A, data);
    }

    @Override
    public final void loadSnapshot(GamesCallbacks callback, String arg2, String snapshotId, int timeSpan, int start)
    {
        Parcel data = obtainData();
        data.writeStrongInterface(callback);
        // The second argument is ignored; null is always sent in its place
        data.writeString(null);
        data.writeString(snapshotId);
        // timeSpan comes before start here, the reverse of loadLeaderboardScores, where start
        // comes first.
        data.writeInt(timeSpan);
        data.writeInt(start);
        transactNoResult(0x1F41, data);
    }

    @Override
    public final void setCallback(ServiceCallbacks callback, long value)
    {
        Parcel data = obtainData();
        // Takes a ServiceCallbacks rather than a GamesCallbacks, and is the only method here that
        // does.
        data.writeStrongInterface(callback);
        data.writeLong(value);
        transactNoResult(0x3C8D, data);
    }

    @Override
    public final DataHolder loadGameData()
    {
        Parcel reply = transactWithReply(0x1395, obtainData());
        // The result is built with DataHolder.CREATOR, then the reply is recycled.
        DataHolder holder = ParcelUtils.createParcelable(reply, DataHolder.CREATOR);
        reply.recycle();
        return holder;
    }
}
