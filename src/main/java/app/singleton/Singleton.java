/*
 * An enum with one constant, giving a single JVM-wide instance named INSTANCE.
 */
package app.singleton;

public enum Singleton
{
	INSTANCE
}
