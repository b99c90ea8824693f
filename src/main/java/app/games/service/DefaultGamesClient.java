/*
 * Concrete games client that takes all its behavior from GamesClientBase unchanged.
 */
package app.games.service;

public class DefaultGamesClient extends GamesClientBase
{
}
