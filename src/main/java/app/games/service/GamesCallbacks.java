/*
 * A binder interface adding no methods; an implementer supplies only asBinder from IInterface.
 */
package app.games.service;

import android.os.IInterface;

public interface GamesCallbacks extends IInterface
{
}
