/*
 * Wraps one reflected method as a JXPath Function and maps XPath arguments onto its parameters.
 * The constructor takes a snapshot of the method's signature: whether it is static, its parameter
 * types, and whether the first parameter receives the ExpressionContext. invoke uses these to
 * inject the context, convert the arguments to the parameter types and call the method. Any
 * failure surfaces as a JXPathException. A non-cacheable instance also sets a flag in XPathContext
 * on every call.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.jxpath.ExpressionContext;
import org.apache.commons.jxpath.Function;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.util.TypeUtils;
import org.apache.commons.jxpath.util.ValueUtils;

/**
 * Class to wrap an XPath method call. Can be called cacheable if the class is CacheableXPathFunction.
 */
public class CachedMethodFunction
        implements
        Function
{
    private Method m_method;
    private boolean m_isStatic;
    private Class[] m_parameterTypes;
    private Class m_declaringClass;
    private boolean m_isAssignableFromExpressionContext;
    private boolean m_cacheable;

    private static final Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Prepare a call of the given method, marked cacheable if requested.
     */
    public CachedMethodFunction(Method method, boolean cacheable)
    {
        // JXPath's ValueUtils looks for an accessible version of the method, so public methods
        // declared in non-public classes can still be invoked.
        m_method = ValueUtils.getAccessibleMethod(method);
        m_isStatic = Modifier.isStatic(method.getModifiers());
        m_parameterTypes = method.getParameterTypes();
        m_isAssignableFromExpressionContext = false;
        if (m_parameterTypes != null && m_parameterTypes.length > 0)
        {
            // When true, the first formal parameter is filled from the evaluation context and is
            // not taken from the XPath arguments.
            m_isAssignableFromExpressionContext =
                    ExpressionContext.class
                            .isAssignableFrom(m_parameterTypes[0]);
        }
        m_declaringClass = method.getDeclaringClass();
        m_cacheable = cacheable;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.jxpath.Function#invoke(org.apache.commons.jxpath.ExpressionContext, java.lang.Object[])
     */
    public Object invoke(ExpressionContext context, Object[] parameters)
    {
        if (!m_cacheable)
            XPathContext.s_nonCacheableFunctionExecuted.set(Boolean.TRUE);
        try
        {
            Object target;
            Object[] args;
            if (m_isStatic)
            {
                target = null;
                if (parameters == null)
                {
                    parameters = EMPTY_ARRAY;
                }

                int pi = 0;

                if (m_parameterTypes.length >= 1)
                {
                    if (m_isAssignableFromExpressionContext)
                        pi = 1;
                }

                // Example: for f(ExpressionContext, Object, int) called with ["a", "3"], args
                // becomes [context, "a", 3], and the string is converted to int.
                args = new Object[parameters.length + pi];
                if (pi == 1)
                {
                    args[0] = context;
                }

                for (int i = 0; i < parameters.length; i++)
                {
                    // the functions take node sets as Object (real JXPath would turn them into values)
                    args[i + pi] = m_parameterTypes[i + pi] == Object.class ? parameters[i] :
                            TypeUtils.convert(parameters[i], m_parameterTypes[i + pi]);
                }
            }
            else
            {
                int pi = 0;

                if (m_parameterTypes.length >= 1)
                {
                    if (m_isAssignableFromExpressionContext)
                        pi = 1;
                }

                // The first XPath argument is the receiver, converted to the declaring class. A
                // null parameters array fails here and is reported through the generic catch
                // below.
                target = TypeUtils.convert(parameters[0], m_declaringClass);
                // Example: for g(String) called with [obj, x], target is obj and args is [x
                // converted to String].
                args = new Object[parameters.length - 1 + pi];
                if (pi == 1)
                {
                    args[0] = context;
                }

                for (int i = 1; i < parameters.length; i++)
                {
                    args[pi + i - 1] = m_parameterTypes[i + pi - 1] == Object.class ? parameters[i] : TypeUtils.convert(parameters[i],
                            m_parameterTypes[i + pi - 1]);
                }
            }
            return m_method.invoke(target, args);
        }
        catch (InvocationTargetException ex)
        {
            // The exception thrown by the method itself is passed on as the cause, not the
            // reflection wrapper.
            throw new JXPathException("Cannot invoke " + m_method, ex
                    .getTargetException());
        }
        catch (Exception ex)
        {
            throw new JXPathException("Cannot invoke " + m_method, ex);
        }
    }

    /** @see org.apache.commons.jxpath.Function#isCacheable() */
    public boolean isCacheable()
    {
        return m_cacheable;
    }

    @Override
    public String toString()
    {
        return m_method.toString();
    }
}
