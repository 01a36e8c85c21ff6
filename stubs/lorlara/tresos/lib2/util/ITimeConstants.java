// Stand-in for the maker's library lorlara.tresos.lib2 (not available): date and time formats, one instance per thread.
package lorlara.tresos.lib2.util;

import java.text.SimpleDateFormat;

/**
 * Date and time formats (SimpleDateFormat is not thread safe, so each thread gets its own).
 */
public interface ITimeConstants
{
    /** yyyy-MM-dd */
    ThreadLocal<SimpleDateFormat> DATE_YYYYMMDD = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd")); //$NON-NLS-1$

    /** HH:mm:ss */
    ThreadLocal<SimpleDateFormat> TIME_HHMMSS = ThreadLocal.withInitial(() -> new SimpleDateFormat("HH:mm:ss")); //$NON-NLS-1$

    /** yyyy-MM-dd HH:mm:ss */
    ThreadLocal<SimpleDateFormat> TIMESTAMP_YYYYMMDD_HHMMSS =
        ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")); //$NON-NLS-1$

    /** yyyyMMddHHmmss */
    ThreadLocal<SimpleDateFormat> TIMESTAMP_YYYYMMDDHHMMSS =
        ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmss")); //$NON-NLS-1$
}
