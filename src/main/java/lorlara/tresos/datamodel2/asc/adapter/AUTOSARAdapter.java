/*
 * Reacts to node events in the AUTOSAR data model by checking changes before they apply and
 * adjusting nodes after they apply. operationPre sends parent changes, child additions, child
 * removals and attribute sets to static checks, which append problems to the shared
 * OperationStatus. When an enumeration literal definition is added or removed, those checks also
 * update the parent's Range attribute and its HTML-escaped DESC text to match; when Range itself
 * is set, literal children are added or removed to fit it. operationPost marks new auto-capable
 * variable data nodes as auto, passes configuration-variant value changes to ConfigTime, and
 * removes VARIANTS attributes that are not allowed. The adapter keeps no state between events.
 */
package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ShortName;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.parser.ASAttribHelper;
import lorlara.tresos.datamodel2.asc.utility.ASAttribUtility;
import lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NewDataNodeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.events.ParentChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.events.ValueChangeNodeEvent;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.SimpleNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.ASPathOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Holds no instance fields, and every helper except handleAutoAttribute is static. The string
 * constants are HTML-escaped fragments used to build the range list that is appended to an
 * enumeration parameter's DESC text.
 */
public class AUTOSARAdapter extends AbstractNodeAdapter {

    /**
     * Marker searched for in an existing DESC to tell whether the range header was already added;
     * it appears literally inside HTML_RANGE_DESC.
     */
    private static final String RANGE = "Range:";
    private static final String STRING_DESC = "DESC";
    private static final String HTML_RANGE_DESC = "\n&lt;p&gt;Range:&lt;/p&gt; &lt;ul&gt;\n";
    /**
     * Closes the range list; setLiteralDescToEnumDesc also splits on it to strip the closing tag
     * before appending another item.
     */
    private static final String HTML_FINAL_END_DESC = "&lt;/ul&gt;\n";
    private static final String HTML_END_DESC = "&lt;/li&gt;\n";
    private static final String HTML_BEGIN_DESC = "&lt;li&gt;";

    public AUTOSARAdapter() {
        super();
    }

    public int getEventMask() {
        return 1086;
    }

    /**
     * Returns true; that fits the class, which carries no per-instance state.
     */
    public boolean isSingleton() {
        return true;
    }

    /**
     * Runs before the change is applied. Each branch only appends entries to status and does not
     * veto the change directly; event types not listed here are ignored.
     */
    public void operationPre(INodeEvent event, OperationStatus status) {
        if (event instanceof ParentChangeNodeAdaptionEvent) {
            ParentChangeNodeAdaptionEvent pcnae = (ParentChangeNodeAdaptionEvent) event;
            // checks derived attributes in case of node move
            INode node = pcnae.getNode();
            // A moved node is checked only when it is a variable schema node, because only those
            // carry the derived and calculation attributes.
            if (node instanceof AbstractVariableSchemaNode) {
                checkDerivedParamType(node, status);
            }
        } else if (event instanceof ChildAddNodeEvent) {
            ChildAddNodeEvent cane = (ChildAddNodeEvent) event;
            handleChildAdd(event.getNode(), cane.getChildNode(), cane.getNodeFlags(), status);
        } else if (event instanceof ChildRemoveNodeEvent) {
            handleChildRemove(event.getNode(), ((ChildRemoveNodeEvent) event).getChildNode(), status);
        } else if (event instanceof AttributeSetNodeEvent) {
            handleAttributeSet(event.getNode(), ((AttributeSetNodeEvent) event).getAttribute(), status);
        }
    }

    /**
     * Runs after the change is applied, so the node already holds its new value or attribute when
     * these handlers read it.
     */
    public void operationPost(INodeEvent event, OperationStatus status) {
        if (event instanceof NewDataNodeNodeAdaptionEvent) {
            NewDataNodeNodeAdaptionEvent ndnnae = (NewDataNodeNodeAdaptionEvent) event;
            handleAutoAttribute(ndnnae.getSchemaNode(), ndnnae.getDataNode(), status);
        } else if (event instanceof ValueChangeNodeEvent) {
            INode node = event.getNode();
            // Only a variable data node with the config-variant name, sitting directly under a
            // module-configuration container, counts as a configuration variant change.
            if (node instanceof VariableDataNode && IAutosarConstants.NAME_CONFIG_VARIANT.equals(node.getName())) {
                // Config variant has changed
                INode parent = node.getParent();
                if (parent instanceof ContainerDataNode &&
                        IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(parent.getNodeType())) {
                    // Both the old and the new string are converted, so ConfigTime can compare the
                    // variant it moves from with the variant it moves to.
                    ImplConfigClassAttribute.ConfigVariant oldVariant = ImplConfigClassAttribute.ConfigVariant
                            .getFromString(((ValueChangeNodeEvent) event).getOldValue());
                    ImplConfigClassAttribute.ConfigVariant newVariant = ImplConfigClassAttribute.ConfigVariant
                            .getFromString(((ValueChangeNodeEvent) event).getValue());
                    ConfigTime.handleConfigTimeChanged((ContainerDataNode) parent, oldVariant, newVariant, status);
                    if (!status.isOk()) {
                        return;
                    }
                }
            }

        } else if (event instanceof AttributeSetNodeEvent) {
            INode node = event.getNode();

            IAttribute attribute = ((AttributeSetNodeEvent) event).getAttribute();
            // A VARIANTS attribute is removed again when it has the wrong attribute class or when
            // VariantAttribute.mayHaveVariants rejects the node. In both cases the reason is added
            // to status first, so the message comes before any removal result.
            if ("VARIANTS".equals(attribute.getName())) {
                // variant handling
                if (!(attribute instanceof VariantAttribute)) {
                    status.addStatus(VariantOperationStatus.INVALID_TYPE());
                    node.removeAttribute("VARIANTS", status);
                } else if (!VariantAttribute.mayHaveVariants(event.getNode(), false, true, true)) {
                    status.addStatus(VariantOperationStatus.REMOVING_VARIANT_ATTRIBUTE(event.getNode()));
                    node.removeAttribute("VARIANTS", status);
                }
            }
        }
    }

    /**
     * Handles the auto attribute. the node which has the auto attribute can not
     * contain any data
     *
     * @param schemaNode
     *            the schema node (must be a variable schema node here)
     * @param dataNode
     *            the data node
     * @param status
     *            the status
     */
    private void handleAutoAttribute(ISchemaNode schemaNode, IDataNode dataNode, OperationStatus status) {
        // Exits early unless all of these hold: the schema is a variable schema node, the data
        // node is a VariableDataNode, the schema's ATTR_WITH_AUTO is true, and the schema is not
        // read-only.
        if (!(schemaNode instanceof AbstractVariableSchemaNode)) {
            return;
        }
        if (!(dataNode instanceof VariableDataNode)) {
            return;
        }
        try {
            if (!schemaNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_WITH_AUTO)) {
                return;
            }
            if (AttributeUtility.isReadOnly(schemaNode)) {
                return;
            }
        } catch (InvalidOperationException ex) {
            // Failures reading the schema attributes go to ErrorLog rather than to status, so the
            // caller's status stays unaffected.
            ErrorLog.INSTANCE.log(ex.getStatus());
            return;
        }

        // clear the value and mark the node as auto
        ((VariableDataNode) dataNode).setValue("", status);
        if (!status.isOk()) {
            return;
        }
        dataNode.setAttribute(IAttributeConstants.ATTR_AUTO, new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE },
                status);

    }

    /**
     * Checks derived param type
     *
     * @param node
     *            the node
     * @param status
     *            the status
     */
    private static void checkDerivedParamType(INode node, OperationStatus status) {
        // Determine if param is supposed to be derived:_______
        IAttribute derived = node.getAttribute(IAutosarConstants.ATTR_DERIVED);
        // After this block, derived is non-null only when the attribute exists and evaluates to
        // true; an absent attribute and an explicit false are both treated as not derived.
        try {
            // we only interpret false attributes, true is the default
            if ((derived != null) && !node.getAttributeValueAsBoolean(IAutosarConstants.ATTR_DERIVED)) {
                derived = null;
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
        IAttribute calcLang = node.getAttribute(IAutosarConstants.ATTR_CALCULATION_LANGUAGE);
        IAttribute calcForm = node.getAttribute(IAutosarConstants.ATTR_CALCULATION_FORMULA);

        // For a non-derived parameter only one violation is reported: if both calculation
        // attributes are present, only the language is named because of the else-if.
        if (derived == null) {
            // param is not derived:______________________________
            if (calcLang != null) {
                // calculationLanguage not allowed
                status.addStatus(
                        NodeOperationStatus.DERIVED_ATTRIBUTE_CONVENTION(IAutosarConstants.ATTR_CALCULATION_LANGUAGE,
                                node));
            } else if (calcForm != null) {
                // calculationFormula not allowed
                status.addStatus(
                        NodeOperationStatus.DERIVED_ATTRIBUTE_CONVENTION(IAutosarConstants.ATTR_CALCULATION_FORMULA,
                                node));
            }
        }
    }

    /**
     * Runs the checks needed when a child node is added.
     *
     * @param parent
     *            the parent node
     * @param child
     *            the added child
     * @param nodeFlags
     *            the node flags of the event
     * @param status
     *            the status
     */
    private static void handleChildAdd(INode parent, INode child, int nodeFlags, OperationStatus status) {
        // if added child is symbolic name value
        checkSymbolicNameValue(parent, child, status);
        // The five checks run one after another with no status test in between, so each runs even
        // when an earlier one has already added an error.
        addEnumLiteralDefs2Range(parent, child, status);
        checkSingleMultiConfigSet(parent, child, status);
        checkVariantMultiplicity(parent, child, status);
        checkVariantValue(child, status);
    }
    
    /**
     * Only schema nodes are inspected. A value-variant marker or a VALUE or BOTH config class is
     * allowed only on variable schema nodes and instance reference definitions, plain or label.
     */
    private static void checkVariantValue(INode child, OperationStatus status) {
        // determines variants of child implConfigClass
        if (!(child instanceof ISchemaNode)) {
            return;
        }
        
        // Only the presence of POSTBUILDVARIANTVALUE is tested, not its value.
        boolean hasVariantValue = child.getAttribute("POSTBUILDVARIANTVALUE") != null;
        IAttribute ccAttr = child.getAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS);
        boolean hasValueConfigClass = (ccAttr instanceof ImplConfigClassAttribute) &&
                ((ImplConfigClassAttribute) ccAttr).getTypes().contains(ImplConfigClassAttribute.ConfigClass.TYPE.VALUE);
        boolean hasConfigClassBoth = (ccAttr instanceof ImplConfigClassAttribute) &&
                ((ImplConfigClassAttribute) ccAttr).getTypes().contains(ImplConfigClassAttribute.ConfigClass.TYPE.BOTH);
        if (hasVariantValue || hasValueConfigClass || hasConfigClassBoth) {
            // found an attribute of a configClassType, so it has to be a variable data node
            String nodeType = child.getNodeType();
            if (child instanceof AbstractVariableSchemaNode ||
                    IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(nodeType) ||
                    IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL.equals(nodeType)) {
                // OK
            } else {
                // not OK
                if (hasVariantValue || hasValueConfigClass) {
                    // A node whose only marker is config class BOTH loses its attributes without
                    // an error being reported.
                    status.addStatus(VariantOperationStatus.INVALID_VARIANT_VALUE(child.getName()));
                }
                // remove invalid attributes
                child.removeAttribute("POSTBUILDVARIANTVALUE", OperationStatus.getOkStatus());
                // Removal results go to a separate status from OperationStatus.getOkStatus, not to
                // the caller's status.
                ImplConfigClassAttribute.removeType( child, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE, OperationStatus.getOkStatus());
            }
        }
    }
    
    /**
     * Variant multiplicity is allowed under a list schema node, under a choice schema node, or
     * when AttributeUtility.isOptionalOrCalculatedEnablement holds for the child. In every other
     * case the marker and the MULTIPLICITY class are removed.
     */
    private static void checkVariantMultiplicity(INode parent, INode child, OperationStatus status) {
        try {
            if (!(child instanceof ISchemaNode)) {
                return;
            }
            // Unlike checkVariantValue, this reads the attribute as a boolean, so an explicit
            // false does not count as a marker.
            boolean hasVariantMultiplicity = child.getAttributeValueAsBoolean("POSTBUILDVARIANTMULTIPLICITY");
            IAttribute ccAttr = child.getAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS);
            boolean hasMultiplicityConfigClass = (ccAttr instanceof ImplConfigClassAttribute) &&
                    ((ImplConfigClassAttribute) ccAttr).getTypes().contains(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY);
            boolean hasConfigClassBoth = (ccAttr instanceof ImplConfigClassAttribute) &&
                    ((ImplConfigClassAttribute) ccAttr).getTypes().contains(ImplConfigClassAttribute.ConfigClass.TYPE.BOTH);
            
            boolean hasError = true;
            if (hasVariantMultiplicity || hasMultiplicityConfigClass || hasConfigClassBoth) {
                // hasError starts as true and is cleared by the first allowing condition; the
                // three conditions are alternatives, so any one is enough.
                if (parent instanceof ListSchemaNode) {
                    hasError = false;
                } else if (AttributeUtility.isOptionalOrCalculatedEnablement((ISchemaNode) child)) {
                    hasError = false;
                } else if (parent instanceof ChoiceSchemaNode) {
                    hasError = false;
                }
                
                if (!hasError) {
                    return;
                }
                
                // As in checkVariantValue, a child marked only by BOTH is cleaned up silently.
                if (hasVariantMultiplicity || hasMultiplicityConfigClass) {
                    status.addStatus(VariantOperationStatus.INVALID_VARIANT_MULTIPLICITY(child.getName()));
                }
                
                // remove invalid attributes
                child.removeAttribute("POSTBUILDVARIANTMULTIPLICITY", OperationStatus.getOkStatus());
                ImplConfigClassAttribute.removeType( child, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, OperationStatus.getOkStatus());
            }
        } catch (InvalidOperationException e) {
            // If any attribute cannot be read as a boolean, the whole check is skipped and nothing
            // is added to status.
            return;
        }
    }

    /**
     * Applies only when the new child carries a PassiveAttribute for symbolicNameValue that
     * evaluates to true; every other case returns without any check.
     */
    private static void checkSymbolicNameValue(INode parent, INode newChild, OperationStatus status) {
        if (newChild == null) {
            return;
        }
        boolean b;
        if (!isPassiveAttribute(newChild, IAutosarConstants.ATTR_SYMBOLICNAMEVALUE)) {
            return;
        }

        try {
            b = newChild.getAttributeValueAsBoolean(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE);
        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return;
        }
        if (!b) {
            return;
        }
        // no other child may already have a true symbolicNameValue attribute
        checkSymbolicNameValue(parent, 0, status);
    }

    /**
     * Counts children whose symbolicNameValue is true against allowedTrues. For example, with
     * allowedTrues 1 and two true children, the first brings the count to 0 and the second to -1,
     * which reports SYMBOLIC_NAME_VALUE_ERROR once and stops.
     */
    private static void checkSymbolicNameValue(INode parent, int allowedTrues, OperationStatus status) {
        if (parent == null) {
            return;
        }
        boolean b;
        for (INode child : parent.getChilds()) {
            // Children without the attribute are skipped, so they never use up an allowed true.
            if (child.getAttribute(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE) == null) {
                continue;
            }
            try {
                b = child.getAttributeValueAsBoolean(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                // exit on error
                return;
            }
            if (b) {
                if (--allowedTrues < 0) {
                    status.addStatus(ASPathOperationStatus.SYMBOLIC_NAME_VALUE_ERROR(parent));
                    return;
                }
            }
        }
    }

    /**
     * Only PassiveAttribute instances count; a missing attribute or another attribute class yields
     * false.
     */
    private static boolean isPassiveAttribute(INode node, String attributeName) {
        IAttribute attribute = node.getAttribute(attributeName);
        return (attribute instanceof PassiveAttribute);
    }

    /**
     * When a new Enumeration Literal Definition is added, add the name of the
     * ELD to the Range attribute of the Enum Parameter Definition
     *
     * @param node
     * @param arxmlLiteralNode
     * @param status
     */
    private static void addEnumLiteralDefs2Range(INode node, INode arxmlLiteralNode, OperationStatus status) {
        // Acts only when an enumeration literal definition is added under an enumeration parameter
        // definition, plain or label.
        if (!(node.getNodeType().equals(IAutosarConstants.TYPE_ENUM_PARAM_DEF) || node.getNodeType().equals(
                IAutosarConstants.TYPE_ENUM_PARAM_DEF_LABEL))) {
            return; // node is no EnumerationParameterDef
        }
        if (!(arxmlLiteralNode.getNodeType().equals(IAutosarConstants.TYPE_ENUM_LITERAL_DEF))) {
            return; // node is no EnummerationLiteral
        }

        // limit literal length to the maximum shortNameLength of the parent
        String value = arxmlLiteralNode.getName();
        // A literal name that is null or longer than the parent's short-name maximum is rejected
        // with an error, and Range and DESC stay unchanged.
        int shortNameMaxLength = ShortName.getMaxLength(node);
        if (value == null || value.length() > shortNameMaxLength) {
            status.addStatus(ASPathOperationStatus.INVALID_ENUM_LITERAL_DEF(node, value, shortNameMaxLength));
            return;
        }
        ISchemaNode schemaEnumNode = (ISchemaNode) node;
        // Range is read through getDataAttribute, matching the setDataAttribute call that writes
        // it back.
        IAttribute existingRangeAttr = schemaEnumNode.getDataAttribute(IAutosarConstants.ATTR_RANGE);
        try {
            String[] newValues;
            // With no Range yet, the literal starts a new one-element range and is treated as the
            // first literal, so the DESC range header is added.
            if (existingRangeAttr == null) {
                // create new range
                newValues = new String[] { arxmlLiteralNode.getName() };
                appendDESCAttribute(schemaEnumNode, arxmlLiteralNode, status, true);

            } else {
                List<String> oldValues = Arrays.asList(existingRangeAttr.getValues(schemaEnumNode));
                // A literal already in Range leaves both Range and DESC untouched, so adding a
                // duplicate has no effect.
                if (oldValues.contains(arxmlLiteralNode.getName())) {
                    return;
                }
                // Copies the old values and appends the new name at the end. For example, Range
                // [A, B] plus literal C becomes [A, B, C].
                newValues = new String[oldValues.size() + 1];
                System.arraycopy(existingRangeAttr.getValues(schemaEnumNode), 0, newValues, 0, oldValues.size());
                newValues[oldValues.size()] = arxmlLiteralNode.getName();
                appendDESCAttribute(schemaEnumNode, arxmlLiteralNode, status, false);
            }
            schemaEnumNode.setDataAttribute(IAutosarConstants.ATTR_RANGE, newValues, status);
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
        }
    }

    /**
     * Acts only when the literal has a DESC attribute. If the enumeration has no DESC, an empty
     * one is created first and read back, so setLiteralDescToEnumDesc always gets a non-null
     * parent text from this path.
     */
    private static void appendDESCAttribute(ISchemaNode schemaEnumNode, INode arxmlLiteralNode,
            OperationStatus status, boolean isFirstLiteral) throws InvalidOperationException {
        IAttribute attribute = arxmlLiteralNode.getAttribute(STRING_DESC);
        if (attribute != null) {
            String parentDesc = schemaEnumNode.getAttributeValueAsString(STRING_DESC);
            if (parentDesc != null) {
                setLiteralDescToEnumDesc(schemaEnumNode, arxmlLiteralNode, status, isFirstLiteral, attribute, parentDesc);
            } else {
                IAttribute newParentDescAttribute = ASDataModelFactory.INSTANCE.createAttribute(STRING_DESC,
                        new String[] { "" });
                schemaEnumNode.setAttribute(newParentDescAttribute, status);
                String newParentDescAttributeValue = schemaEnumNode.getAttributeValueAsString(STRING_DESC);
                setLiteralDescToEnumDesc(schemaEnumNode, arxmlLiteralNode, status, isFirstLiteral, attribute,
                        newParentDescAttributeValue);
            }
            // The CODE_ADDING_DESC status is added even when setLiteralDescToEnumDesc returned
            // early because the literal's description was empty.
            addStatusToConsole(schemaEnumNode, status);
        }
    }

    /**
     * Adds one CODE_ADDING_DESC entry per enumeration node. Only the direct children of status are
     * compared, using OperationStatus.equals, so repeated literal additions for the same node do
     * not stack identical entries.
     */
    private static void addStatusToConsole(ISchemaNode sNode, OperationStatus status) {
        if (status.getChilds() == null || status.getChilds().isEmpty()) {
            status.addStatus(GeneratorOperationStatus.CODE_ADDING_DESC(sNode.getName()));
        } else {
            // avoids duplicate entries
            GeneratorOperationStatus newOS = GeneratorOperationStatus.CODE_ADDING_DESC(sNode.getName());
            boolean exists = false;
            for (OperationStatus existingStatus : status.getChilds()) {
                if (OperationStatus.equals(existingStatus, newOS)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                status.addStatus(newOS);
            }
        }
    }

    private static void setLiteralDescToEnumDesc(ISchemaNode schemaEnumNode, INode arxmlLiteralNode,
            OperationStatus status, boolean isFirstLiteral, IAttribute attribute, String parentDesc)
            throws InvalidOperationException {

        // An empty or missing literal description leaves the enumeration DESC unchanged.
        String childDesc = attribute.getValueAsString(arxmlLiteralNode);
        if (childDesc == null || childDesc.isEmpty()) {
            return;
        }
        StringBuilder parentDescSb = new StringBuilder(parentDesc);
        final StringBuilder rangeString = new StringBuilder(HTML_RANGE_DESC);
        // For the first literal the header is appended without checking for it. For later literals
        // it is added only when "Range:" is missing, and then everything from the first closing
        // list tag onward is dropped so the new item lands inside the list.
        if (isFirstLiteral) {
            parentDescSb.append(rangeString);
        } else {
            if (!parentDescSb.toString().contains(RANGE)) {
                parentDescSb.append(rangeString);
            }
            // split[0] is the text before the first closing tag, so any text after the list in the
            // old DESC is discarded.
            String[] split = parentDescSb.toString().split(HTML_FINAL_END_DESC);
            parentDesc = split[0];
            parentDescSb = new StringBuilder(parentDesc);
        }
        // Each item reads "name: description". For example, literal ON with description "on"
        // appends an escaped list item ON: on followed by the escaped closing list tag.
        String childNodeName = arxmlLiteralNode.getName() + ": ";
        parentDescSb.append(HTML_BEGIN_DESC).append(childNodeName).append(childDesc).append(HTML_END_DESC)
                .append(HTML_FINAL_END_DESC);
        schemaEnumNode.setAttribute(STRING_DESC, new String[] { parentDescSb.toString() }, status);
    }

    /**
     * Reports at most one error: it stops at the first existing child of node that is also a
     * multi-config-set list.
     */
    private static void checkSingleMultiConfigSet(INode node, INode child, OperationStatus status) {
        if (!ASAttribUtility.isMultiConfigSetList(child)) {
            return;
        }

        for (INode nodesChild : node.getChilds()) {
            if (!ASAttribUtility.isMultiConfigSetList(nodesChild)) {
                continue;
            }
            // a multi config set list already exists
            status.addStatus(NodeOperationStatus.TOO_MANY_MULTI_CONFIG_SETS(node));
            return;
        }
    }

    /**
     * Child removal only updates Range; none of the add-time checks are repeated.
     */
    private static void handleChildRemove(INode node, INode child, OperationStatus status) {
        removeEnumLiteralDefsRange(node, child, status);
    }

    /**
     * When an existing ELD is deleted, delete ELD from Enumeration Parameter
     * Definitions's range attributes
     */
    private static void removeEnumLiteralDefsRange(INode node, INode childNode, OperationStatus status) {
        if (!(node.getNodeType().equals(IAutosarConstants.TYPE_ENUM_PARAM_DEF) || node.getNodeType().equals(
                IAutosarConstants.TYPE_ENUM_PARAM_DEF_LABEL))) {
            return; // node is no EnumerationParameterDef
        }
        if (!(childNode.getNodeType().equals(IAutosarConstants.TYPE_ENUM_LITERAL_DEF))) {
            return; // node is no EnummerationLiteral
        }

        // A missing Range is treated as empty, so the method returns without writing anything.
        IAttribute oldAttr = node.getAttribute(IAutosarConstants.ATTR_RANGE);
        String[] oldValues;
        try {
            oldValues = oldAttr == null ? new String[0] : oldAttr.getValues(node);
            Vector<String> newValues = new Vector<String>(Arrays.asList(oldValues));
            if (!newValues.contains(childNode.getName())) {
                return;
            }
            // Vector.remove drops only the first occurrence of the name. For example, [A, B, C]
            // minus B becomes [A, C].
            newValues.remove(childNode.getName());
            String[] newValuesArray = newValues.toArray(new String[0]);
            // Schema nodes write Range through setDataAttribute, the same accessor
            // addEnumLiteralDefs2Range uses; other nodes use plain setAttribute.
            if (node instanceof ISchemaNode) {
                ((ISchemaNode) node).setDataAttribute(IAutosarConstants.ATTR_RANGE, newValuesArray, status);
            } else {
                node.setAttribute(IAutosarConstants.ATTR_RANGE, newValuesArray, status);
            }
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
        }
    }

    /**
     * Schema nodes are checked by attribute name, and each handled name returns once its check is
     * done. Schema nodes with any other name, and all data nodes, reach the DEF check below.
     */
    private static void handleAttributeSet(INode node, IAttribute attribute, OperationStatus status) {
        try {
            String attrName = attribute.getName();
            if (node instanceof ISchemaNode) {
                // This inspects the attribute the node currently holds under that name, not the
                // incoming one. If that is not a PassiveAttribute, the method returns before any
                // check, including the DEF check.
                if (!isPassiveAttribute(node, attrName)) {
                    return;
                }
                if (attrName.equals(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS)) {
                    String[] values = getAttributeValues(node, attribute, status);
                    if (!status.isOk()) {
                        return;
                    }
                    // sets a warning status for invalid values
                    checkImplConfigClass(node, values, status);
                    return;
                }
                if (attrName.equals(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE)) {
                    // Checks number of true symbolicNameValue attributes among siblings
                    int allowedTrues = 0;
                    // The node's current value is read before the new one applies. If it is
                    // already true, the node itself counts among its parent's children, so one
                    // true is allowed. For example, a node that is false, set to true while a
                    // sibling is true, gets an error.
                    boolean oldValue = node.getAttributeValueAsBoolean(IAutosarConstants.ATTR_SYMBOLICNAMEVALUE);
                    if (oldValue) {
                        allowedTrues = 1;
                    }
                    boolean newVal = attribute.getValueAsBoolean(node);
                    if (newVal) {
                        checkSymbolicNameValue(node.getParent(), allowedTrues, status);
                    }
                    return;
                }
                if (attrName.equals(IAutosarConstants.ATTR_DEFAULT)) {
                    String type = node.getNodeType();
                    // Only string-like parameter types (string, linker symbol, function name,
                    // multiline string, additional info, each plain or label) have their default
                    // checked.
                    if (!(type.equals(IAutosarConstants.TYPE_STRING_PARAM_DEF)
                            || type.equals(IAutosarConstants.TYPE_STRING_PARAM_DEF_LABEL)
                            || type.equals(IAutosarConstants.TYPE_LINKER_SYMBOL_DEF)
                            || type.equals(IAutosarConstants.TYPE_LINKER_SYMBOL_DEF_LABEL)
                            || type.equals(IAutosarConstants.TYPE_FUNCTION_NAME_DEF)
                            || type.equals(IAutosarConstants.TYPE_FUNCTION_NAME_DEF_LABEL)
                            || type.equals(IAutosarConstants.TYPE_MULTILINE_STRING_DEF)
                            || type.equals(IAutosarConstants.TYPE_MULTILINE_STRING_DEF_LABEL)
                            || type.equals(IAutosarConstants.TYPE_ADDINFO_DEF)
                            || type.equals(IAutosarConstants.TYPE_ADDINFO_DEF_LABEL))) {
                        return;
                    }
                    String[] values = getAttributeValues(node, attribute, status);
                    if (!status.isOk()) {
                        return;
                    }
                    // A default must be a single non-empty value of at most 255 characters that
                    // matches the node-name rule; null is not accepted.
                    checkString(node, values, IAutosarConstants.ATTR_DEFAULT, 255, false, status);
                    return;
                }

                if (attrName.equals(IAutosarConstants.ATTR_POSTBUILDCHANGEABLE)) {
                    // nothing to check
                    return;
                }
                if (attrName.equals(IAutosarConstants.ATTR_RANGE)
                        && (IAutosarConstants.TYPE_ENUM_PARAM_DEF.equals(node.getNodeType()) || IAutosarConstants.TYPE_ENUM_PARAM_DEF_LABEL
                                .equals(node.getNodeType()))) {
                    // For enumeration parameters, setting Range rebuilds the literal children to
                    // match it.
                    checkRange(node, attribute, status);
                    return;
                }

            }
            if (!attrName.equals(IAttributeConstants.ATTR_DEF)) {
                return;
            }
            if (!(node instanceof IDataNode)) {
                return;
            }

            // DEF is not allowed for bound nodes
            if (((IDataNode) node).isBound() && !AttributeUtility.isWriteAdminDataAndEnumParameter(node)) {
                status.addStatus(ASPathOperationStatus.DEFINITION_FIXED(node));
            }
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
        }
    }

    /**
     * Makes the children match the new Range. For example, children {A, B} with new Range [B, C]
     * remove A and create C.
     */
    private static void checkRange(INode node, IAttribute attribute, OperationStatus status)
            throws InvalidOperationException {
        // synchronizes the ELD children with the Range values: adds missing ELDs
        // and removes ELDs that are no longer in Range
        String[] values = getAttributeValues(node, attribute, status);
        if (!status.isOk()) {
            return;
        }
        List<String> v = Arrays.asList(values);
        // Iterates over a copy because removeChild changes the child list. Every child whose name
        // is missing from Range is removed, whatever its node type.
        for (INode child : new ArrayList<INode>(node.getChilds())) {
            if (!v.contains(child.getName())) {
                // Range attribute no longer contains an ELD that existed in EPD
                // -> remove ELD
                node.removeChild(child, INode.FL_CN_IGN_RO, status);
            }
        }
        if (!status.isOk()) {
            return;
        }
        // Children are looked up by name through MapAdapter; a value with no matching child gets a
        // new SimpleNode of the enumeration-literal type. Creation stops at the first failed
        // addChild.
        MapAdapter map = MapAdapter.get(node);
        for (String value : values) {
            if (map.getChild(value) == null) {
                // Range attribute contains new value which has to be added
                INode child = ASDataModelFactory.INSTANCE.createNode(value, SimpleNode.class,
                        IAutosarConstants.TYPE_ENUM_LITERAL_DEF);
                node.addChild(child, INode.FL_CN_IGN_RO, status);
                if (!status.isOk()) {
                    return;
                }
            }
        }
    }

    /**
     * Returns null after recording the exception in status; callers test status.isOk() before
     * using the result.
     */
    private static String[] getAttributeValues(INode node, IAttribute attribute, OperationStatus status) {
        String[] values;
        try {
            values = attribute.getValues(node);
        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return null;
        }
        return values;
    }

    /**
     * Checks that the "implementationConfigClass" attribute has a valid value.
     *
     * @param node
     *            the node
     * @param values
     *            new attribute values
     * @param status
     *            the status
     */
    private static void checkImplConfigClass(INode node, String[] values, OperationStatus status) {
        // Only the first value is compared, case-insensitively, with the allowed config classes. A
        // mismatch adds a warning that lists the allowed values; the attribute itself is kept.
        if (values == null || values.length == 0) {
            // nothing to check
            return;
        }
        for (String validValue : ASAttribHelper.VALUES_IMPL_CONF_CLASSES) {
            if (validValue.equalsIgnoreCase(values[0])) {
                return;
            }
        }
        // this is not a valid value
        status.addStatus(NodeOperationStatus.ATTRIBUTE_INVALID_VALUE_WARNING(
                IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS,
                Arrays.toString(ASAttribHelper.VALUES_IMPL_CONF_CLASSES), values[0], node));
    }

    /**
     * Checks string action
     *
     * @param node
     *            the node
     * @param values
     *            the new values
     * @param attrName
     *            the attribute name
     * @param maxLength
     *            the maximal string length
     * @param allowNull
     *            allow "null" values?
     * @param status
     *            the status
     */
    public static void checkString(INode node, String[] values, String attrName, int maxLength, boolean allowNull,
            OperationStatus status) {
        // Rules in order: a null or empty array passes; a null first value passes when allowNull
        // is set; otherwise exactly one non-empty value of at most maxLength characters is
        // required.
        if (values == null || values.length == 0) {
            // nothing to check
            return;
        }
        if (allowNull && values[0] == null) {
            return;
        }
        // For example, a 300-character value with maxLength 255 reports INVALID_VALUE_LENGTH with
        // the allowed range "1-255".
        if ((values.length != 1) || (values[0] == null) || (values[0].length() == 0) || (values[0].length() > maxLength)) {
            status.addStatus(NodeOperationStatus.INVALID_VALUE_LENGTH(attrName, node, "1-" + maxLength,
                    (values.length == 0) ? "\"\"" : "\"" + values[0] + "\""));
            return;
        }
        if (!NodeUtils.checkNodeName(values[0], true, maxLength)) {
            // The pattern string is used only in the message; the check itself is done by
            // NodeUtils.checkNodeName.
            String nodeNamePattern = "^[a-zA-Z][a-zA-Z0-9_]*";
            status.addStatus(NodeOperationStatus.ATTRIBUTE_INVALID_VALUE(attrName, nodeNamePattern, values[0], node));
            return;
        }
    }

}
