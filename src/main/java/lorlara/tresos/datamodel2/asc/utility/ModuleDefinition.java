package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Utility class to access all module definition nodes.
 */
public class ModuleDefinition extends AbstractASUtility {
    /** cache revision of model */
    private static WeakHashMap<DataModel, Long> s_cacheRevision = new WeakHashMap<DataModel, Long>();

    /** cached list module definitions */
    private static WeakHashMap<DataModel, SoftReference<List<ContainerSchemaNode>>> s_modDefs =
        new WeakHashMap<DataModel, SoftReference<List<ContainerSchemaNode>>>();

    /**
     * Hide constructor.
     */
    private ModuleDefinition() {
        super();
    }

    /**
     * Get a single module definition node addressed by package and short name.
     * @param model data model
     * @param pkgName package name
     * @param moduleDefName module definition short name
     * @param status operation status
     * @return module definition node or null if not found or invalid input
     */
    public static ContainerSchemaNode get(DataModel model, String pkgName, String moduleDefName, OperationStatus status) {
        if ((model == null) || (pkgName == null) || (moduleDefName == null)) {
            return null;
        }
        INode node = ARElementInternal.get(model, pkgName, moduleDefName, status);
        if (!(node instanceof ContainerSchemaNode)) {
            return null;
        }
        if (!IAutosarConstants.TYPE_MODULE_DEF.equals(node.getNodeType())) {
            return null;
        }
        return (ContainerSchemaNode) node;
    }

    /**
     * Get the bound module definition container node for a module configuration node.
     * @param moduleConfig module configuration node
     * @return module definition container node or null if none exists
     */
    public static ContainerSchemaNode get(ContainerDataNode moduleConfig) {
        if (moduleConfig == null) {
            return null;
        }
        if (!IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(moduleConfig.getNodeType())) {
            return null;
        }
        ISchemaNode schema = moduleConfig.getBoundSchemaNode();
        if (!(schema instanceof ContainerSchemaNode)) {
            return null;
        }
        if (!IAutosarConstants.TYPE_MODULE_DEF.equals(schema.getNodeType())) {
            return null;
        }
        return (ContainerSchemaNode) schema;
    }

    /**
     * Get a module definition as parent of given schema node.
     * Method can be used to get module definition node of a given schema node if possible.
     * @param child child schema node to get parent module definition for
     * @return module definition node if found otherwise null
     */
    public static ContainerSchemaNode get(ISchemaNode child) {
        INode parent = child;
        while (parent != null) {
            if ((parent instanceof ContainerSchemaNode)
                && IAutosarConstants.TYPE_MODULE_DEF.equals(parent.getNodeType()))
            {
                return (ContainerSchemaNode) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Get all top level module definition container nodes.
     * @param model data model
     * @param status operation status
     * @return all module definitions found in given model and never null
     */
    public static List<ContainerSchemaNode> getAll(DataModel model, OperationStatus status) {
        if (model == null) {
            return Collections.emptyList(); // invalid value
        }
        // The revision is read before the list is built. If the model changes meanwhile, the list
        // is cached under the older revision and rebuilt on the next call.
        long modelRevision = model.getRevision();
        // Both caches are guarded by this single lock. The maps are weak on the model and the
        // lists held softly, so entries vanish with the model or under memory pressure.
        synchronized (s_cacheRevision) {
            Long cachedRev = s_cacheRevision.get(model);
            // A cached list counts only if it was stored for the model's current revision; any
            // model change forces a rebuild.
            if ((cachedRev != null) && (modelRevision == cachedRev.longValue())) {
                SoftReference<List<ContainerSchemaNode>> soft = s_modDefs.get(model);
                if (soft != null) {
                    List<ContainerSchemaNode> list = soft.get();
                    if (list != null) {
                        return list; // return cache
                    }
                    // cache is lost
                }
            }
        }
        // create list
        List<INode> allModuleDefs = ARElement.getAll(model, IAutosarConstants.TYPE_MODULE_DEF, status);
        // A failed lookup is not cached, so the next call tries again.
        if (!status.isOk()) {
            return Collections.emptyList(); // pass status
        }
        List<ContainerSchemaNode> modDefs = new ArrayList<ContainerSchemaNode>(allModuleDefs.size());
        for (INode modDef : allModuleDefs) {
            if (modDef instanceof ContainerSchemaNode) {
                modDefs.add((ContainerSchemaNode) modDef);
            } // ignore others
        }
        ((ArrayList<?>) modDefs).trimToSize();
        // The list is shared by every caller that hits the cache, so it is made read-only.
        modDefs = Collections.unmodifiableList(modDefs);
        synchronized (s_cacheRevision) {
            s_cacheRevision.put(model, modelRevision);
            s_modDefs.put(model, new SoftReference<List<ContainerSchemaNode>>(modDefs));
        }
        return modDefs;
    }

    /**
     * Create a new module definition node.
     * @param model data model
     * @param pkgName package of the new node
     * @param moduleDefName short name of new module definition container node
     * @param flags creation flags
     * @param status operation status
     * @return module definition container node
     */
    public static ContainerSchemaNode create(DataModel model, String pkgName, String moduleDefName, int flags, OperationStatus status) {
        return ARElementInternal.create(model, pkgName, moduleDefName, ContainerSchemaNode.class, IAutosarConstants.TYPE_MODULE_DEF, null, flags, status);
    }

    /**
     * Remove module definition container node. All bound data nodes are unbound, but not deleted!
     * @param moduleDef module definition container node
     * @param status operation status
     */
    public static void remove(ContainerSchemaNode moduleDef, OperationStatus status) {
        // first remove all associated data nodes
        for (IDataNode boundNode : moduleDef.getBoundDataNodes(INode.FL_ALL_VARIANTS)) {
            boundNode.unbindSchema(status);
        }
        // Status is checked only after the loop, so unbinding goes on past a failed node.
        if (!status.isOk()) {
            return; // something went wrong
        }
        // remove choice
        IDataNode choice = (IDataNode) moduleDef.getParent();
        if (choice == null) {
            return; // done
        }
        INode parent = choice.getParent();
        if (parent != null) {
            parent.removeChild(choice, status);
        }
        if (!status.isOk()) {
            return; // something went wrong
        }
    }

    /**
     * Check if module definition container node is a vendor specific one.
     * @param moduleDefinition node to be checked as vendor specific module definition
     * @param status operation status
     * @return if container is vendor specific module definition then true otherwise false
     */
    public static boolean isVSMD(ContainerSchemaNode moduleDefinition, OperationStatus status) {
        // For module definitions this check and isStMD always give opposite answers; for any other
        // node both give false.
        if (!IAutosarConstants.TYPE_MODULE_DEF.equals(moduleDefinition.getNodeType())) {
            return false; // not a module definition node
        }
        // A list child is judged by its first entry only.
        for (INode child : moduleDefinition.getChilds()) {
            // get first child of list reference to work off default
            if (child.getChildNumber() > 0) {
                child = child.getChildAt(0);
            }
            if (!(child instanceof ReferenceDataNode)) {
                continue;
            }
            if (!IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF.equals(child.getNodeType())) {
                continue;
            }
            return true; // yes
        }
        // Without a refined reference, a definition still counts as vendor specific if a BSW
        // module reference names it as such.
        return isReferencedByBSWModuleReference(moduleDefinition, IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF, status);
    }

    /**
     * Check if module definition container node is a standardized one.
     * @param moduleDefinition node to be checked as standardized module definition
     * @param status operation status
     * @return if container is standardized module definition then true otherwise false
     */
    public static boolean isStMD(ContainerSchemaNode moduleDefinition, OperationStatus status) {
        if (!IAutosarConstants.TYPE_MODULE_DEF.equals(moduleDefinition.getNodeType())) {
            return false; // not a module definition node
        }
        for (INode child : moduleDefinition.getChilds()) {
            // get first child of list reference to work off default
            if (child.getChildNumber() > 0) {
                child = child.getChildAt(0);
            }
            if (!(child instanceof ReferenceDataNode)) {
                continue;
            }
            if (!IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF.equals(child.getNodeType())) {
                continue;
            }
            return false; // no
        }
        // not a StMD if referenced as vendor specific module definition
        return !isReferencedByBSWModuleReference(moduleDefinition, IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF, status);
    }

    /**
     * Check if module definition container has a refined module definition reference.
     * @param moduleDef module definition container node to be checked
     * @return the reference node if found otherwise null
     */
    public static ReferenceDataNode hasRefinedModuleDef(ContainerSchemaNode moduleDef) {
        // Unlike isVSMD, every entry of a list child is checked, and the first matching reference
        // is returned.
        for (INode lst : moduleDef.getChilds()) {
            List<INode> childs = new ArrayList<INode>();
            if (lst instanceof ReferenceDataNode) {
                childs.add(lst);
            } else if (lst instanceof ListDataNode) {
                childs.addAll(lst.getChilds());
            }
            for (INode child : childs) {
                if (!((child instanceof ReferenceDataNode)
                      && IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF.equals(child.getNodeType())))
                {
                    continue;
                }
                return (ReferenceDataNode) child;
            }
        }
        return null;
    }

    /**
     * Get the refined module definition of a vendor specific module definition.
     * @param moduleDef module definition container node get refinement for
     * @param status operation status
     * @return standardized module definition if found otherwise null
     */
    public static ContainerSchemaNode getRefinedModuleDef(ContainerSchemaNode moduleDef, OperationStatus status) {
        for (INode lst : moduleDef.getChilds()) {
            List<INode> childs = new ArrayList<INode>();
            if (lst instanceof ListDataNode) {
                childs.addAll(lst.getChilds());
            }
            if (lst instanceof ReferenceDataNode) {
                childs.add(lst);
            }
            for (INode ref : childs) {
                if (!((ref instanceof ReferenceDataNode) && IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF.equals(ref.getNodeType()))) {
                    continue;
                }
                ReferenceDataNode refNode = (ReferenceDataNode) ref;
                try {
                    // The first matching reference decides; later ones are not looked at.
                    return (ContainerSchemaNode) refNode.getNode();
                } catch (InvalidOperationException ioex) {
                    status.addStatus(ioex.getStatus());
                    return null; // cannot help it
                }
            }
        }
        return null; // no refinement defined
    }

    /**
    * Set the refined (standardized) module definition to a given vendor specific module definition.
    * @param moduleDef module definition get refine set to
    * @param stMD standardized module definition to be set as refined
    * @param status operation status
    */
    public static void setRefinedModuleDef(ContainerSchemaNode moduleDef, ContainerSchemaNode stMD, OperationStatus status) {
        try {
            // The standardized definition is stored as its XPath, which the overload below writes
            // into the reference.
            setRefinedModuleDef(moduleDef, stMD.getPathOfNode("XPath"), status);
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }
    }

    /**
     * Set the refined (standardized) module definition to a given vendor specific module definition.
     * @param moduleDef module definition get refine set to
     * @param pathToStMD xpath expression to standardized module definition to be set as refined
     * @param status operation status
     */
    public static void setRefinedModuleDef(ContainerSchemaNode moduleDef, String pathToStMD, OperationStatus status) {
        ReferenceDataNode ref = null;
        INode listDataNode = null;
        for (INode child : moduleDef.getChilds()) {
            List<INode> childs = new ArrayList<INode>();
            if (child instanceof ListDataNode) {
                childs.addAll(child.getChilds());
            }
            if (child instanceof ReferenceDataNode) {
                childs.add(child);
            }
            // A list child with the refined reference name is kept as the preferred parent for a
            // newly created reference.
            if ((child instanceof ListDataNode)
                && IAutosarConstants.NAME_REFINED_MODULE_DEF_REF.equals(child.getName()))
            {
                listDataNode = child;
            }
            for (INode listChild : childs) {
                if ((listChild instanceof ReferenceDataNode)
                    && listChild.getNodeType().equals(IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF))
                {
                    ref = (ReferenceDataNode) listChild;
                    break;
                }
            }
        }
        // An existing refined reference is reused, so repeated calls overwrite its value instead
        // of adding references.
        if (ref == null) {
            try {
                ref = (ReferenceDataNode) ASDataModelFactory.INSTANCE.createNode(null,
                                                                                 ReferenceDataNode.class,
                                                                                 IAutosarConstants.TYPE_DATA_REFINED_MODULE_DEF_REF);
            } catch (InvalidOperationException ioex) {
                status.addStatus(ioex.getStatus());
                return;
            }
        }
        // The value is set before the new reference is attached. Only a reference with no parent
        // is attached, which keeps a reused one where it is.
        ref.setValue(pathToStMD, status);
        if (ref.getParent() == null) {
            if (listDataNode != null) {
                listDataNode.addChild(ref, status);
            } else {
                moduleDef.addChild(ref, status);
            }
        }
    }

    public static String[] getSupportedConfigVariantsAsStringArray(ContainerSchemaNode moduleDef) throws InvalidOperationException {
        // A ConfigVariant attribute on the definition overrides the range of the ConfigVariant
        // child and yields a single entry.
        String implCV = moduleDef.getAttributeValueAsString(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGVARIANT);
        if (implCV != null) {
            return new String[] {implCV};
        }

        ISchemaNode variantNode = (ISchemaNode) MapAdapter.getChild(moduleDef, IAutosarConstants.NAME_CONFIG_VARIANT);
        // Unlike getSupportedConfigVariants, this returns null when there is no ConfigVariant
        // child.
        if (variantNode == null) {
            return null;
        }
        return variantNode.getDataAttributeValueAsStringArray(IAttributeConstants.ATTR_RANGE);
    }

    public static ImplConfigClassAttribute.ConfigVariant[] getSupportedConfigVariants(ContainerSchemaNode moduleDef) {
        try {
            final ISchemaNode variantNode =
                (ISchemaNode) MapAdapter.getChild(moduleDef, IAutosarConstants.NAME_CONFIG_VARIANT);
            // This method never returns null; a missing child or a read error gives an empty
            // array.
            if (variantNode == null) {
                return new ImplConfigClassAttribute.ConfigVariant[0];
            }
            final String[] values = variantNode.getDataAttributeValueAsStringArray(IAttributeConstants.ATTR_RANGE);
            return ImplConfigClassAttribute.ConfigVariant.getFromStrings(values);

        } catch (InvalidOperationException ex) {
            return new ImplConfigClassAttribute.ConfigVariant[0];
        }
    }

    public static void setSupportedConfigVariants(ContainerSchemaNode moduleDef,
                                                  String[] variants,
                                                  String devault,
                                                  OperationStatus status)
    {
        // A failed lookup stops here before anything is created.
        ISchemaNode variantNode = (ISchemaNode) MapAdapter.getChild(moduleDef, IAutosarConstants.NAME_CONFIG_VARIANT, 0, status);
        if (!status.isOk()) {
            return;
        }
        // A missing ConfigVariant node is created as an enum parameter definition with a label and
        // added to the definition before its range is set.
        if (variantNode == null) {
            try {
                variantNode = (ISchemaNode) moduleDef.getFactory().createNode(IAutosarConstants.NAME_CONFIG_VARIANT,
                                                                              AbstractVariableSchemaNode.class, IAutosarConstants.TYPE_ENUM_PARAM_DEF);
            } catch (InvalidOperationException ioex) {
                status.addStatus(ioex.getStatus());
                return;
            }
            variantNode.setAttribute(IAttributeConstants.ATTR_LABEL, new String[] {"Config Variant"}, status);
            if (!status.isOk()) {
                return;
            }
            moduleDef.addChild(variantNode, status);
            if (!status.isOk()) {
                return;
            }
        }
        // The range is replaced as a whole on every call.
        variantNode.setDataAttribute(IAttributeConstants.ATTR_RANGE, variants, status);
        if (!status.isOk()) {
            return;
        }
        // A null or empty default leaves any existing default untouched.
        if ((devault != null) && (!"".equals(devault))) {
            variantNode.setDataAttribute(IAttributeConstants.ATTR_DEFAULT, new String[] {devault}, status);
            if (!status.isOk()) {
                return;
            }
        }
    }

    /**
     * Checks if the module definition provided with moduleDef supports
     * any variant postbuild.
     *
     * @param moduleDef module definition
     * @return true if a post build variant is supported
     * @throws InvalidOperationException if the supported variants cannot be read
     */
    public static boolean isVariantPostbuildSupported(ContainerSchemaNode moduleDef)
            throws InvalidOperationException
    {
        String[] supportedConfigVariants = ModuleDefinition.getSupportedConfigVariantsAsStringArray(moduleDef);
        // A definition with neither the attribute nor a ConfigVariant child counts as not
        // supporting post build.
        if (supportedConfigVariants == null) {
            return false;
        }
        boolean supportsVariantPostBuild = false;
        for (String scv : supportedConfigVariants) {
            // Only these three exact names count as post build variants; the comparison is case
            // sensitive.
            if (scv.equals("VariantPostBuild")
                || scv.equals("VariantPostBuildLoadable")
                || scv.equals("VariantPostBuildSelectable"))
            {
                supportsVariantPostBuild = true;
                break;
            }
        }
        return supportsVariantPostBuild;
    }
}
