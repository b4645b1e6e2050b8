/*
 * Runnable storing three constructor arguments in protected fields mP1 to mP3; run() hands off to
 * the abstract execute().
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor3<T1, T2, T3> implements Runnable
{
	protected T1 mP1;
	protected T2 mP2;
	protected T3 mP3;

	public RunnableFunctor3(T1 p1, T2 p2, T3 p3) {
		this.mP1 = p1;
		this.mP2 = p2;
		this.mP3 = p3;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
