/*
 * Abstract base for games callback binders, adding nothing to BaseStub.
 */
package app.games.service;

import binder.BaseStub;

public abstract class BaseGamesCallbacks extends BaseStub {
}
