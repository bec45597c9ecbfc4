/*
 * Declares a single no-argument onCreate callback for implementers.
 */
package Fast.Dialog;

public interface DialogInterface
{
       void onCreate();
}
