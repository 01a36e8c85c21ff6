package lorlara.tresos.datamodel2.data.node.classmodel;

import java.util.Collections;
import java.util.List;

/** Marker/API interface for all entity classes.
 *
 *  Defines methods to manipulate the content of IClassEntity classes.
 */

public interface IClassEntity {

    /** construct new instance of e.g. the SD_SERVER_CONFIG class.
     */
    IClassEntity newInstance();
    
    /** returns the 'hooked' tree node for this entity.
     */
    ClassDataNode modelGetNode();


    /** set the AUTOSAR 'pseudo'name of this entity.
     */
    void modelSetName(String name);

    /** get the AUTOSAR 'pseudo'name of the provided entity instance.
     *  The provided instance  is to be instance of the same class as the method is located in. 
     */
    String modelGetName(IClassEntity entity);

    /**
     * The child, reference and attribute members each form a group keyed by a name string: names,
     * get, add, remove, single-value flag and type.
     */
    IClassEntity modelGetParent();

    boolean modelAcceptsChilds();


    List<String> modelGetChildNames();

    List<IClassEntity> modelGetChilds();

    /**
     * The list form is used even for single-valued children; modelIsSingleValueChild tells them
     * apart.
     */
    List<IClassEntity> modelGetChilds(String childName);

    void modelAddChild(String childName, IClassEntity child);

    void modelRemoveChild(String childName, IClassEntity child);

    boolean modelIsSingleValueChild(String childName);

    Class<?> modelGetChildType(String childName);


    List<String> modelGetReferenceNames();
    
    /** returns the list of XML multi-reference names. 
     *  An XML multi-reference is 'just' storing the value of one reference.
     *  Where the AR XDT multi-reference can reference several 'targets'. 
     */
    default List<String> modelGetXDMReferenceNames(){ return Collections.emptyList(); };
    
    /** returns true if a given name needs to be marked as an XDM multi-reference. 
     *  An XML multi-reference is 'just' storing the value of one reference.
     *  Where the AR XDT multi-reference can reference several 'targets'. 
     *  @param name the name of the property to check.
     */
    default boolean modelIsXDMReferenceName( String name ) { return false;};

    /** Gets the list of references from all reference getters for the referenced target.
     *  Typically used for multi-reference (max==*)
     *  The reference ONLY returns the IClassEntity instance. The pathpointers/refbase
     *  are resolved in the appropriate treenode.
     */
    List<IClassEntity> modelGetReferences();

    List<IClassEntity> modelGetReferences(String referenceName);

    /**
     * Value-based counterpart of the reference methods: works on strings rather than IClassEntity
     * instances, for names reported by modelGetXDMReferenceNames.
     */
    List<String> modelGetXDMReferenceValues( String referenceName );
    
    void modelAddReference(String referenceName, IClassEntity reference);

    /** Adds a value in case the reference is marked as an XDM multi-reference. 
     *  An XML multi-reference is that hold just the value of one reference.
     *  Where the AR XDT multi-reference can reference several 'targets'. 
     */
    void modelAddXDMReferenceValue(String referenceName, String value);
    
    /**
     * Removes by entity. modelRemoveXDMReference below removes by string value.
     */
    void modelRemoveReference(String referenceName, IClassEntity reference);

    /** Removes a value in case the reference is marked as an XDT multi-reference. 
     *  An XML multi-reference is that hold just the value of one reference.
     *  Where the AR XDT multi-reference can reference several 'targets'. 
     */
    void modelRemoveXDMReference(String referenceName, String value);
    
    boolean modelIsSingleValueReference(String referenceName);

    Class<?> modelGetReferenceType(String referenceName);


    List<String> modelGetAttributeNames();

    /**
     * Attributes are returned as lists even when single-valued; modelIsSingleValueAttribute tells
     * which.
     */
    List<Object> modelGetAttribute(String attributeName);
    
    List<Object> modelGetAttributes();

    void modelAddAttribute(String attributeName, Object attribute);

    void modelRemoveAttribute(String attributeName, Object attribute);

    boolean modelIsSingleValueAttribute(String attributeName);

    Class<?> modelGetAttributeType(String attributeName);
    
    
    /**
     * The origin is a plain string property, separate from the model* accessors.
     */
    String getOrigin();
    
    void setOrigin(String origin);
    

    /**
     * These flags are queried per name, with the same names the child and reference lists use.
     */
    boolean modelIsChildAtpSplitable( String childName );
    
    boolean modelIsReferenceAtpSplitable( String referenceName );
    
    boolean modelIsChildOrdered( String childName );
    
    boolean modelIsReferenceOrdered( String referenceName );
    
    /** check if the reference is an AUTOSAR reference.
     */
    boolean modelIsReferenceAutosarOrig(String value);
    
}
