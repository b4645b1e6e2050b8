/*
 * Runnable storing six constructor arguments in protected fields mP1 to mP6; run() only calls the
 * abstract execute(), where subclasses read those fields as their inputs.
 */
package net.renvidor.android.Control.util;

public abstract class RunnableFunctor6<T1, T2, T3, T4, T5, T6> implements Runnable
{
	protected T1 mP1;
	protected T2 mP2;
	protected T3 mP3;
	protected T4 mP4;
	protected T5 mP5;
	protected T6 mP6;

	public RunnableFunctor6(T1 p1, T2 p2, T3 p3, T4 p4, T5 p5, T6 p6) {
		this.mP1 = p1;
		this.mP2 = p2;
		this.mP3 = p3;
		this.mP4 = p4;
		this.mP5 = p5;
		this.mP6 = p6;
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
