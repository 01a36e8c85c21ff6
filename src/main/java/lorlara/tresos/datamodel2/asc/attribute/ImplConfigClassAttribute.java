/*
 * Keeps, for each kind of configuration class (multiplicity, value, or the combined legacy kind),
 * an ordered mapping from configuration variant to configuration class, and stores it as a
 * schema-node attribute that is written to and read from XDM XML. Static helpers find a data
 * node's effective class in three steps: get the variant selected in the enclosing module
 * configuration, read this attribute on the bound schema node, then look the variant up. That
 * lookup falls back to the combined mapping and, for deprecated post-build variants, to
 * VariantPostBuild. Read-only checks, post-build changeability and earliest or latest class
 * queries are built on this lookup. setXMLContent and merge both fill instances through
 * addClassAndVariant, and removeType can drop one kind and delete the whole attribute once nothing
 * is left.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass.TYPE;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.attribute.AbstractAttribute;
import lorlara.tresos.datamodel2.data.attribute.GenericTreeObject;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImplConfigClassAttribute extends AbstractAttribute implements
        IGenericAttribute {
    /** The name of the attribute. */
    public final static String NAME = IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS;

    /**
     * XML attribute name for the combined BOTH kind. getXMLContent also uses it for any map that
     * contains VariantPostBuildSelectable.
     */
    public final static String ATTR_CONFIG_CLASS = "class"; // $NON-NLS-1$

    /**
     * getTypeTagName and setXMLContent both translate these names to MULTIPLICITY and VALUE;
     * changing one side alone breaks reading back stored files.
     */
    private static final String ATTR_CONFIG_CLASS_MULTIPLICITY = "mclass"; // $NON-NLS-1$
    private static final String ATTR_CONFIG_CLASS_VALUE = "vclass"; // $NON-NLS-1$

    /**
     * Element name of each child entry; the element text holds the variant name. setXMLContent
     * rejects any other child tag.
     */
    public static final String TAG = "v"; // $NON-NLS-1$

    public static final String NAMESPACE_PREFIX = "icc"; // $NON-NLS-1$

    public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/08/implconfigclass.xsd"; // $NON-NLS-1$

    /**
     * Outer key is the kind, inner map goes from variant to class. Both levels are LinkedHashMaps,
     * so insertion order decides the XML output order and the order of getValues. Inner maps are
     * created on demand by addClassAndVariant, and clone copies them one by one.
     */
    private LinkedHashMap<TYPE, LinkedHashMap<ConfigVariant, ConfigClass>> configClasses = new LinkedHashMap<>();

    /**
     * Variant names must match the XML text exactly, because setXMLContent parses them with
     * valueOf.
     */
    public enum ConfigVariant implements Comparable<ConfigVariant> {
        VariantPreCompile, VariantLinkTime, VariantPostBuild,
        /**
         * addClassAndVariant accepts these two only under the BOTH kind. The static getConfigClass
         * falls back to VariantPostBuild for them when they have no mapping of their own.
         */
        @Deprecated VariantPostBuildLoadable,
        @Deprecated VariantPostBuildSelectable;

        /**
         * Returns null instead of throwing for null or unknown input. Matching is case sensitive:
         * "VariantLinkTime" gives VariantLinkTime, "variantlinktime" gives null.
         */
        public static ConfigVariant getFromString(final String value) {
            try {
                if (value == null) {
                    return null;
                }
                return valueOf(value);
            } catch (final IllegalArgumentException ex) {
                return null;
            }
        }

        /**
         * Drops null and unknown entries but keeps the input order, so the result can be shorter
         * than the input. For example {"VariantPreCompile", "x"} gives [VariantPreCompile], and a
         * null array gives an empty array.
         */
        public static ConfigVariant[] getFromStrings(final String[] values) {
            final List<ConfigVariant> variants = new ArrayList<>();
            if (values != null) {
                for (final String value : values) {
                    final ConfigVariant variant = getFromString(value);
                    if (variant != null) {
                        variants.add(variant);
                    }
                }
            }
            return variants.toArray(new ConfigVariant[variants.size()]);
        }

        /**
         * Returns the variant selected in the module configuration that ModuleConfiguration finds
         * for the node.
         */
        public static ConfigVariant get(final IDataNode node) {
            final ContainerDataNode modConf = ModuleConfiguration.get(node);
            return ModuleConfiguration.getSelectedConfigVariant(modConf);
        }
    }

    /**
     * Declaration order counts: legacyGetLatestConfigClass, getLatestConfigClass and
     * getEarliestConfigClass compare classes with compareTo. Reordering the constants changes
     * which class is earliest or latest.
     */
    public enum ConfigClass implements Comparable<ConfigClass> {
        PublishedInformation, PreCompile, Link, PostBuild;

        /**
         * MULTIPLICITY and VALUE are the separate kinds. When either has no entry, getClass and
         * getValuePairs fall back to BOTH.
         */
        public enum TYPE {
            MULTIPLICITY, VALUE, @Deprecated BOTH
        }

        /**
         * A null node counts as editable. Otherwise the data model's ConfigTime decides, and
         * CONFIG_TIME_DEFAULT is used when the model has none.
         */
        public boolean isEditable(final IDataNode node) {
            if (node == null) {
                return true;
            }
            ConfigTime configTime = ConfigTime.get(node.getDataModel());
            if (configTime == null) {
                configTime = ConfigTime.CONFIG_TIME_DEFAULT;
            }
            return configTime.isEditable(this);
        }

        /**
         * A null class, for example with no attribute or no selected variant, means the value is
         * not read-only.
         */
        public static boolean isValueReadOnly(final IDataNode dataNode) {
            final ConfigClass configClass = getConfigClass(dataNode,
                    TYPE.VALUE);
            // only the value configuration class decides whether the value
            // is read only
            return (configClass != null) && !configClass.isEditable(dataNode);
        }

        /**
         * Maps each class to a fixed flag value. Both null and PublishedInformation give 0.
         */
        public static int getNodeFlagForClass(final ConfigClass configClass) {
            if (configClass == null) {
                return 0;
            }
            switch (configClass) {
                case PreCompile:
                    return 8192;
                case Link:
                    return 16384;
                case PostBuild:
                    return 32768;
                default:
                    return 0;
            }
        }

        /**
         * Maps each class to a fixed context flag value. Both null and PostBuild give 0.
         */
        public static int getNodeFlagForContext(
                final ConfigClass configClass) {
            if (configClass == null) {
                return 0;
            }
            switch (configClass) {
                case PreCompile:
                    return 49152;
                case Link:
                    return 32768;
                case PublishedInformation:
                    return 57344;
                default:
                    return 0;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getValues(final INode node)
            throws InvalidOperationException {
        // Reads the BOTH view. If no BOTH map is stored, this merges multiplicity and value by
        // variant, and the value class wins. Example: multiplicity {VariantPreCompile: PreCompile}
        // with value {VariantPreCompile: Link} gives ["Link"].
        final List<ConfigClass> classes = new ArrayList<>(
                getClasses(ConfigClass.TYPE.BOTH));
        final String[] result = new String[classes.size()];
        for (int i = 0; i < classes.size(); i++) {
            result[i] = classes.get(i).name();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return "IMPLEMENTATIONCONFIGCLASS"; // $NON-NLS-1$
    }

    public Set<TYPE> getTypes() {
        // Returns the map's live key set, in insertion order; merge iterates over it.
        return this.configClasses.keySet();
    }

    /**
     * A null type is stored as BOTH. A deprecated variant under any other kind adds
     * INVALID_VARIANT to status and returns null without storing anything, so status must be
     * non-null in that case. Otherwise the return value is the class previously mapped for that
     * kind and variant, or null; merge uses it to detect conflicts.
     */
    public ConfigClass addClassAndVariant(final ConfigVariant variant,
            final ConfigClass clazz, TYPE type, final OperationStatus status) {
        if (type == null) {
            type = ConfigClass.TYPE.BOTH;
        }

        final boolean isOldConfigVariant = variant == ConfigVariant.VariantPostBuildLoadable
                || variant == ConfigVariant.VariantPostBuildSelectable;
        if (isOldConfigVariant && type != ConfigClass.TYPE.BOTH) {
            status.addStatus(VariantOperationStatus
                    .INVALID_VARIANT(variant.name()));
            return null;
        }

        LinkedHashMap<ConfigVariant, ConfigClass> map = this.configClasses
                .get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            this.configClasses.put(type, map);
        }
        // Replacing an existing variant keeps its original position in the LinkedHashMap, so the
        // XML order stays the same.
        return map.put(variant, clazz);
    }

    /**
     * A stored map comes back read-only. A missing MULTIPLICITY or VALUE map falls back to the
     * whole BOTH map, or an empty map. A missing BOTH map is built as a mutable merged copy.
     */
    public Map<ConfigVariant, ConfigClass> getValuePairs(final TYPE type) {
        LinkedHashMap<ConfigVariant, ConfigClass> map = this.configClasses
                .get(type);
        if (map != null) {
            return Collections.unmodifiableMap(map);
        } else {
            switch (type) {
                case MULTIPLICITY:
                case VALUE:
                    // backwards compatibility
                    map = this.configClasses.get(TYPE.BOTH);
                    return (map != null) ? Collections.unmodifiableMap(map)
                            : Collections.emptyMap();
                case BOTH:
                    // BOTH is absent on this path, so these two calls cannot recurse back here.
                    // Each returns its stored map or an empty one, and putAll lets value entries
                    // overwrite multiplicity entries for the same variant.
                    final Map<ConfigVariant, ConfigClass> merge = new LinkedHashMap<>(
                            getValuePairs(ConfigClass.TYPE.MULTIPLICITY));
                    merge.putAll(getValuePairs(ConfigClass.TYPE.VALUE));
                    return merge;
            }
        }
        return Collections.emptyMap();
    }

    /**
     * A null variant gives null. Unlike getValuePairs, the fallback works per variant. Example:
     * VALUE holds {VariantPreCompile: PreCompile} and BOTH holds {VariantLinkTime: Link}; then
     * getClass(VariantLinkTime, VALUE) misses in VALUE and returns Link from BOTH.
     */
    public ConfigClass getClass(final ConfigVariant variant,
            final TYPE type) {
        if (variant == null) {
            return null;
        }

        final LinkedHashMap<ConfigVariant, ConfigClass> variantToClass = this.configClasses
                .get(type);
        ConfigClass cc = null;
        if (variantToClass != null) {
            cc = variantToClass.get(variant);
        }

        if (cc == null) {
            // A miss under BOTH ends with null; a miss under either specific kind is retried once
            // under BOTH.
            switch (type) {
                case MULTIPLICITY:
                case VALUE:
                    // backwards compatibility
                    return getClass(variant, ConfigClass.TYPE.BOTH);
                default:
                    return null;
            }
        }
        return cc;
    }

    /**
     * Returns a view of the values of getValuePairs, which is read-only when it comes from a
     * stored map.
     */
    public Collection<ConfigClass> getClasses(final TYPE type) {
        final Map<ConfigVariant, ConfigClass> map = getValuePairs(type);
        if (map != null) {
            return map.values();
        }
        return Collections.emptyList();
    }

    /**
     * Union of the variants over all kinds, in the order each variant first appears.
     */
    @Deprecated
    public Set<ConfigVariant> getVariants() {
        final Set<ConfigVariant> ret = new LinkedHashSet<>();
        for (final Map<ConfigVariant, ConfigClass> map : this.configClasses
                .values()) {
            ret.addAll(map.keySet());
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNsPrefix() {
        return NAMESPACE_PREFIX;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNsURL() {
        return NAMESPACE_URL;
    }

    /**
     * Returns null for a null node. It resolves the module configuration and its selected variant,
     * then defers to the schema-level overload with the node's bound schema node.
     */
    public static ConfigClass getConfigClass(IDataNode node, TYPE type) {
        if (node == null) {
            return null;
        }
        final ContainerDataNode moduleConfig = ModuleConfiguration.get(node);
        // The node that holds the configuration variant selection itself gets a class only when it
        // is a variable node that has a value; otherwise the result is null.
        if (ModuleConfiguration.isConfigVariantNode(moduleConfig, node)) {
            if (!(node instanceof VariableDataNode)
                    || !((VariableDataNode) node).hasValue()) {
                return null;
            }
        }
        final ConfigVariant selectedConfigVariant = ModuleConfiguration
                .getSelectedConfigVariant(moduleConfig);

        return getConfigClass(node.getBoundSchemaNode(),
                selectedConfigVariant, type);
    }

    /**
     * For a list schema, the class is read from its first child, the list content. For a choice, a
     * VALUE query becomes a MULTIPLICITY query on the first child.
     */
    public static ConfigClass getConfigClass(
            ISchemaNode schemaNode, final ConfigVariant configVariant,
            TYPE type) {
        // For list schema nodes the configuration class is taken from the
        // list content node.
        if (schemaNode == null) {
            return null;
        }
        // for a choice schema node the value class is the multiplicity class
        // of its first child
        if (schemaNode instanceof ChoiceSchemaNode) {
            // Example: asking for the VALUE class of a choice reads the first child's MULTIPLICITY
            // mapping. If the first child is not a schema node, the choice's own attribute is
            // queried with VALUE.
            if (ConfigClass.TYPE.VALUE.equals(type)) {
                final INode firstChild = schemaNode.getChildAt(0);
                if (firstChild instanceof ISchemaNode) {
                    schemaNode = (ISchemaNode) firstChild;
                    type = TYPE.MULTIPLICITY;
                }
            }
        } else if (schemaNode instanceof ListSchemaNode) {
            final INode firstChild = schemaNode.getChildAt(0);
            if (firstChild instanceof ISchemaNode) {
                schemaNode = (ISchemaNode) firstChild;
            }
        }
        // No attribute under NAME means no class.
        final IAttribute attr = schemaNode.getAttribute(NAME);
        if (attr == null) {
            return null;
        }
        if (attr instanceof ImplConfigClassAttribute) {
            // With no selected variant this attribute cannot be resolved, while the legacy path
            // below needs no variant.
            if (configVariant == null) {
                return null;
            }
            ConfigClass clazz = ((ImplConfigClassAttribute) attr)
                    .getClass(configVariant, type);
            // Deprecated post-build variants with no mapping of their own reuse the
            // VariantPostBuild mapping for the same kind.
            if (clazz == null
                    && (ConfigVariant.VariantPostBuildSelectable == configVariant
                            || ConfigVariant.VariantPostBuildLoadable == configVariant)) {
                clazz = ((ImplConfigClassAttribute) attr)
                        .getClass(ConfigVariant.VariantPostBuild, type);
            }
            return clazz;
        } else {
            // An attribute stored under NAME but of another type is read as a list of class names.
            return legacyGetLatestConfigClass(schemaNode);
        }
    }

    /**
     * Picks the latest class in declaration order among the names that parse. Null entries and
     * unknown names are skipped, and a failed attribute query gives null. Example: {"PreCompile",
     * "PostBuild", "Foo"} gives PostBuild.
     */
    private static ConfigClass legacyGetLatestConfigClass(
            final ISchemaNode schemaNode) {
        try {
            final String[] classes = schemaNode
                    .getAttributeValueAsStringArray(NAME);
            if (classes == null) {
                return null;
            }
            ConfigClass configClass = null;
            for (final String clazz : classes) {
                if (clazz != null) {
                    try {
                        final ConfigClass cc = ConfigClass.valueOf(clazz);
                        if (cc != null) {
                            if (configClass == null) {
                                configClass = cc;
                            } else if (cc.compareTo(configClass) > 0) {
                                configClass = cc;
                            }
                        }
                    } catch (final IllegalArgumentException e) {
                        // ignore
                    }
                }
            }
            return configClass;
        } catch (final InvalidOperationException e) {
            return null;
        }
    }

    /**
     * Tells if the specified data node is in a non-fixed container that allows
     * changes in post-build phase
     *
     * @param dataNode
     *            The node for which to check.
     *
     * @throws InvalidOperationException
     *             If the query to the node fails.
     */
    public static boolean isInNonFixedPostbuildChangeableContainer(
            final IDataNode dataNode) throws InvalidOperationException {
        // False for a null node or when no enclosing post-build changeable container exists.
        // Otherwise the result is true unless that container has PostBuildFixedAttribute set.
        if (dataNode == null) {
            return false;
        }
        final IDataNode pbcContainer = getNextPostbuildChangeableContainer(
                dataNode);
        if (pbcContainer == null) {
            return false;
        }
        return !PostBuildFixedAttribute.isSet(pbcContainer);
    }

    /**
     * The node must not be null. The schema's post-build changeable flag is checked first, and a
     * failed query returns false without looking at the class. Otherwise the multiplicity class of
     * the selected variant decides, and only PostBuild counts.
     */
    public static boolean isPostBuildChangeable(final IDataNode node) {
        final ISchemaNode schema = node.getBoundSchemaNode();
        if (schema == null) {
            return false;
        }
        try {
            if (schema.getAttributeValueAsBoolean(
                    IAutosarConstants.ATTR_POSTBUILDCHANGEABLE)) {
                return true;
            }
        } catch (final InvalidOperationException ex) {
            return false;
        }
        // without the postbuild changeable flag fall back to the
        // configuration class
        final ConfigClass cc = getConfigClass(node,
                TYPE.MULTIPLICITY);
        // if the multiplicity is set to post build, the node has to be
        // editable.
        if (cc == ConfigClass.PostBuild) {
            return true;
        }
        return false;
    }

    /**
     * Tells if the specified data node is not changeable in post-build phase
     *
     * @param dataNode
     *            The node for which to check.
     *
     * @throws InvalidOperationException
     *             If the query to the node fails.
     */
    public static boolean isPostBuildFixed(final IDataNode dataNode)
            throws InvalidOperationException {
        // Lists get extra checks before the container search. A list is not fixed when its content
        // schema is post-build changeable or of multi-config type, or when the list's multiplicity
        // or value class is PostBuild.
        if (dataNode instanceof ListDataNode) {
            final ISchemaNode boundSchemaNode = dataNode.getBoundSchemaNode();
            final INode schemaChild = boundSchemaNode.getChildAt(0);
            // allow post build changing of values for list nodes if list
            // content is post build changeable or is a multi configuration
            // container
            if ((schemaChild instanceof ISchemaNode)
                    && (schemaChild.getAttributeValueAsBoolean(
                            IAutosarConstants.ATTR_POSTBUILDCHANGEABLE)
                            || IAutosarConstants.TYPE_MULTI_CONFIG
                                    .equals(schemaChild.getNodeType()))) {
                return false;
            } else {
                // getConfigClass reads a list's class from its content schema node, so these two
                // calls see the content's mapping.
                final ConfigClass mConfigClass = getConfigClass(dataNode,
                        TYPE.MULTIPLICITY);
                final ConfigClass vConfigClass = getConfigClass(dataNode,
                        TYPE.VALUE);
                if ((mConfigClass == ConfigClass.PostBuild)
                        || (vConfigClass == ConfigClass.PostBuild)) {
                    return false;
                }
            }
        }
        // Inside a post-build changeable container, the container's PostBuildFixedAttribute
        // decides. Non-list nodes go straight to this step.
        final IDataNode pbcContainer = getNextPostbuildChangeableContainer(
                dataNode);
        if (pbcContainer != null) {
            return PostBuildFixedAttribute.isSet(pbcContainer);
        }
        // nodes outside post-build-changeable containers are not changeable in
        // post-build phase
        return true;
    }

    /**
     * Walks from the node itself up through its parents while they are data nodes, and checks only
     * container and choice nodes, not list nodes. It returns the first one whose multiplicity
     * class is PostBuild. It also returns the first one whose container or choice schema sits
     * directly under a list schema and is either flagged post-build changeable or of multi-config
     * type. Attribute query failures are passed on to the caller.
     */
    public static IDataNode getNextPostbuildChangeableContainer(
            final IDataNode dataNode) throws InvalidOperationException {
        // search for a PB changeable parent node (where the given dataNode is
        // modifiable)
        for (INode parent = dataNode; parent instanceof IDataNode; parent = parent
                .getParent()) {
            // container nodes only (not list entries)
            if ((parent instanceof ContainerDataNode)
                    || (parent instanceof ChoiceDataNode)) {
                // multiplicity of the node itself is postbuild?
                if (getConfigClass((IDataNode) parent,
                        ConfigClass.TYPE.MULTIPLICITY) == ConfigClass.PostBuild) {
                    // The multiplicity check comes first and applies wherever the node sits in the
                    // schema.
                    return (IDataNode) parent;
                } else {
                    // check this parent node itself
                    final ISchemaNode schemaNode = ((IDataNode) parent)
                            .getBoundSchemaNode();
                    // parent node has to be a container!
                    // -> either preconfigured post-build container
                    if (((schemaNode instanceof ContainerSchemaNode)
                            || (schemaNode instanceof ChoiceSchemaNode))
                            && (schemaNode
                                    .getParent() instanceof ListSchemaNode)
                            && (schemaNode.getAttributeValueAsBoolean(
                                    IAutosarConstants.ATTR_POSTBUILDCHANGEABLE)
                                    // or multi config container
                                    || IAutosarConstants.TYPE_MULTI_CONFIG
                                            .equals(
                                                    schemaNode.getNodeType()))) {
                        // All three schema conditions must hold: container or choice schema, a
                        // list schema parent, and either the flag or the multi-config type.
                        return (IDataNode) parent;
                    }
                }
            }
        }
        // dataNode is no postbuild changeable container itself and is not
        // contained in one -> so it is also not affected by postbuild
        // configuration.
        return null;
    }

    /**
     * Returns the configuration classes which can be set below and including
     * the given node.
     *
     * @param node
     *            the container node to get config classes from
     * @param recursive
     *            if true, also the children of the given node will be searched
     *            for config class attributes
     * @return the collected config classes (mutable)
     */
    public static Set<ConfigClass> getConfigClasses(
            final IDataNode node, final boolean recursive) {
        // The EnumSet is mutable and iterates in declaration order.
        final Set<ConfigClass> configClasses = EnumSet
                .noneOf(ConfigClass.class);
        collectConfigClasses(node, configClasses, recursive);
        return configClasses;
    }

    /**
     * Collects every class from the node's attribute over all kinds and variants, not only the
     * selected variant. Nodes without a bound schema add nothing and are not descended into.
     */
    private static void collectConfigClasses(final IDataNode node,
            final Set<ConfigClass> configClasses, final boolean recursive) {
        final ISchemaNode schemaNode = node.getBoundSchemaNode();
        if (schemaNode == null) {
            return;
        }
        final IAttribute attr = schemaNode.getAttribute(NAME);
        if (attr instanceof ImplConfigClassAttribute) {
            ((ImplConfigClassAttribute) attr)
                    .collectConfigClasses(configClasses);
        }
        // Recursion stops once all four ConfigClass constants are in the set, because nothing more
        // can be added.
        if (recursive && (configClasses.size() != 4)) {
            for (final INode child : node.getChilds()) {
                if (!(child instanceof IDataNode)) {
                    continue;
                }
                try {
                    // Children that are optional or are lists with a minimum of 0 are skipped,
                    // together with their subtrees, as are children whose query fails.
                    if (AttributeUtility.isOptional(child)
                            || ((child instanceof ListDataNode) && child
                                    .getAttributeValueAsLong(
                                            IAttributeConstants.ATTR_MIN) == 0)) {
                        continue;
                    }
                } catch (final InvalidOperationException ex) {
                    continue;
                }
                collectConfigClasses((IDataNode) child, configClasses,
                        recursive);
            }
        }
    }

    /**
     * Includes the classes under every kind, BOTH included.
     */
    private void collectConfigClasses(final Set<ConfigClass> collector) {
        for (final Map<ConfigVariant, ConfigClass> map : this.configClasses
                .values()) {
            collector.addAll(map.values());
        }
    }

    /**
     * Tells if the specified schema node does or may have the implementation
     * configuration class attribute.
     *
     * @param node
     *            The schema node to check.
     *
     * @return True if the schema node does or may have the attribute, otherwise
     *         false.
     */
    public static boolean mayHaveAttrBefore42(final ISchemaNode node) {
        // Choice schema nodes and null give false. A container qualifies only as an instance
        // reference definition of either type; any other node depends on whether attribute
        // properties are declared for NAME.
        if ((node == null) || (node instanceof ChoiceSchemaNode)) {
            return false;
        }
        if (node instanceof ContainerSchemaNode) {
            // instance reference containers carry the attribute themselves
            return IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF
                    .equals(node.getNodeType())
                    || IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL
                            .equals(node.getNodeType());
        }
        // any other node: if the attribute is declared for it
        return node.getAttributeProperties(NAME) != null;
    }

    /**
     * For a choice data node, the first child is tried first; if it cannot be post-build, the
     * choice's own schema decides. A node with no bound schema gives true. A missing attribute, or
     * one that is not an ImplConfigClassAttribute, gives false.
     */
    public static boolean canBePostBuild(final IDataNode node) {
        // get rid of option choice wrapper
        if (node instanceof ChoiceDataNode) {
            final List<INode> children = node.getChilds();
            if (!children.isEmpty()) {
                if (children.get(
                        0) instanceof IDataNode && canBePostBuild((IDataNode) children.get(0))) {
                    return true;
                }
            }
        }
        final ISchemaNode schemaNode = node.getBoundSchemaNode();
        if (schemaNode != null) {
            final IAttribute attr = schemaNode.getAttribute(NAME);
            if (!(attr instanceof ImplConfigClassAttribute)) {
                return false;
            }
            return ((ImplConfigClassAttribute) attr).canBePostBuild();
        }
        return true;
    }

    /**
     * True if any kind maps any variant to PostBuild, whatever variant is selected.
     */
    private boolean canBePostBuild() {
        for (final Map<ConfigVariant, ConfigClass> maps : this.configClasses
                .values()) {
            if (maps.containsValue(ConfigClass.PostBuild)) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GenericTreeObject getXMLContent(final ContentType ct,
            final boolean ignoreValidationProblems)
                    throws IllegalStateException {
        // Writes one TAG child per kind and variant, in insertion order. The child's text is the
        // variant name and it carries one attribute named after the kind. Example: VALUE
        // {VariantPreCompile: PreCompile} becomes a child "VariantPreCompile" with
        // vclass="PreCompile".
        if (XDMParserFactory.CONTENT_TYPE_XDM.equalsType(ct)) {
            final GenericTreeObject result = new GenericTreeObject(NAME, null);
            for (final TYPE type : this.configClasses.keySet()) {
                final LinkedHashMap<ConfigVariant, ConfigClass> map = this.configClasses
                        .get(type);
                String tagName = getTypeTagName(type);
                // legacy variants are stored with the combined class tag
                if (map.keySet().contains(
                        ConfigVariant.VariantPostBuildSelectable)) {
                    // A map that holds VariantPostBuildSelectable is written with the combined
                    // name even when stored under another kind, as after removeType moves the
                    // combined map. setXMLContent then reads those entries back as BOTH.
                    tagName = ATTR_CONFIG_CLASS;
                }
                for (final ConfigVariant variant : map.keySet()) {
                    final ConfigClass clazz = map.get(variant);
                    final GenericTreeObject child = new GenericTreeObject(TAG,
                            variant.name());
                    child.addAttrib(tagName, clazz.name());
                    result.addChild(child);
                }
            }
            return result;
        } else {
            // Content types other than XDM are rejected.
            throw new IllegalStateException(
                    "only xdm is supproted to store the configClasses");
        }
    }

    /**
     * BOTH, and any kind not listed, uses the combined attribute name.
     */
    private String getTypeTagName(final TYPE type) {
        switch (type) {
            case MULTIPLICITY:
                return ATTR_CONFIG_CLASS_MULTIPLICITY;
            case VALUE:
                return ATTR_CONFIG_CLASS_VALUE;
            default:
                return ATTR_CONFIG_CLASS;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setXMLContent(final GenericTreeObject content,
            final IXMLParser parser, final OperationStatus status)
                    throws IllegalStateException {
        // Each child must be a TAG element. An unknown tag or attribute name adds a status entry
        // and stops reading, and entries added before that stay in place.
        try {
            for (final GenericTreeObject child : content.getChilds()) {
                final String xmlTag = child.getName();
                if (!TAG.equals(xmlTag)) {
                    status.addStatus(XDMOperationStatus.UNKNOWN_TAG(
                            parser.getFile(), parser.getLine(), xmlTag));
                    return;
                }
                // valueOf is case sensitive. An unknown variant or class name throws
                // IllegalArgumentException, which the handler at the end reports.
                final ConfigVariant configVariant = ConfigVariant
                        .valueOf(child.getValue());
                final HashMap<String, String> attribs = child.getAttribs();
                // One child can carry several attributes, for example both mclass and vclass,
                // which adds one entry per kind. Because attribs is a HashMap, the order of those
                // kinds does not follow the document.
                for (final String attrName : attribs.keySet()) {
                    final String attrValue = attribs.get(attrName);
                    final TYPE type;
                    switch (attrName) {
                        case ATTR_CONFIG_CLASS_MULTIPLICITY:
                            type = TYPE.MULTIPLICITY;
                            break;
                        case ATTR_CONFIG_CLASS_VALUE:
                            type = TYPE.VALUE;
                            break;
                        case ATTR_CONFIG_CLASS:
                            type = TYPE.BOTH;
                            break;
                        default:
                            status.addStatus(XDMOperationStatus
                                    .INVALID_ATTRIBUTE(parser.getFile(),
                                            parser.getLine(), attrName, xmlTag));
                            return;
                    }
                    final ConfigClass configClass = ConfigClass
                            .valueOf(attrValue);
                    // A deprecated variant under mclass or vclass is rejected here, and the check
                    // below then ends reading.
                    addClassAndVariant(configVariant, configClass, type, status);
                    if (!status.isOk()) {
                        return; // if an error occurred, stop
                    }
                }
            }
        } catch (final IllegalArgumentException ex) {
            // Reports parse failures with the element name in both name fields and the exception
            // message.
            status.addStatus(XDMOperationStatus.INVALID_ATTRIBUTE_EXCEPTION(
                    parser.getFile(), parser.getLine(), content.getName(),
                    content.getName(), ex.getMessage()));
        }
    }
    
    /**
     * Returns the later of the multiplicity and value classes in declaration order, or the one
     * that is not null, or null if both are null. Example: multiplicity PreCompile and value
     * PostBuild give PostBuild.
     */
    public static ConfigClass getLatestConfigClass(IDataNode node) {
        final ConfigClass mcc = getConfigClass(node,
                TYPE.MULTIPLICITY);
        final ConfigClass vcc = getConfigClass(node,
                TYPE.VALUE);
        if (mcc == null) {
            return vcc;
        }
        if (vcc == null) {
            return mcc;
        }

        if (mcc.compareTo(vcc) >= 0) {
            return mcc;
        }
        return vcc;
    }
    
    /**
     * Mirror of getLatestConfigClass: multiplicity PreCompile and value PostBuild give PreCompile.
     * When both are equal, the value class is returned, which is the same constant.
     */
    public static ConfigClass getEarliestConfigClass(IDataNode node) {
        final ConfigClass mcc = getConfigClass(node,
                TYPE.MULTIPLICITY);
        final ConfigClass vcc = getConfigClass(node,
                TYPE.VALUE);
        if (mcc == null) {
            return vcc;
        }
        if (vcc == null) {
            return mcc;
        }

        if (mcc.compareTo(vcc) < 0) {
            return mcc;
        }
        return vcc;
    }

    @Override
    public Object clone() {
    	// super.clone leaves both objects sharing one configClasses map, so the outer map is
    	// replaced and each inner map copied. Adding a mapping to the clone then leaves the
    	// original unchanged; the enum values themselves can be shared.
    	final ImplConfigClassAttribute clone = (ImplConfigClassAttribute) super.clone();
    	clone.configClasses = new LinkedHashMap<>();
    	for (final Map.Entry<TYPE, LinkedHashMap<ConfigVariant, ConfigClass>> entry : this.configClasses.entrySet()) {
    		clone.configClasses.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
    	}
    	return clone;
    }

    /**
     * Accepts both data and schema nodes: variable data nodes, variable schema nodes, and instance
     * reference container schema nodes of either type.
     */
    public static boolean canHaveValueConfigClass(final INode node) {
        // nodes that can hold a value and instance reference containers
        if (node instanceof VariableDataNode) {
            return true;
        }
        if (node instanceof ContainerSchemaNode) {
            final String nodeType = node.getNodeType();
            if (IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(nodeType)
                    || IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL.equals(nodeType)) {
                return true;
            }
        }
        if (node instanceof AbstractVariableSchemaNode) {
            return true;
        }
        return false;
    }

    /**
     * Optional nodes qualify. A failed optionality query returns false, even for list or choice
     * content. Any other node qualifies only when its parent is a list or choice, schema or data.
     */
    public static boolean canHaveMultiplicityConfigClass(final INode node) {
        // to be able to *have* a multiplicity configuration class, we have to
        // be *optional* (and not fixed mandatory)
        try {
            if (AttributeUtility.isOptional(node)) {
                return true;
            }
        } catch (final InvalidOperationException ex) {
            return false;
        }

        // otherwise only list and choice content
        return node.getParent() instanceof ListSchemaNode
                || node.getParent() instanceof ListDataNode
                || node.getParent() instanceof ChoiceSchemaNode
                || node.getParent() instanceof ChoiceDataNode;
    }

    /**
     * Copies every kind and variant of mergeAttr into this attribute, in mergeAttr's order, and
     * stops as soon as status reports an error.
     */
    public void merge(ImplConfigClassAttribute mergeAttr, OperationStatus status) {
		for (TYPE type : mergeAttr.getTypes()) {
			final Map<ConfigVariant, ConfigClass> variantToClass = mergeAttr.getValuePairs(type);
			for (final ConfigVariant variant : variantToClass.keySet()) {
				final ConfigClass clazz = variantToClass.get(variant);
				ConfigClass existing = this.addClassAndVariant(variant, clazz, type, status);
				if (!status.isOk()) {
					return;
				}
				// The new class has already replaced the old one; a differing earlier class is
				// reported as DUPLICATE_CLASS_MAPPING, and merging goes on.
				if (existing != null && existing != clazz) {
					status.addStatus(VariantOperationStatus.DUPLICATE_CLASS_MAPPING(variant.name(), clazz.toString()));
				}
			}
		}
	}
    
    /**
     * Drops one kind from the node's attribute. Any other attribute type under NAME is left
     * untouched.
     */
    public static void removeType(INode node, TYPE value, OperationStatus status) {
    	final IAttribute attr = node.getAttribute(NAME);
    	if (attr instanceof ImplConfigClassAttribute) {
    		final ImplConfigClassAttribute icc = (ImplConfigClassAttribute) attr;
  
    		icc.configClasses.remove(value);
    		
    		// When a specific kind is removed, the combined map is moved to the other kind unless
    		// that kind already has its own map, in which case the combined map is dropped.
    		// Example: BOTH {VariantPreCompile: Link} with VALUE removed becomes MULTIPLICITY
    		// {VariantPreCompile: Link}.
    		LinkedHashMap<ConfigVariant, ConfigClass> legacy  = icc.configClasses.get(TYPE.BOTH);
    		if(legacy != null && value != TYPE.BOTH) {
    			icc.configClasses.remove(TYPE.BOTH);
    			TYPE targetType = value == TYPE.MULTIPLICITY ? TYPE.VALUE : TYPE.MULTIPLICITY;
    			icc.configClasses.putIfAbsent(targetType, legacy);
    		}
    		
    		// Once no kind is left, the attribute itself is removed from the node.
    		if(icc.configClasses.isEmpty()) {
    			node.removeAttribute(NAME, status);
    		}
    	}
    }
}
