package listeners;

import androidx.annotation.NonNull;

/**
 * Single-method receiver of a string value, which is never null.
 */
public interface StringListener
{

/**
* Called when a string is sent to an object
* @param s
*/
public abstract void accept(@NonNull String s);

}
