/*
 * Runnable storing five constructor arguments in protected fields mP1 to mP5; run() only calls the
 * abstract execute(), where subclasses read those fields.
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor5<T1, T2, T3, T4, T5> implements Runnable
{
	protected T1 mP1;
	protected T2 mP2;
	protected T3 mP3;
	protected T4 mP4;
	protected T5 mP5;

	public RunnableFunctor5(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5) {
		this.mP1 = p1;
		this.mP2 = p2;
		this.mP3 = p3;
		this.mP4 = p4;
		this.mP5 = p5;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
