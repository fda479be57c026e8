/*
 * Provider that returns a new InitChecker on every get, using its package-private constructor.
 */
package initializer;

import app.di.SimpleProvider;

public final class InitCheckerFactory implements SimpleProvider<InitChecker> {

	public static InitChecker create() {
		return new InitChecker();
	}

	@Override
	public InitChecker get() {
		return create();
	}
}
