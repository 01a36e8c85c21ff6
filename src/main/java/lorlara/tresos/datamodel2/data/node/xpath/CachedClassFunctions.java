/*
 * Resolves JXPath extension function calls in one namespace against the methods and constructors
 * of one class, and caches the resolved Function for each call signature. getFunction builds a key
 * from the namespace, the name and the runtime argument classes, then returns the cached Function
 * or asks cacheGetFunction. cacheGetFunction resolves "new" through constructor lookup, tries
 * public static methods through lookupStaticMethod, and then falls back to JXPath's instance
 * method lookup. lookupStaticMethod indexes the class's public static methods by name once, while
 * holding the lock on m_classToMethods, and ranks the overloads with matchParameterTypes and
 * matchType.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.lib2.util.TwinMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.jxpath.ExpressionContext;
import org.apache.commons.jxpath.Function;
import org.apache.commons.jxpath.Functions;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.functions.ConstructorFunction;
import org.apache.commons.jxpath.util.MethodLookupUtils;
import org.apache.commons.jxpath.util.TypeUtils;

/**
 * Class Functions special to cache repetitive function calls.
 */
public class CachedClassFunctions
        implements
        Functions
{
    private static final Object[] EMPTY_ARRAY = new Object[0];
    /**
     * Scores used to rank overloads. A call's total is the sum of its per-argument scores, so a
     * higher total is a better fit, and NO_MATCH on any argument rules the method out.
     */
    private static final int NO_MATCH = 0;
    private static final int APPROXIMATE_MATCH = 1;
    private static final int EXACT_MATCH = 2;

    /** the extension for which this class functions caches */
    private Class m_functionClass;

    /** the namespace with which the class extension has been registered */
    private String m_nameSpace;

    /**
     * class-name --> method name --> methods
     */
    private TwinMap<Class, String, Method[]> m_classToMethods = new TwinMap<Class, String, Method[]>();

    /**
     * Parameter types of all methods known by this cache.
     */
    private HashMap<Method, Class<?>[]> m_parameterTypes = new HashMap<Method, Class<?>[]>();

    /** cache containing parameter signature -> invoker cache */
    private ConcurrentHashMap<String, Function> m_functionCache =
            new ConcurrentHashMap<String, Function>();

    /**
     * Create the cache for the extension with namespace.
     * @param functionClass instances of this will be cached
     * @param namespace the current namespace of the extension
     */
    public CachedClassFunctions(Class functionClass, String namespace)
    {
        m_functionClass = functionClass;
        m_nameSpace = namespace;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.jxpath.Functions#getUsedNamespaces()
     */
    public Set<String> getUsedNamespaces()
    {
        // cacheGetFunction compares against the first element of this set, which holds only the
        // registered namespace.
        return Collections.singleton(m_nameSpace);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.jxpath.Functions#getFunction(java.lang.String, java.lang.String, java.lang.Object[])
     */
    public Function getFunction(String namespace, String name,
            Object[] parameters)
    {
        if (parameters == null)
            parameters = new Object[0];

        // build key name for hashing
        StringBuilder keyBuilder = new StringBuilder(namespace);
        // Example: namespace "bit", name "and", with a Long and a String argument, gives the key
        // "bit:and:java.lang.Longjava.lang.String". A null argument contributes "[-]".
        keyBuilder.append(":");
        keyBuilder.append(name);
        if (parameters != null)
        {
            keyBuilder.append(":");
            for (Object param : parameters)
            {
                keyBuilder.append(param==null?"[-]":param.getClass().getName());
            }
        }
        String key = keyBuilder.toString();

        // Hits depend only on the argument classes, not their values, so a later call with the
        // same classes reuses the resolved method without a new overload search.
        Function ret = m_functionCache.get(key);
        if (ret != null)
            return ret;

        Function newCalculated = cacheGetFunction(namespace, name, parameters);

        // Failed lookups are not stored, so an unresolved call repeats the full lookup each time.
        if (newCalculated != null)
            m_functionCache.put(key, newCalculated);

        return newCalculated;
    }

    /**
     * Calculate the function for the parameters.
     * @param namespace
     * @param name
     * @param parameters
     * @return fuction
     */
    private Function cacheGetFunction(String namespace, String name,
            Object[] parameters)
    {
        // Calls for any other namespace are not served by this class.
        if (!namespace.equals(getUsedNamespaces().iterator().next()))
            return null;

        if (parameters == null)
            parameters = EMPTY_ARRAY;

        // The name "new" is reserved for constructors and never reaches method lookup, even if the
        // class has a static method of that name.
        if (name.equals("new"))
        {
            Constructor constructor =
                    MethodLookupUtils.lookupConstructor(m_functionClass,
                            parameters);
            if (constructor != null)
            {
                return new ConstructorFunction(constructor);
            }
        }
        else
        {
            // Static methods take precedence. The JXPath instance lookup below runs only if no
            // static overload fits.
            Method method =
                    lookupStaticMethod(m_functionClass, name, parameters);
            if (method != null)
            {
                // Calls are marked cacheable only when the function class implements
                // CacheableXPathFunction.
                return new CachedMethodFunction(method, CacheableXPathFunction.class.isAssignableFrom(m_functionClass));
            }

            // In this lookup the first argument serves as the target object, as
            // CachedMethodFunction's non-static branch expects.
            method = MethodLookupUtils.lookupMethod(m_functionClass, name, parameters);
            if (method != null)
            {
                return new CachedMethodFunction(method, CacheableXPathFunction.class.isAssignableFrom(m_functionClass));
            }
        }

        return null;
    }

    /**
     * Lookup the matching static method given the targetClass and the parameters.
     */
    private Method lookupStaticMethod(Class targetClass, String name,
            Object[] parameters)
    {
        boolean tryExact = false;
        int count = parameters.length;
        Class[] types = new Class[count];
        for (int i = 0; i < count; i++)
        {
            Object param = parameters[i];
            if (param != null)
            {
                types[i] = param.getClass();
            }
            else
            {
                types[i] = null;
                tryExact = false;
            }
        }

        int currentMatch = 0;
        boolean ambiguous = false;

        synchronized (m_classToMethods)
        {
            Method[] methods = m_classToMethods.get(targetClass, name);
            // Indexing runs only while nothing has been stored under this class. After the first
            // pass, a name the class lacks finds no entry and returns null without rescanning.
            if (methods == null
                    && m_classToMethods.getSecondaryKeys(targetClass).size() == 0)
            {
                for (Method mtd : targetClass.getMethods())
                {
                    int modifiers = mtd.getModifiers();
                    // getMethods already limits the scan to public methods, including inherited
                    // ones. This check also drops instance methods.
                    if (!Modifier.isStatic(modifiers)
                            || !Modifier.isPublic(modifiers))
                        continue;
                    // Modifier accepted

                    methods = m_classToMethods.get(targetClass, mtd.getName());
                    if (methods == null)
                    {
                        methods = new Method[] { mtd };
                    }
                    else
                    {
                        Method[] newMethods = new Method[methods.length + 1];
                        System.arraycopy(methods, 0, newMethods, 0,
                                methods.length);
                        newMethods[methods.length] = mtd;
                        methods = newMethods;
                    }
                    m_classToMethods.put(targetClass, mtd.getName(), methods);
                    m_parameterTypes.put(mtd, mtd.getParameterTypes());
                }
                // Reads the entry again after indexing, because the loop variable last holds the
                // array for whichever method name was indexed last.
                methods = m_classToMethods.get(targetClass, name);
            }

            if (methods == null)
            {
                return null;
            }
            Method foundMethod = null;
            for (int i = 0; i < methods.length; i++)
            {
                Method method = methods[i];
                int match = matchParameterTypes(//
                        m_parameterTypes.get(method),
                        parameters);
                if (match != NO_MATCH)
                {
                    // Example: f(String, Object) and f(Object, Object) called with two Strings
                    // score 2+1=3 and 1+1=2, so the first is kept. A later higher score clears an
                    // earlier tie.
                    if (match > currentMatch)
                    {
                        foundMethod = method;
                        currentMatch = match;
                        ambiguous = false;
                    }
                    else if (match == currentMatch)
                    {
                        ambiguous = true;
                    }
                }
            }
            // Two overloads sharing the best total make the call ambiguous, and it fails instead
            // of picking one.
            if (ambiguous)
            {
                throw new JXPathException("Ambigous method call: " + name);
            }
            return foundMethod;
        }
    }

    private static int matchParameterTypes(Class[] types, Object[] parameters)
    {
        int pi = 0;

        if (types.length >= 1)
        {
            // a leading ExpressionContext parameter is not taken from the arguments
            if (ExpressionContext.class.isAssignableFrom(types[0]))
            {
                pi++;
            }
        }

        // Example: for m(ExpressionContext, long), pi is 1, so only one-argument calls pass this
        // check.
        if (types.length != parameters.length + pi)
        {
            return NO_MATCH;
        }

        // A method with no arguments to compare counts as an exact match. Otherwise the sum starts
        // at zero.
        int totalMatch = (parameters.length == 0 ? EXACT_MATCH : NO_MATCH);

        for (int i = 0; i < parameters.length; i++)
        {
            // for static methods, the first parameter is being passed a
            // parameter from the array, so
            // types[i+pi] contains the type to match against parameters[i].
            int match = matchType(types[i + pi], parameters[i]);
            if (match == NO_MATCH)
            {
                return NO_MATCH;
            }
            totalMatch += match;
        }
        return totalMatch;
    }

    private static int matchType(Class expected, Object object)
    {
        if (object == null)
        {
            // Null fits any parameter type but only approximately, so a typed overload does not
            // win on a null argument alone.
            return APPROXIMATE_MATCH;
        }
        Class actual = object.getClass();
        if (expected.equals(actual))
        {
            return EXACT_MATCH;
        }
        // Object parameters accept anything, but they score below an exact class so that a typed
        // overload is preferred.
        if (expected == Object.class)
        {
            // Very approximate match
            return APPROXIMATE_MATCH;
        }
        if (expected.isAssignableFrom(actual))
        {
            // Exact match
            return EXACT_MATCH;
        }
        // Reached only for unrelated types that JXPath's TypeUtils can convert, for example a
        // String to a number.
        if (TypeUtils.canConvert(object, expected))
        {
            // Approximate match
            return APPROXIMATE_MATCH;
        }
        return NO_MATCH;
    }

}
