/*
 * String constants shared through this interface; each value is an upper-case tag, some
 * hyphenated, except XPATH, whose value is the mixed-case "XPath".
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface IAdminDataConstants {
    final static String NAME               = "NAME";               // $NON-NLS-1$
    final static String DEFAULT            = "DEFAULT";            // $NON-NLS-1$
    final static String EXPRESSION         = "EXPRESSION";         // $NON-NLS-1$
    final static String XPATH_DEFAULT      = "XPATH-DEFAULT";      // $NON-NLS-1$
    final static String CHILD_NODE         = "CHILD-NODE";         // $NON-NLS-1$
    final static String GID                = "GID";                // $NON-NLS-1$
    final static String XPATH              = "XPath";              // $NON-NLS-1$
}
