package lorlara.tresos.datamodel2.data.variants;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * PostbuildSetupRegistry is the part of the {@link VariantStructure} that
 * holds the postbuild setup configurations.
 * It is a singleton.
 * 
 * The postbuildSetup extension point is declared by additional plugins that
 * register the schema paths of the selectable references, the active
 * selectable reference and the active loadable reference.
 *  
 * @see VariantStructure 
 */
public class PostbuildSetupRegistry {
    /**
    * The extension point id.
    */
    public static final String EXTENSION_POINT_ID = "lorlara.tresos.autosar2.api.plugin.postbuildSetup"; //$NON-NLS-1$
    /**
    * The element name.
    */
    public static final String ELEMENT_CONFIGURATION = "configuration"; //$NON-NLS-1$
    /**
    * The selectableRefs attribute name.
    */
    public static final String ATTR_SELECTABLE_REFS = "selectableRefs"; //$NON-NLS-1$
    /**
    * The activeSelectableRef attribute name.
    */
    public static final String ATTR_ACTIVE_SELECTABLE_REF = "activeSelectableRef"; //$NON-NLS-1$
    /**
    * The activeLoadableRef attribute name.
    */
    public static final String ATTR_ACTIVE_LOADABLE_REF = "activeLoadableRef"; //$NON-NLS-1$

    /**
     * The valid registrations loaded from the extension point.
     */
    private Set<Registration> registrations = Collections.emptySet();
    
    /**
     * The singleton instance.
     * @return the instance.
     */
    public static PostbuildSetupRegistry getInstance(){
        // The holder class is initialised on the first call, so extensions are loaded once, unless
        // reInitialize is called.
        return SingletonHolder.instance;
    }

    /**
     * Get registered selectable referenceSchemaNode.
     * @return selectable referenceSchemaNode or null, if node
     *         is not loaded.
     */
    public ReferenceSchemaNode getSelectableRefs(DataModel model) throws InvalidOperationException {
        // Null when no registration's selectable path exists in this model; throws if several do.
        // The list check starts at this node's parent.
        Pair<Registration, ReferenceSchemaNode> selRefsReg = getSelectableRefsReg(model);
        if(selRefsReg==null)
            return null;
        // get the result
        ReferenceSchemaNode selectableRefs = selRefsReg.getLast();
        // now ensure, referenceSchemaNode is not in a list
        assertNoParentList(selectableRefs.getParent());
        return selectableRefs;
    }

    /**
     * Get registered activeSelectableRef referenceSchemaNode.
     * @return activeSelectableRef referenceSchemaNode or null, if node
     *         is not loaded.
     */
    public ReferenceSchemaNode getActiveSelectableRef(DataModel model) throws InvalidOperationException {
        Pair<Registration, ReferenceSchemaNode> selRefsReg = getSelectableRefsReg(model);
        if(selRefsReg==null)
            return null;
        // get corresponding value node in state node
        String activeSelectableRefPath = selRefsReg.getFirst().activeSelectableRef;
        // Once selectables resolve, the active selectable path of the same registration must
        // resolve too; a missing node throws rather than giving null.
        ReferenceSchemaNode result = getReferenceSchemaNode(model, activeSelectableRefPath);
        if (result==null) {
            throw new InvalidOperationException(VariantOperationStatus.POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT(activeSelectableRefPath));
        }
        // now ensure, referenceSchemaNode is not in a list
        assertNoParentList(result);
        return result;
    }

    /**
     * Get registered activeLoadableRef referenceSchemaNode.
     * @param model 
     * @return activeLoadableRef referenceSchemaNode or null, if node model or
     *          node is not loaded/inconsistent.
     *          
     * @throws InvalidOperationException 
     * If you have not the exclusive variant-set registration in this model.
     */
    public ReferenceSchemaNode getActiveLoadableRef(DataModel model) throws InvalidOperationException {
        Pair<Registration, ReferenceSchemaNode> selRefsReg = getSelectableRefsReg(model);
        if(selRefsReg==null)
            return null;
        // Unlike the active selectable, a missing loadable node gives null, because
        // assertNoParentList returns at once for null.
        ReferenceSchemaNode activeLoadableRef = getReferenceSchemaNode(model, selRefsReg.getFirst().activeLoadableRef);
        assertNoParentList(activeLoadableRef);
        return activeLoadableRef;
    }

    // ===================================================================================
    // internal  
    // ===================================================================================
    
    /** get referenceSchemaNode from model*/
    private Pair<Registration,ReferenceSchemaNode> getSelectableRefsReg(DataModel model) throws InvalidOperationException {
        Pair<Registration, ReferenceSchemaNode> result = null;
        // Paths absent from this model are skipped. At most one registration may match a model; a
        // second match throws instead of picking one.
        for(Registration reg : registrations) {
            ReferenceSchemaNode found = getReferenceSchemaNode(model, reg.selectableRefs);
            if(found==null) continue; // there is no such node in this model
            if(result==null) { // there is the first found node in this or any other model
                result = new Pair<PostbuildSetupRegistry.Registration, ReferenceSchemaNode>(reg,found);
            } else {// there exists an other matching node.. this will not work!
                throw new InvalidOperationException(VariantOperationStatus.SELECTABLES_AMBIGUOUS(result.getLast(), found));
            }
        }
        return result;
    }

    /** assert a schema node is not in a list */
    private void assertNoParentList(INode node) throws InvalidOperationException {
        // Walks upward while the current node is a schema node; reaching a non-schema node or null
        // ends the check.
        INode parent = node;
        while(true) {
            if(!(parent instanceof ISchemaNode)) {
                return;
            }
            parent = parent.getParent();
            if (parent instanceof ListSchemaNode) {
                long upperMultiplicity = ((ISchemaNode)parent).getDataAttributeValueAsLong(IAttributeConstants.ATTR_MAX);
                // A list parent passes only with a maximum of at most 1; -1 or any larger value,
                // e.g. 5, throws.
                if(upperMultiplicity != -1 && upperMultiplicity <= 1) {
                   continue; // multiplicity of parent list is 1
                }
                throw new InvalidOperationException(VariantOperationStatus.SCHEMA_PATH_IS_AMBIGUOUS(node));
            }
        }
    }

    /**
     * Extensions are loaded once while the singleton is created.
     */
    private PostbuildSetupRegistry(){
        loadRegistrations();
    }
    
    @Deprecated
    /** force reloading of registrations. for internal use only. */
    public void reInitialize() {
        // Replaces the registration set with a newly built one; the old set is not modified.
        loadRegistrations();
    }
    
    /**
     * An holder for the singleton instance.
     */
    private static class SingletonHolder{
        public static final PostbuildSetupRegistry instance = new PostbuildSetupRegistry();
    }
    
    /**
     * Load extensions.
     */
    private void loadRegistrations() {
        final IConfigurationElement[] elements =
                ExtensionManager.getConfigurationElementsForPoint(EXTENSION_POINT_ID);
        // No contributions leaves an empty set, so every lookup returns null.
        if (elements.length == 0) {
            registrations = Collections.emptySet();
            return;
        }
        HashSet<Registration> tmp = new HashSet<Registration>(elements.length);
        Map<String, IConfigurationElement> contributedSelectableRefs = new HashMap<String, IConfigurationElement>(elements.length);
        for  (final IConfigurationElement element : elements) {
            String selectableRefs = element.getAttribute(ATTR_SELECTABLE_REFS); 
            String activeSelectableRef = element.getAttribute(ATTR_ACTIVE_SELECTABLE_REF); 
            String activeLoadableRef = element.getAttribute(ATTR_ACTIVE_LOADABLE_REF); 
            Registration registration = new Registration(selectableRefs, activeSelectableRef, activeLoadableRef);
            // Each element gets its own status, so a bad contribution is logged and skipped
            // without affecting the others.
            OperationStatus status = OperationStatus.getOkStatus();
            if(!registration.checkPaths(status)) {
                status.addStatus(VariantOperationStatus.INVALID_POSTBUILD_SETUP(element.getAttribute("id"), element.getContributor())); //$NON-NLS-1$
                ErrorLog.INSTANCE.log(status);
                continue;
            }
            // A second contribution for the same selectableRefs path is accepted only when all
            // three paths equal a kept registration; the set then holds one copy. Otherwise it is
            // logged and dropped. The map entry still points to the dropped element afterwards.
            IConfigurationElement otherElement = contributedSelectableRefs.put(selectableRefs, element);
            if(otherElement != null && !tmp.contains(registration)) {
                ErrorLog.INSTANCE.log(VariantOperationStatus.DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED(otherElement.getContributor(), element.getContributor()));
                continue;
            }
            tmp.add(registration);
         }
        // The field is assigned only after the set is complete.
        registrations = tmp;
    }

    private ReferenceSchemaNode getReferenceSchemaNode(DataModel model, String schemaPath) throws InvalidOperationException {
        if(schemaPath==null){
            return null;
        }
        RootNode rootNode = model.getRootNode();
        if(rootNode==null) {
            return null; // model not loaded
        }
        INode refSchemaNode = rootNode.getINodeByPath(schemaPath, PathPointer.TargetModel.NO_SYSTEM); 
        // A path resolving to a node of another kind throws. A path that doesn't resolve returns
        // null, since the cast passes null through.
        if (refSchemaNode != null && !(refSchemaNode instanceof ReferenceSchemaNode)) {
            throw new InvalidOperationException(VariantOperationStatus.NO_REFERENCE_SCHEMA_NODE(schemaPath));
        }
        return (ReferenceSchemaNode) refSchemaNode;
    }

    /**
     * Internal registration holder.
     */
    private static class Registration {
        private Registration(final String selectableRefs, final String activeSelectableRef, final String activeLoadableRef) {
            this.selectableRefs = selectableRefs;
            this.activeLoadableRef = activeLoadableRef;
            this.activeSelectableRef = activeSelectableRef;
        }

        /** mandatory */
        private String selectableRefs = null;
        /** mandatory */
        private String activeSelectableRef = null;
        /** mandatory */
        private String activeLoadableRef = null;

        
        /**
         * hashCode and equals cover all three paths, so registrations differing in any path are
         * distinct set members.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + (activeLoadableRef == null ? 0 : activeLoadableRef.hashCode());
            result = prime * result
                    + (activeSelectableRef == null ? 0 : activeSelectableRef.hashCode());
            result = prime * result
                    + (selectableRefs == null ? 0 : selectableRefs.hashCode());
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Registration))
                return false;
            Registration other = (Registration) obj;
            return Objects.equals(selectableRefs, other.selectableRefs) 
                    && Objects.equals(activeLoadableRef, other.activeLoadableRef)
                    && Objects.equals(activeSelectableRef, other.activeSelectableRef);
        }
        
        /** @return true if all defined paths have valid syntax/model path (not more) */
        boolean checkPaths(OperationStatus status) {
            // Checks stop at the first failure, so status names only that attribute, in the order
            // loadable, selectables, active selectable.
            return checkPath(ATTR_ACTIVE_LOADABLE_REF, activeLoadableRef, status) 
                    && checkPath(ATTR_SELECTABLE_REFS, selectableRefs, status)
                    && checkPath(ATTR_ACTIVE_SELECTABLE_REF, activeSelectableRef, status);
        }

        /** true if the path is set and has a registered pointer type */
        private boolean checkPath(String attrName, String path, OperationStatus status) {
            if(path == null || path.isEmpty()) {
                status.addStatus(PlatformOperationStatus.ATTRIBUTE_IS_MANDATORY(attrName, ELEMENT_CONFIGURATION));
                return false;
            }
            // Only the pointer type is checked here; whether the path exists in a model is found
            // out at lookup time.
            String[] typeAndPath = PathPointer.getTypeAndPath(path, null);
            String type = typeAndPath[0];
            if(!PathPointer.isRegisteredPointerType(type)) {
                status.addStatus(NodeOperationStatus.PATHPOINTER_NO_SUCH_TYPE(type));
                    return false;
            }
            return true;
        }
    }
}
