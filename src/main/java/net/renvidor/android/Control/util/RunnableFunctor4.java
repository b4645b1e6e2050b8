/*
 * Runnable storing four constructor arguments in protected fields mP1 to mP4; run() hands off to
 * the abstract execute(), which reads them.
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor4<T1, T2, T3, T4> implements Runnable
{
	protected T1 mP1;
	protected T2 mP2;
	protected T3 mP3;
	protected T4 mP4;

	public RunnableFunctor4(T1 p1, T2 p2, T3 p3, T4 p4) {
		this.mP1 = p1;
		this.mP2 = p2;
		this.mP3 = p3;
		this.mP4 = p4;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
