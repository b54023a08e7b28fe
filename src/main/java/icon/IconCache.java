/*
 * Holds one process-wide hashtable, shared by every user through a static field.
 */
package icon;

import java.util.Hashtable;

public abstract class IconCache
{
    public static final Hashtable entries = new Hashtable();
}
