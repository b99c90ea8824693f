/*
 * A base for binder proxies. A subclass gets a parcel already headed by the interface descriptor
 * from obtainData, writes its arguments, and passes it to transactWithReply or transactNoResult.
 * The data parcel is always recycled. The reply goes back to the caller, who must recycle it, or
 * is recycled here if the call throws.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface
{
    private final IBinder remote;
    private final String descriptor;

    protected RemoteServiceProxy(IBinder remote, String descriptor)
    {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    protected final Parcel obtainData()
    {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final void transactNoResult(int code, Parcel data)
    {
        Parcel reply = transactWithReply(code, data);
        reply.recycle();
    }

    protected final Parcel transactWithReply(int code, Parcel data)
    {
        Parcel reply = Parcel.obtain();
        try
        {
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the service wrote into the reply as a RuntimeException, which
            // the second catch recycles and passes on.
            reply.readException();
            return reply;
        }
        catch (RemoteException e)
        {
            reply.recycle();
            // RemoteException is checked, so it is wrapped to keep callers free of throws clauses.
            throw new RuntimeException(e);
        }
        catch (RuntimeException e)
        {
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }
    }
}
