/*
 * Remote service holder, bound at construction to the ClientHolder that owns it.
 */
package app.games.service;

import remote.RemoteServiceHolder;

final class ServiceHolder extends RemoteServiceHolder
{

    private final ClientHolder owner;

    ServiceHolder(ClientHolder owner)
    {
        this.owner = owner;
    }

}
