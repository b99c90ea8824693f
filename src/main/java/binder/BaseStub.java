/*
 * An abstract Binder subclass that adds nothing to Binder.
 */
package binder;

import android.os.Binder;

public abstract class BaseStub extends Binder
{
}
