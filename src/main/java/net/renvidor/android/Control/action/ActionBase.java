package net.renvidor.android.Control.action;

import android.content.Context;

/**
 * A prepared step that a screen runs once with doIt. Mi3Data keeps the last group-chat invite
 * step under this type.
 */
public abstract class ActionBase {

	public abstract void doIt(Context context);
}
