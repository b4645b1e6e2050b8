/*
 * Runnable holding two constructor arguments in mP1 and mP2 for the subclass's execute(), which
 * run() calls.
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor2<T1, T2> implements Runnable
{
	protected T1 mP1;
	protected T2 mP2;

	public RunnableFunctor2(T1 p1, T2 p2) {
		this.mP1 = p1;
		this.mP2 = p2;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
