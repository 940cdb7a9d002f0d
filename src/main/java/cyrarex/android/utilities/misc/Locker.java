/*
 * Declares no members, so an instance carries only Object's behaviour.
 */
package cyrarex.android.utilities.misc;

public class Locker {
}
