package lorlara.tresos.datamodel2.data.node.xpath;

/**
 * Dummy interface stating that a class could be ran with parameter caching.
 */
public interface CacheableXPathFunction
{
}
