package lorlara.tresos.datamodel2.data;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation for fields, stating whether it is read or write.
 * 
 * For internal use only.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface DataModelAccess 
{
    /**
     * Access type marker for fields
     * 
     * @see DataModelAccess
     */
    public enum TYPE
    {
        /**
         * Read type
         */
        READ,
        /**
         * Write type
         */
        WRITE
    }
    
    /**
     * Access type for this field.
     * 
     * @return read or write
     */
    public TYPE value();
}
