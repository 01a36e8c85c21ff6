package lorlara.tresos.datamodel2.data.node;

/** A ITransientNode represents a node that is not stored in this model,
 * only used as additional information or representation API 
 */
public interface ITransientNode extends INode {

}
