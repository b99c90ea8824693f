/*
 * A binder interface with no methods beyond IInterface's asBinder; the test's callbacks implement
 * it.
 */
package app.games.service;

import android.os.IInterface;

public interface ServiceCallbacks extends IInterface
{
}
