/*
 * A public class with no fields or methods, only the default constructor.
 */
package app.games.service;

public class GamesClientBase
{
}
