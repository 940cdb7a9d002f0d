/*
 * Lets an object build its actions for a context and sender.
 */
package cyrarex.android.actions;

import android.content.Context;

import java.util.List;

public interface IActionable
{
	List<ActionBase> createActions(Context context, Object sender);
}
