/*
 * Robolectric tests for GamesServiceProxy against a fake service binder. The fake decodes each
 * transaction by a per-code argument signature and records the code and the arguments. Each test
 * then asserts what the last call sent and that no bytes were left unread. Calls whose signature
 * ends in '>' get the stored answer back, behind the same null flag that ParcelUtils uses.
 */
package app.games.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamesServiceProxyTest
{
    /** The service's end: argument kinds per code (Binder, String, Int, long J, boolean Z, Parcelable bundle); '>' answers with a Parcelable. */
    static final class Service extends Binder
    {
        /**
         * A code missing from this map leaves call null and makes onTransact throw, so every proxy
         * method under test needs an entry.
         */
        static final Map<Integer, String> CALLS = Map.ofEntries(
                Map.entry(0x138A, "B"), Map.entry(0x138D, "BP"), Map.entry(0x138C, ">"), Map.entry(0x13A0, "BSBP"),
                Map.entry(0x139C, "BSIIIZ"), Map.entry(0x4651, "SII>"), Map.entry(0x61B7, ">"), Map.entry(0x232D, ">"),
                Map.entry(0x138E, ""), Map.entry(0x1389, "J"), Map.entry(0x1B5A, "BSJS"), Map.entry(0x1F41, "BSSII"),
                Map.entry(0x3C8D, "BJ"), Map.entry(0x1395, ">"));
        final List<Object> args = new ArrayList<>();
        int code;
        int unread;
        Parcelable answer;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        {
            this.code = code;
            // Cleared per transaction, so assertCall sees only the latest call.
            args.clear();
            // Throws if the proxy wrote a different interface descriptor, failing the call.
            data.enforceInterface("com.google.android.gms.games.internal.IGamesService");
            String call = CALLS.get(code);
            // '>' only marks the reply, so it is dropped before reading; "BSIIIZ" reads a binder,
            // a string, three ints and a flag.
            for (char kind : call.replace(">", "").toCharArray())
            {
                switch (kind)
                {
                    case 'B': args.add(data.readStrongBinder()); break;
                    case 'S': args.add(data.readString()); break;
                    case 'I': args.add(data.readInt()); break;
                    case 'J': args.add(data.readLong()); break;
                    case 'Z': args.add(data.readInt() != 0); break;
                    // 'P' reads a null flag then a Bundle, keeping only its "k" string so
                    // assertions compare plain values.
                    default: args.add(data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data).getString("k"));
                }
            }
            // Bytes left after the expected arguments mean the proxy wrote more than the signature
            // allows.
            unread = data.dataAvail();
            reply.writeNoException();
            if (call.endsWith(">"))
            {
                // Same flag layout as ParcelUtils.writeParcelable, so the proxy can read a null
                // answer back as null.
                reply.writeInt(answer == null ? 0 : 1);
                if (answer != null) answer.writeToParcel(reply, 0);
            }
            return true;
        }
    }

    /**
     * asBinder returns the object itself; the tests expect readStrongBinder on the service side to
     * hand back this same instance.
     */
    static final class Callbacks extends BaseGamesCallbacks implements GamesCallbacks, ServiceCallbacks
    {
        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }

    private final Service service = new Service();
    /**
     * The proxy talks straight to the in-process fake, so onTransact has run by the time each
     * proxy call returns.
     */
    private final GamesServiceProxy proxy = new GamesServiceProxy(service);
    private final Callbacks callbacks = new Callbacks();
    private final Binder token = new Binder();

    private void assertCall(int code, Object... args)
    {
        assertEquals(code, service.code);
        assertEquals(Arrays.asList(args), service.args);
        // Zero unread bytes shows that no extra arguments were written.
        assertEquals(0, service.unread);
    }

    private static Bundle bundle(String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void callbackCallsSendTheCallbackThenTheArgumentsInOrder()
    {
        assertEquals(service, proxy.asBinder());
        proxy.registerCallbacks(callbacks);
        assertCall(0x138A, callbacks);
        proxy.connectSession(callbacks, "ann", token, bundle("extras"));
        assertCall(0x13A0, callbacks, "ann", token, "extras");
        proxy.loadLeaderboardScores(callbacks, "board", 0, 3, 1, true);
        assertCall(0x139C, callbacks, "board", 0, 3, 1, true);
        proxy.submitScore(callbacks, "board", 42L, "tag");
        assertCall(0x1B5A, callbacks, "board", 42L, "tag");
        proxy.loadSnapshot(callbacks, "dropped", "snap", 2, 5);
        // The string passed as arg2 arrives as null; the test pins that behaviour.
        assertCall(0x1F41, callbacks, null, "snap", 2, 5);
        proxy.setCallback(callbacks, 7L);
        assertCall(0x3C8D, callbacks, 7L);
    }

    @Test
    public void plainCallsSendTheirArguments()
    {
        proxy.setPopupView(token, null);
        // A null Bundle travels as the 0 flag alone and is recorded as null.
        assertCall(0x138D, token, null);
        proxy.setIdleTimeout(5000L);
        assertCall(0x1389, 5000L);
        proxy.signOut();
        assertCall(0x138E);
    }

    @Test
    public void replyCallsReadTheServiceAnswer()
    {
        service.answer = bundle("game");
        assertEquals("game", proxy.getGameBundle().getString("k"));
        assertCall(0x138C);
        service.answer = new Intent("opponents");
        assertEquals("opponents", proxy.getSelectOpponentsIntent("id", 2, 4).getAction());
        assertCall(0x4651, "id", 2, 4);
        service.answer = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("pending"), PendingIntent.FLAG_IMMUTABLE);
        assertEquals(service.answer, proxy.getPendingIntent());
        assertCall(0x61B7);
        service.answer = new DataHolder();
        assertNotNull(proxy.loadGameData());
        assertCall(0x1395);
        // A null answer is written as just the 0 flag, so getGameIntent must return null.
        service.answer = null;
        assertNull(proxy.getGameIntent());
        assertCall(0x232D);
    }
}
