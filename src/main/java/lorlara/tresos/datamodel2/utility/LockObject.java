/*
 * Declares no members; its private constructor blocks creation by other classes.
 */
package lorlara.tresos.datamodel2.utility;

public class LockObject
{
    
    private LockObject()
    {
    }
}
