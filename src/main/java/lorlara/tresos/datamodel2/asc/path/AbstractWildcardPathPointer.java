/*
 * Base for wildcard ASPath pointers. It fixes TargetModel.NO_SYSTEM for the node-based
 * constructors, which makes absolute paths eligible for the node cache. It gives all subclasses a
 * separate compiled-expression cache whose loader passes true as the second argument. Keeping that
 * cache apart stops wildcard compilations from mixing with the plain ones for the same expression
 * string.
 */
package lorlara.tresos.datamodel2.asc.path;

import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

@SuppressWarnings("ucd")
public abstract class AbstractWildcardPathPointer extends ASPathPointer {

	public AbstractWildcardPathPointer(Object node, int nodeFlags)
			throws InvalidOperationException {
		super(node, nodeFlags, TargetModel.NO_SYSTEM);
	}

	public AbstractWildcardPathPointer(PathPointer pointer)
			throws InvalidOperationException {
		// The copying constructor keeps the target model of the wrapped pointer instead of forcing
		// NO_SYSTEM.
		super(pointer);
	}

	public AbstractWildcardPathPointer(INode rootNode, Object node,
			int nodeFlags) throws InvalidOperationException {
		super(rootNode, node, nodeFlags, TargetModel.NO_SYSTEM);
	}

	/**
	 * Built with the same soft-valued builder as the plain cache, but one instance is shared by
	 * every wildcard subclass.
	 */
	private static final LoadingCache<String, ASPathCompiledExpression> s_expressionCache = cacheBuilder()
			.build(new CacheLoader<String, ASPathCompiledExpression>() {
				@Override
				@SuppressWarnings("synthetic-access")
				public ASPathCompiledExpression load(String expression)
						throws InvalidOperationException {
					return new ASPathCompiledExpression(expression, true);
				}
			});

	/**
	 * Final, so every wildcard pointer uses this cache.
	 */
	@Override
	protected final LoadingCache<String, ASPathCompiledExpression> getExpressionCache() {
		return s_expressionCache;
	}

}
