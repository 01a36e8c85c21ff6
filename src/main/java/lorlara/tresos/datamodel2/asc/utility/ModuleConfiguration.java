package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Utility class to access all module configuration nodes.
 */
public class ModuleConfiguration extends AbstractASUtility {
    /**
     * Hide constructor.
     */
    private ModuleConfiguration() {
        super();
    }

    /**
     * Get all module configuration nodes.
     * In some rare cases status is not ok but also not null - use status to check for problems.
     * @param model data model
     * @param status operation status
     * @return list of configuration nodes and not null
     */
    public static List<ContainerDataNode> getAll(DataModel model, OperationStatus status) {
        // On failure this returns an empty list, even if some nodes were found, so callers must
        // check status rather than rely on the list size.
        List<ContainerDataNode> modConfs = new ArrayList<ContainerDataNode>();
        List<INode> allModConfs = ARElement.getAll(model, IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION, status);
        if (!status.isOk()) {
            return modConfs;
        }
        for (INode modConf : allModConfs) {
            // Nodes of the module configuration type that are not containers are skipped without
            // touching the status.
            if (modConf instanceof ContainerDataNode) {
                modConfs.add((ContainerDataNode) modConf);
            }
        }
        return modConfs;
    }

    /**
     * Get all module configuration nodes.
     * @param model data model
     * @param preConfigs flag indicating if preconfig nodes to be included
     * @param recommendedConfigs flag indicating if recomended config nodes to be included
     * @param status operation status
     * @return list of configuration nodes and not null
     * @deprecated use getAll() instead and filter the preconfig and recommendation nodes
     */
    @Deprecated
    public static List<ContainerDataNode> getAll(DataModel model,
                                         boolean preConfigs,
                                         boolean recommendedConfigs,
                                         OperationStatus status) {
        List<ContainerDataNode> allModConfs = getAll(model, status);
        return filterModuleConfigs(allModConfs, preConfigs, recommendedConfigs, status);
    }

    /**
     * Get all module configuration nodes that are bound to given module definition.
     *
     * NOTE! This also returns preconfig and recommended nodes that
     * have been wrongly assigned to the given module configs.
     * @param moduleDef module definition node to be used to search for nodes.
     * @param status operation status
     * @return list of configuration nodes and not null
     */
    public static List<ContainerDataNode> get(ISchemaNode moduleDef, OperationStatus status) {
        List<IDataNode> nodes = moduleDef.getBoundDataNodes(INode.FL_NONE);
        // The Vector is sized to the bound node count; nodes that are not containers are dropped.
        Vector<ContainerDataNode> modConfs = new Vector<ContainerDataNode>(nodes.size());
        for (INode node : nodes) {
            if (node instanceof ContainerDataNode) {
                modConfs.add((ContainerDataNode) node);
            }
        }
        return modConfs;
    }

    /**
     * Get a single module configuration node that is addressed by package and short name.
     * @param model data model
     * @param pkgName package name
     * @param configName module configuration short name
     * @param status operation status
     * @return module configuration node or null if not found or invalid input
     */
    public static ContainerDataNode get(DataModel model, String pkgName, String configName, OperationStatus status) {
        if ((model == null) || (pkgName == null) || (configName == null)) {
            return null;
        }
        INode node = ARElementInternal.get(model, pkgName, configName, status);
        if (!(node instanceof ContainerDataNode)) {
            return null;
        }
        // A container found under the same package and short name but of another type, such as a
        // preconfiguration, is rejected here.
        if (!IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(node.getNodeType())) {
            return null;
        }
        return (ContainerDataNode) node;
    }

    /**
     * Get a module configuration as parent of given data node.
     * Method can be used to get module config node of a given data node if possible.
     * @param child child data node to get parent module configuration for
     * @return module configuration node if found otherwise null
     */
    public static ContainerDataNode get(IDataNode child) {
        // The walk begins at the child itself, so a module configuration passed in is returned
        // unchanged; a null child yields null.
        INode parent = child;
        while (parent != null) {
            if (parent instanceof ContainerDataNode) {
                String type = parent.getNodeType();
                if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(type)) {
                    return (ContainerDataNode) parent;
                }
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Create a module configuration node.
     * @param moduleDef module definition
     * @param pkgName package name
     * @param configName name of module configuration
     * @param syncNode if true the sub schema deep tree is build as well
     * @param status operation status
     * @return new module configuration node if create or overwrite was successful
     */
    public static ContainerDataNode create(ISchemaNode moduleDef, String pkgName, String configName, boolean syncNode, OperationStatus status) {
        return createDataNode(moduleDef, pkgName, configName, ContainerDataNode.class, IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION, syncNode, status);
    }

    /**
     * Remove a module configuration and all of it's child elements recursively.
     * @param moduleConfig module configuration node to remove
     * @param status operation status
     */
    public static void remove(ContainerDataNode moduleConfig, OperationStatus status) {
        removeDataNode(moduleConfig, status);
    }

    /**
     * Get the preconfiguration node that is bound to given module configuration node.
     * If the module configuration node does not have a preconfiguration node assigned null is returned.
     * This may be on deprecated attributes - better use {@link #isReferencedByBSWModuleReference}.
     * @param moduleConfig module configuration
     * @param status operation status
     * @return preconfiguration node or null
     */
    @Deprecated
    public static ContainerDataNode getPreConfig(ContainerDataNode moduleConfig, OperationStatus status) {
        return getPreOrRecommendedConfig(moduleConfig, IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION, status);
    }

    /**
     * Get the recommendation node that is bound to given module configuration node.
     * If the module configuration node does not have a recommendation node assigned null is returned.
     * This may be on deprecated attributes - better use {@link #isReferencedByBSWModuleReference}.
     * @param moduleConfig module configuration
     * @param status operation status
     * @return recommendation node or null
     */
    @Deprecated
    public static ContainerDataNode getRecommendedConfig(ContainerDataNode moduleConfig, OperationStatus status) {
        return getPreOrRecommendedConfig(moduleConfig, IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION, status);
    }

    /**
     * Check if a module configuration is used as recommendation.
     * @param moduleConfig module configuration to be checked
     * @param status operation status
     * @return true if it is used by a recommendendation otherwise false
     * @deprecated use isConfigVariantNode() instead
     */
    @Deprecated
    public static boolean isRecommendedConfig(ContainerDataNode moduleConfig, OperationStatus status) {
        return isReferencedByBSWModuleReference(moduleConfig, IAutosarConstants.TYPE_DATA_RECOMMENDED_CONFIGURATION, status);
    }

    /**
     * Check if a module configuration is used as preconfig.
     * @param moduleConfig module configuration to be checked
     * @param status operation status
     * @return true if it is used as preconfig otherwise false
     * @deprecated use isConfigVariantNode() instead
     */
    @Deprecated
    public static boolean isPreConfig(ContainerDataNode moduleConfig, OperationStatus status) {
        return isReferencedByBSWModuleReference(moduleConfig, IAutosarConstants.TYPE_DATA_PRECONFIGURED_CONFIGURATION, status);
    }

    /**
     * Check if a module configuration is neither a pre- nor a recommended config.
     * @param moduleConfig module configuration
     * @param status operation status
     * @return true if it is not pre- or recommended config, otherwise false
     * @deprecated use !isConfigVariantNode()
     * to check if the config is a regular module configuration
     */
    @Deprecated
    public static boolean isModuleConfig(ContainerDataNode moduleConfig, OperationStatus status) {
        // Both checks may add problems to the same status; the result is only meaningful if status
        // stays ok.
        if (isPreConfig(moduleConfig, status)) {
            return false;
        }
        if (isRecommendedConfig(moduleConfig, status)) {
            return false;
        }
        return true;
    }

    /**
     * Get the name of the standardized module definition for a given module configuration.
     * @param moduleConfig module configuration
     * @param status operation status
     * @return name of the standardized module definition or null if no StMD exists for the given config.
     */
    public static String getStMDName(ContainerDataNode moduleConfig, OperationStatus status) {
        ContainerSchemaNode vsmd = ModuleDefinition.get(moduleConfig);
        if (vsmd == null) {
            return null;
        }
        if (ModuleDefinition.isStMD(vsmd, status)) {
            // The result is the name of the module definition's parent node, not of the module
            // definition itself.
            return vsmd.getParent().getName();
        }
        try {
            INode list = MapAdapter.getChild(vsmd, IAutosarConstants.NAME_REFINED_MODULE_DEF_REF);
            if (list == null) {
                return null;
            }
            ReferenceDataNode refined = null;
            // A refined reference list counts only if it holds exactly one entry; an empty list or
            // one with several entries yields null.
            if ((list instanceof ListDataNode) && (list.getChildNumber() == 1)) {
                refined = (ReferenceDataNode) list.getChildAt(0);
            } else if (list instanceof ReferenceDataNode) {
                refined = (ReferenceDataNode) list;
            }
            if (refined == null) {
                return null;
            }
            INode stmd = refined.getNode();
            if (stmd == null) {
                return null;
            }
            // As above, the name comes from the parent of the referenced standardized definition.
            return stmd.getParent().getName();
        } catch (InvalidOperationException ioex) {
            // Lookup failures are added to the caller's status and produce null instead of an
            // exception.
            status.addStatus(ioex.getStatus());
            return null;
        }
    }

    /**
     * Filter module configuration according to given criteria. If the filter flags prevent to collect nodes
     * a subset may be returned - use returned lists size to check that. null is never returned.
     * @param configs collection of module configurations to be filtered
     * @param preConfigs flag indicating if preconfig nodes to be included
     * @param recommendedConfigs flag indicating if recomended config nodes to be included
     * @param status operation status
     * @return list of all matching module configs
     * @deprecated use isConfigVariantNode() instead of isPreConfig etc.
     */
    @Deprecated
    private static List<ContainerDataNode> filterModuleConfigs(Collection<? extends ContainerDataNode> configs,
                                                               boolean preConfigs,
                                                               boolean recommendedConfigs,
                                                               OperationStatus status) {
        Vector<ContainerDataNode> ret = new Vector<ContainerDataNode>();
        // A null collection gives an empty list, never null.
        if (configs == null) {
            return ret; // nothing
        }
        for (ContainerDataNode config : configs) {
            // Each flag only excludes nodes: with both flags true every config is kept, and the
            // input order is kept.
            if (!preConfigs && isPreConfig(config, status)) {
                continue;
            }
            if (!recommendedConfigs && isRecommendedConfig(config, status)) {
                continue;
            }
            ret.add(config);
        }
        return ret;
    }

    /**
     * Get the node referenced with the given reference type by the BSW module description
     * of the given module configuration.
     * @param moduleConfig module configuration
     * @param refType type of the reference to follow
     * @param status operation status
     * @return referenced container node or null
     */
    @Deprecated
    private static ContainerDataNode getPreOrRecommendedConfig(ContainerDataNode moduleConfig,
                                                               String refType,
                                                               OperationStatus status) {
        // Without a BSW module description there is nothing to follow, so the result is null.
        ContainerDataNode bsw = BSWModuleDescription.get(moduleConfig, status);
        if (bsw == null) {
            return null;
        }
        ContainerSchemaNode modDef = ModuleDefinition.get(moduleConfig);
        INode found = null;
        try {
            // All children are scanned. If several carry the requested type, the last one found
            // wins.
            for (INode child : bsw.getChilds()) {
                if (!(child instanceof ReferenceDataNode)) {
                    continue;
                }
                // A vendor specific reference to another module definition ends the search with
                // null, even if a match of refType was already seen. If modDef is null, any such
                // reference ends it.
                if (IAutosarConstants.TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF.equals(child.getNodeType())) {
                    if (((ReferenceDataNode) child).getNode() != modDef) {
                        return null; // vsmd reference does not point to this module definition
                    }
                }
                ReferenceDataNode ref = (ReferenceDataNode) child;
                if (refType.equals(child.getNodeType())) {
                    found = ref.getNode();
                }
            }
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return null;
        }
        // A match of refType that is not a container node is treated as no match.
        if ((found != null) && (found instanceof ContainerDataNode)) {
            return (ContainerDataNode) found;
        }
        return null;
    }

    /**
     * Returns the selected ConfigVariant for the given moduleConfig or null if none could be fetched.
     * @param moduleConfig module configuration
     * @return selected config variant or null
     */
    public static ImplConfigClassAttribute.ConfigVariant getSelectedConfigVariant(ContainerDataNode moduleConfig) {
        try {
            final INode variantNode = MapAdapter.getChild(moduleConfig, IAutosarConstants.NAME_CONFIG_VARIANT);
            if (variantNode == null) {
                return null;
            }
            String value = variantNode.getValue();
            // The empty value is rejected here because valueOf would throw for it too.
            if ((value == null) || (value.isEmpty())) {
                return null;
            }
            return ImplConfigClassAttribute.ConfigVariant.valueOf(value);
        } catch (IllegalArgumentException ex) {
            return null;
        } catch (InvalidOperationException ex) {
            return null;
        }
    }

    /**
     * Sets the ConfigVariant of the moduleConfig to the supplied one.
     * (Does nothing if the moduleConfig does not have a  node for this (i.e., in a PreConfig))
     * @param moduleConfig module configuration
     * @param variant config variant to set
     * @param status operation status
     */
    public static void setSelectedConfigVariant(ContainerDataNode moduleConfig,
                                                ImplConfigClassAttribute.ConfigVariant variant,
                                                OperationStatus status)
    {
        final INode variantNode =
            MapAdapter.getChild(moduleConfig, IAutosarConstants.NAME_CONFIG_VARIANT, 0, status);
        // A missing or non-variable ConfigVariant child is ignored silently, with nothing added to
        // the status.
        if (!(variantNode instanceof VariableDataNode)) {
            return;
        }
        ((VariableDataNode) variantNode).setValue(variant.name(), status);
    }

    /**
     * Returns true if the given node is the ConfigVariant node of moduleConfig.
     * @param moduleConfig module configuration
     * @param node node to be checked
     * @return true if node is the ConfigVariant node of moduleConfig
     */
    public static boolean isConfigVariantNode(ContainerDataNode moduleConfig, INode node) {
        // The parent is compared by identity, so a ConfigVariant node under another module
        // configuration does not match.
        return (node != null)
               && (node.getParent() == moduleConfig)
               && IAutosarConstants.NAME_CONFIG_VARIANT.equals(node.getName());
    }


    /**
     * Reads the POST_BUILD_VARIANT_USED flag of the module configuration containing the given node.
     * @param node data node inside a module configuration
     * @param def value returned if the flag cannot be read
     * @return value of the flag or def
     */
    public static boolean isPostBuildVariantUsed(IDataNode node, boolean def) {
        ContainerDataNode modConf = get(node);

        try {
            INode pbVariantUsed = MapAdapter.getChild(modConf, "POST_BUILD_VARIANT_USED");

            // A missing flag, or a node that is not a variable, returns def instead of false.
            if (!(pbVariantUsed instanceof VariableDataNode)) {
                return def;
            }

            return ((VariableDataNode)pbVariantUsed).getValueAsBoolean();
        } catch (InvalidOperationException e) {
            return def;
        }
    }
}
