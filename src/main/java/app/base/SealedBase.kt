/*
 * Declares an empty covariant sealed base with a private constructor.
 */
package app.base

sealed class SealedBase<out T>
private constructor()
