/*
 * Declares an interface with no members, visible only within this package.
 */
package app.games.service;

interface ClientHolder
{
}
