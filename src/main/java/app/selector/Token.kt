/*
 * Declares Token as an abstract class with no members.
 */
package app.selector

abstract class Token
