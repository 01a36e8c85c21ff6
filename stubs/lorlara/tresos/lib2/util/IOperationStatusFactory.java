// Stand-in for the maker's library lorlara.tresos.lib2 (not available): creates statuses of one status class from a code.
package lorlara.tresos.lib2.util;

import java.util.Date;

/**
 * Creates statuses of one status class from a registered code and its parameters.
 * @param <T> the status class
 */
public interface IOperationStatusFactory<T extends OperationStatus>
{
    /** @return a new status with the code, its registered severity and the parameters */
    T newStatus(String code, Object[] params);

    /** @return a new status with the code, its registered severity, the parameters and the time stamp */
    T newStatus(String code, Object[] params, Date timestamp);
}

