/*
 * An abstract class with no members beyond Object's.
 */
package remote;

public abstract class RemoteServiceHolder
{
}
