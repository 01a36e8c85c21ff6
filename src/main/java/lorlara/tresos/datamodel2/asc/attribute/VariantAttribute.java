/*
 * Holds one element's variant data (an optional short label, an optional system condition and a
 * list of post-build variant conditions) and decides whether that element takes part in the active
 * variant. setXMLContent fills these fields from a GenericTreeObject tree of label, cond and
 * pbvcond children, and getXMLContent writes the same shape back, re-adding the "ASPath:" prefix
 * that the reader strips from criterion references. resolveFormula builds one formula from the
 * post-build conditions via getFormula and evaluates it with AutosarFormulaLanguage against the
 * model's variant data provider. The static mayHaveVariants checks read schema flags and the
 * active variant structure to say whether a node may carry variants at all. setDefaultFormula uses
 * those checks to fill a placeholder attribute with the criterion values of the active loadable
 * and selectable variants.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.AbstractGenericAttribute;
import lorlara.tresos.datamodel2.data.attribute.GenericTreeObject;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.variants.AbstractVariantStructureElement;
import lorlara.tresos.datamodel2.data.variants.IVariantDataProvider;
import lorlara.tresos.datamodel2.data.variants.Loadable;
import lorlara.tresos.datamodel2.data.variants.Selectable;
import lorlara.tresos.datamodel2.data.variants.VariantDataProviderFactory;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.formulalanguage.parser.AutosarFormulaLanguage;
import lorlara.tresos.formulalanguage.parser.IValue;
import lorlara.tresos.formulalanguage.parser.Token;
import lorlara.tresos.formulalanguage.parser.exceptions.AbstractFormulaLanguageException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.Assert;

public class VariantAttribute extends AbstractGenericAttribute {


    public static final String EB_PACKAGE_NAME = "EB";
    public static final String EB_CRITERION_VALUESET_PREFIX = "PostBuildCriterionValueSet_";
    public static final String EB_LOADABLE_PACKAGE_NAME = "PostBuildLoadable";
    public static final String EB_SELECTABLE_PACKAGE_NAME = "PostBuildSelectable";
    public static final String EB_CRITERION_PACKAGE_NAME = "Criterions";
    public static final String EB_CRITERION_PACKAGE_NAME_PATH = "/" + EB_CRITERION_PACKAGE_NAME + "/";
    public static final String EB_COMPUMETHOD_PACKAGE_NAME = "CompuMethods";
    public static final String EB_COMPUMETHOD_NAME = "CompuMethod";

    /**
     * A criterion reference starting with this path counts as loadable in
     * PostBuildVariantCondition, and any other non-null reference counts as selectable.
     */
    public static final String EB_POSTBUILD_LOADABLE_PATH = "/" + EB_PACKAGE_NAME + "/" + EB_LOADABLE_PACKAGE_NAME + "/";
    public static final String EB_POSTBUILD_SELECTABLE_PATH = "/" + EB_PACKAGE_NAME + "/" + EB_SELECTABLE_PACKAGE_NAME + "/";

    public static final String EB_CRITERION_LOADABLE_PATH = EB_POSTBUILD_LOADABLE_PATH + EB_CRITERION_PACKAGE_NAME + "/"; // = /EB/PostBuildLoadable/Criterions/
    public static final String EB_CRITERION_SELECTABLE_PATH = EB_POSTBUILD_SELECTABLE_PATH + EB_CRITERION_PACKAGE_NAME + "/";

    public static final String EB_COMPUMETHOD_LOADABLE_PATH = EB_POSTBUILD_LOADABLE_PATH + EB_COMPUMETHOD_PACKAGE_NAME + "/"; // = /EB/PostBuildLoadable/CompuMethods/
    public static final String EB_COMPUMETHOD_SELECTABLE_PATH = EB_POSTBUILD_SELECTABLE_PATH + EB_COMPUMETHOD_PACKAGE_NAME + "/";

    /**
     * Kind of post-build variant; each constant carries the human-readable string that
     * fromStringValue looks up.
     */
    public enum VariantType {
        LOADABLE("Loadable"), SELECTABLE("Selectable");

        private final String stringValue;
        /**
         * Reverse map from stringValue to constant, filled once in the static block after both
         * constants exist; HashMap keys are exact strings, so lookups are case-sensitive.
         */
        private final static Map<String, VariantType> fromString;
        static {
            fromString = new HashMap<>(2);
            fromString.put(LOADABLE.stringValue, LOADABLE);
            fromString.put(SELECTABLE.stringValue, SELECTABLE);
        }

        private VariantType(final String humanStringValue) {
            this.stringValue = humanStringValue;
        }

        public String getStringValue() {
            return stringValue;
        }

        /**
         * "Loadable" gives LOADABLE and "Selectable" gives SELECTABLE; any other text, including
         * "loadable" in lower case or null, throws IllegalArgumentException instead of returning
         * null.
         */
        public static VariantType fromStringValue(String value) {
            VariantType ret = fromString.get(value);
            if (ret != null) {
                return ret;
            }
            throw new IllegalArgumentException("No enum const VariantType: " + value);
        }
    }

    /**
     * Chooses which post-build conditions resolveFormula uses: ALL keeps every one, LOADABLES_ONLY
     * drops those whose criterion lies outside EB_POSTBUILD_LOADABLE_PATH, and SELECTABLES_ONLY
     * drops those whose criterion lies inside it.
     */
    public enum CriterionSelection {
        ALL, LOADABLES_ONLY, SELECTABLES_ONLY
    }

    private String shortLabel;
    /**
     * Written as the top-level cond element, but it takes no part in resolveFormula, which reads
     * only pbvConds.
     */
    private SysCond cond;
    /**
     * Post-build conditions in insertion order; null entries are never added, and getFormula joins
     * them with " && " in this order.
     */
    private List<PostBuildVariantCondition> pbvConds = new ArrayList<>();
    /**
     * Set only by getPlaceHolder. Any call to setSysCond or addPbvCond clears it, and
     * setDefaultFormula does nothing unless it is still set.
     */
    private boolean isPlaceHolder = false;

    public static final String NAMESPACE_PREFIX = "variant";
    public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/11/variant.xsd";
    private static final String TAG_SHORTLABEL = "label";
    private static final String TAG_CONDITION = "cond";
    private static final String ATTR_BINDINGTIME = "bindingTime";
    private static final String TAG_PBVCOND = "pbvcond";
    private static final String TAG_CRITERION = "criterion";

    public VariantAttribute() {
    }

    /**
     * Answers in a fixed order: a non-data node gives false, and an unbound data node gives true
     * because its schema cannot be checked. A node with no VARIANTS attribute properties, or whose
     * parent is a choice, gives false. Only then are the loadable and selectable checks selected
     * by the two flags ORed together, so with both flags false the result is false.
     */
    public static boolean mayHaveVariants(final INode node, final boolean considerCurrentVariantConfiguration, final boolean loadable, final boolean selectable) {
        if (node instanceof IDataNode == false) {
            return false;
        }
        IDataNode dataNode = (IDataNode) node;
        if (dataNode.isBound() == false) {
            return true; // we just don't know the schema so pretend yes
        }
        if (dataNode.getAttributeProperties("VARIANTS") == null) {
            return false;
        }
        // This check must come before the helper calls, since both helpers assert that it already
        // holds.
        if (dataNode.getParent() instanceof ChoiceDataNode) {
            return false; // we don't support variant parameters in choices
        }
        boolean result = false;
        if (loadable) {
            result |= mayHaveLoadableVariants(dataNode, considerCurrentVariantConfiguration);
        }
        if (selectable) {
            result |= mayHaveSelectableVariants(dataNode, considerCurrentVariantConfiguration);
        }
        return result;
    }

    /**
     * With the current configuration considered, the node qualifies only when the active loadable
     * variant reads without error and exists, the node is not a ListDataNode, and its latest
     * configuration class is PostBuild. Otherwise ImplConfigClassAttribute.canBePostBuild alone
     * decides.
     */
    private static boolean mayHaveLoadableVariants(final IDataNode dataNode, final boolean considerCurrentVariantConfiguration) {
        Assert.isTrue(dataNode.getParent() instanceof ChoiceDataNode == false, "may not be called for children of a choice - should be already checked by the caller");

        if (considerCurrentVariantConfiguration) {
            // A fresh status used only to detect a failed lookup; on failure the node counts as
            // having no loadable variants and the error is not passed on.
            OperationStatus status = OperationStatus.getOkStatus();
            Loadable activeLoadableVariant = dataNode.getDataModel().getVariantStructure().getActiveLoadableVariant(status);
            if (!status.isOk()) {
                return false;
            }
            if (activeLoadableVariant != null) {
                if (dataNode instanceof ListDataNode) { // already checked that parent is not a choice, so it's allowed to check for stuff on its childs
                    return false; // we don't support variable lists (with Add/Remove) in loadables
                }
                ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getLatestConfigClass(dataNode);
                return ImplConfigClassAttribute.ConfigClass.PostBuild.equals(configClass);
            } else {
                return false;
            }
        } else {
            return ImplConfigClassAttribute.canBePostBuild(dataNode);
        }
    }

    /**
     * Reads the schema flags first and then, if asked, also requires an active selectable variant;
     * any lookup error from the variant structure turns the answer into false.
     */
    private static boolean mayHaveSelectableVariants(final IDataNode dataNode, final boolean considerCurrentVariantConfiguration) {
        Assert.isTrue(dataNode.getParent() instanceof ChoiceDataNode == false, "may not be called for children of a choice - should be already checked by the caller");

        // TODO check Assert for isPostBuildVariantValue/Multiplicity in schema depending on whether it's a list/param vs choice vs choiceCont?

        boolean mayHaveSelectableVariant = false;
        // If reading a flag throws InvalidOperationException, the flags already ORed in before the
        // throw are kept and the rest count as false.
        try {
            ISchemaNode boundSchemaNode = dataNode.getBoundSchemaNode();
            // For a choice, its own POSTBUILDVARIANTMULTIPLICITY flag counts, plus the same flag
            // on its first child when that child is a schema node; POSTBUILDVARIANTVALUE is not
            // read for choices.
            if (boundSchemaNode instanceof ChoiceSchemaNode) {
                mayHaveSelectableVariant |= boundSchemaNode.getAttributeValueAsBoolean("POSTBUILDVARIANTMULTIPLICITY");
                List<INode> children = boundSchemaNode.getChilds();
                if (!children.isEmpty() && children.get(0) instanceof ISchemaNode) { // choices always have at least one childs?
                    INode child = children.get(0);
                    mayHaveSelectableVariant |= child.getAttributeValueAsBoolean("POSTBUILDVARIANTMULTIPLICITY"); // should be the same for all children?
                }
            } else {
                mayHaveSelectableVariant |= boundSchemaNode.getAttributeValueAsBoolean("POSTBUILDVARIANTMULTIPLICITY"); // list/params/choiceCont
                mayHaveSelectableVariant |= boundSchemaNode.getAttributeValueAsBoolean("POSTBUILDVARIANTVALUE"); // list/params/choiceCont
            }
        } catch (InvalidOperationException e) {
            // ignored: the schema attributes are then treated as not set
        }

        if (considerCurrentVariantConfiguration) {
            OperationStatus status = OperationStatus.getOkStatus(); // throwaway status, errors only lead to "no variants"
            Selectable activeSelectableVariant = dataNode.getDataModel().getVariantStructure().getActiveSelectableVariant(status);
            if (!status.isOk() || activeSelectableVariant == null) {
                return false;
            } else {
                return mayHaveSelectableVariant;
            }
        } else {
            return mayHaveSelectableVariant;
        }
    }

    /**
     * getPlaceHolder uses this constructor with the name "VARIANTS".
     */
    public VariantAttribute(final String name) {
        super(name);
    }

    @Override
    public String getNsPrefix() {
        return NAMESPACE_PREFIX;
    }

    @Override
    public String getNsURL() {
        return NAMESPACE_URL;
    }

    @Override
    public String getType() {
        return IAutosarConstants.TYPE_ATTR_VARIANT;
    }

    @Override
    public ContentType introducedWith() {
        return XDMParserFactory.CONTENT_TYPE_XDM40;
    }

    /**
     * Same as the three-argument form with CriterionSelection.ALL.
     */
    public boolean resolveFormula(final INode node, final OperationStatus status) {
        return resolveFormula(node, CriterionSelection.ALL, status);
    }

    /**
     * Returns true when the node belongs in the current variant and false when it must be left
     * out. Every undecidable case includes the node: null node, no active variants of the chosen
     * kind, no data provider, no formula, an error status, a null evaluation result or a formula
     * language exception. The last two also record INVALID_FORMULA on status. Only the literal
     * "false" from getFormula, or a formula evaluating to false, excludes the node.
     */
    public boolean resolveFormula(final INode node, final CriterionSelection selection, final OperationStatus status) {
        if (node == null) {
            return true;
        }

        final DataModel model = node.getDataModel();
        switch (selection) {
        case ALL:
            if (!model.getVariantStructure().isActive()) {
                return true;
            }
            break;
        case LOADABLES_ONLY:
            if (!model.getVariantStructure().isLoadableActive()) {
                return true;
            }
            break;
        case SELECTABLES_ONLY:
            if (!model.getVariantStructure().isSelectableActive()) {
                return true;
            }
            break;
        }

        final IVariantDataProvider variantDataProvider = VariantDataProviderFactory.getVariantDataProvider(model, status);
        if (variantDataProvider == null) {
            // No active variants exist currently. Simply include the container,
            // also with multiple values if existing.
            return true;
        }

        String formula = getFormula(variantDataProvider, model, selection, status);

        // getFormula returns null both when no condition applies and after adding an error to
        // status, so both cases include the node; a status that was already not ok on entry also
        // ends here.
        if (formula == null || formula.isEmpty() || !status.isOk()) {
            return true;
        }

        // getFormula returns exactly this string when a criterion exists in the system description
        // but has no value in the current variant, so the node is excluded without running the
        // parser.
        if (formula.equals(Boolean.FALSE.toString())) {
            return false;
        }

        try {
            // A new parser for each call, bound to the provider so that lookups inside the formula
            // see the current variant data.
            final AutosarFormulaLanguage formulaParser = new AutosarFormulaLanguage(variantDataProvider);
            IValue result;
            result = formulaParser.evaluateFormula(formula);

            if (result != null) {
                final Boolean bool = result.getBooleanValue();
                return bool;
            } else {
                status.addStatus(VariantOperationStatus.INVALID_FORMULA(getNodePath(node), formula, "null result" + result));
                return true;
            }
        } catch (AbstractFormulaLanguageException ex) {
            status.addStatus(VariantOperationStatus.INVALID_FORMULA(getNodePath(node), formula, ex.getLocalizedMessage()), ex);
            return true;
        }
    }

    /**
     * Used only to label error messages; any failure to build the XPath yields the fixed text
     * "<unknown>", so error reporting never throws from here.
     */
    private String getNodePath(final INode node) {
        try {
            return node.getPathOfNode("XPath");
        } catch (InvalidOperationException ex) {
            return "<unknown>";
        }
    }

    /**
     * Builds "value == condition" for each post-build condition that passes the selection filter
     * and has both a criterion reference and a condition, joining the pairs with " && ". Example:
     * criteria resolving to "1" and "2" with condition formulas "1" and "3" give "1 == 1 && 2 ==
     * 3". Returns null when nothing qualifies or after adding an error to status. Returns "false"
     * as soon as one criterion exists but has no value, dropping any pairs built so far.
     */
    private String getFormula(final IVariantDataProvider dataProvider, final DataModel model, final CriterionSelection selection, final OperationStatus status) {
        StringBuilder formula = null;
        for (final PostBuildVariantCondition pbvCond : pbvConds) {
            // && binds tighter than ||, so a condition is skipped if it belongs to the other kind
            // for the chosen selection, lacks a reference, or lacks a condition.
            if (selection == CriterionSelection.LOADABLES_ONLY && pbvCond.refersToSelectables() //
                    || selection == CriterionSelection.SELECTABLES_ONLY && pbvCond.refersToLoadables()
                    || pbvCond.getMatchingCriterionRef() == null || pbvCond.getCondition() == null) {
                continue;
            }
            final String criterionRef = pbvCond.getMatchingCriterionRef();
            if (criterionRef != null && !criterionRef.isEmpty()) {
                // Null means the current variant sets no value for this criterion; looking the
                // criterion up in the system model then tells that case apart from an unknown
                // criterion.
                String criterionValue = dataProvider.resolveCriterion(criterionRef, status);
                if (criterionValue == null) {
                    PathPointer[] pointers;
                    try {
                        // References are stored without their path type, so the "ASPath:" prefix
                        // is added back for getNodesByPath.
                        pointers = model.getRootNode().getNodesByPath("ASPath:" + criterionRef, PathPointer.TargetModel.SYSTEM);
                    } catch (InvalidOperationException ex) {
                        status.addStatus(ex.getStatus());
                        return null; // a hard error - not catched below
                    }
                    if (pointers != null) {
                        // TODO Handle . operator?!
                        // the criterion resolves in the system description but has no value in the
                        // current variant, so the element is excluded
                        return Boolean.FALSE.toString();
                    } else {
                        // TODO add element name
                        status.addStatus(VariantOperationStatus.NO_SUCH_CRITERION(criterionRef));
                        return null;
                    }
                }
                // The first pair starts the builder, and each later pair is preceded by " && ".
                if (formula == null) {
                    formula = new StringBuilder();
                } else {
                    formula.append(" && ");
                }
                formula.append(criterionValue);
                formula.append(" == ");
            }
            formula.append(pbvCond.getCondition().getFormula());
        }
        return formula == null ? null : formula.toString();
    }

    /**
     * Reads children in document order: label sets the short label, cond sets the system
     * condition, and each pbvcond builds one PostBuildVariantCondition from its criterion and cond
     * children. The first unknown tag or failed condition records a status and returns at once,
     * keeping whatever was read before and dropping the pbvcond being built. Conditions are
     * appended, so reading into a non-empty attribute adds to the existing ones.
     */
    @Override
    public void setXMLContent(final GenericTreeObject content, final IXMLParser parser, final OperationStatus status) {
        for (GenericTreeObject child : content.getChilds()) {
            String childsTagName = child.getName();
            if (TAG_SHORTLABEL.equals(childsTagName)) {
                // setShortLabel turns a blank value into null.
                setShortLabel(child.getAttributeValue("value"));
            } else if (TAG_CONDITION.equals(childsTagName)) {
                // setSysCond also clears the placeholder flag.
                setSysCond(getSysCond(child, status));
                if (!status.isOk()) {
                    return;
                }
            } else if (TAG_PBVCOND.equals(childsTagName)) {
                PostBuildVariantCondition pbvc = new PostBuildVariantCondition();
                for (GenericTreeObject childsChild : child.getChilds()) {
                    String childsChildTagName = childsChild.getName();
                    if (TAG_CRITERION.equals(childsChildTagName)) {
                        // Stored without its path type; getXMLContent adds "ASPath:" back when
                        // writing.
                        pbvc.setMatchingCriterionRef(PathPointer.getWithoutType(childsChild.getAttributeValue("value")));
                    } else if (TAG_CONDITION.equals(childsChildTagName)) {
                        pbvc.setCondition(getSysCond(childsChild, status));
                        if (!status.isOk()) {
                            return;
                        }
                    } else {
                        status.addStatus(VariantOperationStatus.UNKNOWN_TAG(childsChildTagName));
                        return;
                    }
                }
                // addPbvCond clears the placeholder flag even when the pbvcond had no children.
                addPbvCond(pbvc);
            } else {
                status.addStatus(VariantOperationStatus.UNKNOWN_TAG(childsTagName));
                return;
            }
        }
    }

    /**
     * The bindingTime attribute becomes the binding time, and each tst child's expr attribute
     * becomes one formula part; blank or missing expr values are dropped by addFormulaPart. Any
     * other child tag records UNKNOWN_TAG and returns null.
     */
    private static SysCond getSysCond(final GenericTreeObject element, final OperationStatus status) {
        SysCond cond = new SysCond();
        cond.setBindingTime(element.getAttributeValue(ATTR_BINDINGTIME));
        for (GenericTreeObject child : element.getChilds()) {
            if ("tst".equals(child.getName()) == false) {
                status.addStatus(VariantOperationStatus.UNKNOWN_TAG(child.getName()));
                return null;
            }
            cond.addFormulaPart(child.getAttributeValue("expr"));
        }
        return cond;
    }

    /**
     * Writes the tree that setXMLContent reads, under a VARIANTS root: a label child only when the
     * short label is set, a cond child only when a system condition is set, then one pbvcond per
     * condition in stored order.
     */
    @Override
    public GenericTreeObject getXMLContent(final ContentType type, final boolean ignoreValidationProblems) throws IllegalStateException {
        GenericTreeObject xmlContent = new GenericTreeObject("VARIANTS", null);
        if (getShortLabel() != null) {
            GenericTreeObject xmlShortLabel = new GenericTreeObject(TAG_SHORTLABEL, null);
            xmlShortLabel.addAttrib("value", getShortLabel());
            xmlContent.addChild(xmlShortLabel);
        }
        if (getSysCond() != null) {
            addSysCond(xmlContent, getSysCond());
        }
        for (PostBuildVariantCondition pbvCond : getPbvConditions()) {
            GenericTreeObject xmlPbvCond = new GenericTreeObject(TAG_PBVCOND, null);
            if (pbvCond.getMatchingCriterionRef() != null) {
                GenericTreeObject xmlCriterion = new GenericTreeObject(TAG_CRITERION, null);
                String matchingCriterionRef = pbvCond.getMatchingCriterionRef(); // must stay in sync with getWithoutType in setXMLContent
                // References read from XML lost the prefix, and references set in code may or may
                // not carry it, so the prefix is added only when missing to avoid writing it
                // twice.
                if (!matchingCriterionRef.startsWith("ASPath:")) {
                    matchingCriterionRef =  "ASPath:" + matchingCriterionRef;
                }
                xmlCriterion.addAttrib("value", matchingCriterionRef);
                xmlPbvCond.addChild(xmlCriterion);
            }
            if (pbvCond.getCondition() != null) {
                addSysCond(xmlPbvCond, pbvCond.getCondition());
            }
            xmlContent.addChild(xmlPbvCond);
        }
        return xmlContent;
    }

    /**
     * Writes one cond element with an optional bindingTime attribute and one tst child per formula
     * part, the mirror image of getSysCond.
     */
    private static void addSysCond(final GenericTreeObject parent, final SysCond newCond) {
        GenericTreeObject xmlCond = new GenericTreeObject(TAG_CONDITION, null);
        if (newCond.getBindingTime() != null) {
            xmlCond.addAttrib(ATTR_BINDINGTIME, newCond.getBindingTime());
        }
        for (String formulaPart : newCond.getFormulaParts()) {
            GenericTreeObject xmlFormulaPart = new GenericTreeObject("tst", null);
            xmlFormulaPart.addAttrib("expr", formulaPart);
            xmlCond.addChild(xmlFormulaPart);
        }
        parent.addChild(xmlCond);
    }

    public String getShortLabel() {
        return shortLabel;
    }

    /**
     * Blank or whitespace-only labels are stored as null, so getXMLContent then writes no label
     * element; other labels are kept untrimmed.
     */
    public void setShortLabel(String shortLabel) {
        if (shortLabel != null && shortLabel.trim().isEmpty()) {
            shortLabel = null;
        }
        this.shortLabel = shortLabel;
    }

    public SysCond getSysCond() {
        return cond;
    }

    /**
     * Also clears the placeholder flag, so once a condition is set, setDefaultFormula adds no
     * default conditions.
     */
    @Deprecated
    public void setSysCond(final SysCond cond) {
        isPlaceHolder = false;
        this.cond = cond;
    }

    @Override
    public String[] getValues(final INode node) throws InvalidOperationException {
        return new String[] {"unused"};
    }

    /**
     * Clears the placeholder flag before the null check, so even addPbvCond(null) ends placeholder
     * status.
     */
    public void addPbvCond(final PostBuildVariantCondition pbvCond) {
        isPlaceHolder = false;
        if (pbvCond != null) {
            this.pbvConds.add(pbvCond);
        }
    }

    /**
     * A read-only view over the live list: later additions show through, but callers cannot change
     * the list through it.
     */
    public List<PostBuildVariantCondition> getPbvConditions() {
        return Collections.unmodifiableList(pbvConds);
    }

    @Override
    public String toString() {
        return super.toString(); // TODO implement
    }

    /**
     * Copies the name, default flag and label, plus deep copies of the system condition and every
     * post-build condition, so changing the clone's conditions leaves the source alone.
     * isPlaceHolder is not copied and is false in the clone.
     */
    @Override
    public VariantAttribute clone() {
        VariantAttribute o = new VariantAttribute();
        o.m_name = m_name;
        o.m_isDefault = m_isDefault;

        o.shortLabel = shortLabel;
        if (cond != null) {
            o.cond = cond.clone();
        }
        for (final PostBuildVariantCondition pbvCond : pbvConds) {
            o.pbvConds.add(pbvCond.clone());
        }

        return o;
    }


    /**
     * A condition held as a list of trimmed formula parts plus an optional binding time;
     * getFormula joins the parts into the single string that resolveFormula and the equality
     * checks use.
     */
    public static class SysCond {

        /**
         * addRef completes these prefixes with the path and a closing quote and parenthesis,
         * giving one reference call with the SW-SYSTEMCONST: prefix and the path as its quoted
         * argument.
         */
        private static final String SYSC_REFERENCE_TOKEN = Token.reference + "(\"" + "SW-SYSTEMCONST" + ":";
        private static final String SYSC_STRINGREFERENCE_TOKEN = Token.stringReference + "(\"" + "SW-SYSTEMCONST" + ":";

        private String bindingTime;
        /**
         * Package-private, so code in the same package can reach the list directly;
         * getFormulaParts also hands it out without copying.
         */
        List<String> formulaParts = new ArrayList<>();

        public SysCond() {
        }

        public SysCond(String value) {
            addFormulaPart(value);
        }

        public String getBindingTime() {
            return bindingTime;
        }

        /**
         * Null and whitespace-only parts are ignored; all others are stored trimmed.
         */
        public void addFormulaPart(String formulaPart) {
            if (formulaPart == null) {
                return;
            }
            formulaPart = formulaPart.trim();
            if (formulaPart.isEmpty()) {
                return;
            }
            formulaParts.add(formulaPart);
        }

        public void addReference(final String reference) {
            addRef(reference, SYSC_REFERENCE_TOKEN);
        }

        public void addStringReference(final String reference) {
            addRef(reference, SYSC_STRINGREFERENCE_TOKEN);
        }

        /**
         * Null or blank references are ignored. A reference starting with "ASPath:" is passed
         * through PathPointer.getWithoutType before being wrapped in the token and a closing
         * "\")".
         */
        private void addRef(String ref, final String token) {
            if (ref == null) {
                return;
            }
            ref = ref.trim();
            if (ref.isEmpty()) {
                return;
            }
            if (ref.startsWith("ASPath:")) {
                ref = PathPointer.getWithoutType(ref);
            }
            formulaParts.add(token + ref + "\")");
        }

        /**
         * Trims the value and stores null for blank input, so getXMLContent then omits the
         * bindingTime attribute.
         */
        public void setBindingTime(String bindingTime) {
            if (bindingTime != null) {
                bindingTime = bindingTime.trim();
                if (bindingTime.isEmpty()) {
                    bindingTime = null;
                }
            }
            this.bindingTime = bindingTime;
        }

        // TODO think whether it makes sense to allow one PBVCond / element == one formula for now; the formula should also be concatenated with && ;) this one returns a list
        public List<String> getFormulaParts() {
            // Returns the live list, so a caller's changes alter this condition.
            return formulaParts;
        }

        /**
         * Concatenates the parts through StringUtils.join with a null separator argument; the
         * equality check compares this joined string, not the list.
         */
        public String getFormula() {
            return StringUtils.join(formulaParts, null);
        }

        public void clearFormulaParts() {
            formulaParts.clear();
        }

        @Override
        public SysCond clone() {
            // Copies the binding time and puts the parts into a new list, so the clone's parts can
            // change independently.
            SysCond clone = new SysCond();
            clone.bindingTime = bindingTime;
            if (formulaParts != null) {
                clone.formulaParts = new ArrayList<String>(formulaParts); // formulaParts should never be null but let's be careful
            }
            return clone;
        }

        /**
         * Two nulls are equal and one null is not. Otherwise the binding time and the joined
         * formula must match, so conditions split into different parts that join to the same text
         * count as equal.
         */
        public static boolean equals(SysCond sysCond1,
                SysCond sysCond2) {
            if (sysCond1 == null && sysCond2 == null) {
                return true;
            } else if (!(sysCond1 == null || sysCond2 == null)) {
                if (!Objects.equals(sysCond1.bindingTime, sysCond2.bindingTime)) {
                    return false;
                }
                return Objects.equals(sysCond1.getFormula(), sysCond2.getFormula());
            } else {
                return false;
            }
        }
    }

    public static class PostBuildVariantCondition {

        /**
         * Orders conditions by criterion reference, with null first; isEqual sorts copies with it
         * so that stored order does not matter. Collections.sort is stable, so conditions sharing
         * a reference keep their stored order relative to each other.
         */
        static final Comparator<PostBuildVariantCondition> COMPARATOR =
                Comparator.comparing(o -> o.criterionRef, Comparator.nullsFirst(Comparator.naturalOrder()));

        private String criterionRef;
        private SysCond cond;

        public PostBuildVariantCondition() {
        }

        /**
         * Used by collectVariantConditions: ref becomes the criterion reference (trimmed, or null
         * if blank) and value becomes the single formula part of a new SysCond.
         */
        public PostBuildVariantCondition(final String ref, final String value) {
            setMatchingCriterionRef(ref);
            this.cond = new SysCond(value);
        }

        /**
         * A blank reference becomes null, which makes getFormula skip this condition.
         */
        public void setMatchingCriterionRef(String ref) {
            if (ref != null) {
                ref = ref.trim();
                if (ref.isEmpty()) {
                    ref = null;
                }
            }
            this.criterionRef = ref;
        }

        public String getMatchingCriterionRef() {
            return criterionRef;
        }

        // empty is allowed
        public void setCondition(final SysCond cond) {
            // A null condition makes getFormula skip this entry, and getXMLContent then writes no
            // cond child for it.
            this.cond = cond;
        }

        public SysCond getCondition() {
            return cond;
        }

        // maybe useful to ask this one of the PBVC as one user is only resolving loadables, and others only selectables

        public boolean refersToLoadables() { // TODO make sure we're comparing case insensitive?
            // True only for a reference starting with EB_POSTBUILD_LOADABLE_PATH; startsWith
            // compares case-sensitively.
            String criterion = getMatchingCriterionRef();
            if (criterion != null && criterion.startsWith(EB_POSTBUILD_LOADABLE_PATH)) {
                return true;
            }
            return false;
        }

        public boolean refersToSelectables() {
            String criterion = getMatchingCriterionRef();
            // Any non-null reference outside the loadable path counts as selectable, so for a
            // non-null reference exactly one of the two checks is true, and for null neither is.
            if (criterion != null && !criterion.startsWith(EB_POSTBUILD_LOADABLE_PATH)) {
                return true;
            }
            return false;
        }

        @Override
        public PostBuildVariantCondition clone() {
            PostBuildVariantCondition clone = new PostBuildVariantCondition();
            // Deep-copies the condition, so the clone's formula parts are independent of the
            // source.
            clone.cond = cond == null ? null : cond.clone();
            clone.criterionRef = criterionRef;
            return clone;
        }

        /**
         * Nulls are handled as in SysCond.equals. Otherwise the references must be equal strings
         * and the conditions equal by SysCond.equals.
         */
        public static boolean equals(PostBuildVariantCondition pbvc1, PostBuildVariantCondition pbvc2) {
            if (pbvc1 == null && pbvc2 == null) {
                return true;
            } else if (!(pbvc1 == null || pbvc2 == null)) {
                if (!Objects.equals(pbvc1.criterionRef, pbvc2.criterionRef)) {
                    return false;
                }
                return SysCond.equals(pbvc1.cond, pbvc2.cond);
            } else {
                return false;
            }
        }
    }

    /**
     * Fills a placeholder attribute with one post-build condition per criterion value of the
     * active loadable and/or selectable variant, provided the node is bound and may have variants
     * under the active configuration. Does nothing when the attribute is not a placeholder, the
     * node is null or unbound, neither kind applies, there is no data model or provider, or no
     * criterion values are found. Adding the conditions clears the placeholder flag, so a second
     * call does nothing.
     */
    public void setDefaultFormula(final IDataNode dataNode) {
        if (!isPlaceHolder()) {
            return;
        }

        if (dataNode == null || !dataNode.isBound()) {
            return;
        }

        // Each call checks one kind under the current configuration, so a kind counts only when a
        // variant of that kind is active.
        boolean isLoadable = mayHaveVariants(dataNode, true, true, false);
        boolean isSelectable = mayHaveVariants(dataNode, true, false, true);
        if (!isLoadable && !isSelectable) {
            return;
        }

        final DataModel dataModel = dataNode.getDataModel();
        if (dataModel == null) {
            return;
        }
        IVariantDataProvider dataProvider = VariantDataProviderFactory.getVariantDataProvider(dataModel, OperationStatus.getOkStatus()); // TODO the status is discarded here
        if (dataProvider == null) {
            return;
        }

        List<PostBuildVariantCondition> pbvcs = new ArrayList<>();

        // Loadable conditions are collected first, then selectable ones, and both are added in
        // that order.
        if (isLoadable) {
            OperationStatus status = OperationStatus.getOkStatus(); // throwaway status, errors are ignored here
            collectVariantConditions(dataProvider, dataModel.getVariantStructure().getActiveLoadableVariant(status), pbvcs);
        } if (isSelectable) {
            OperationStatus status = OperationStatus.getOkStatus(); // throwaway status, errors are ignored here
            collectVariantConditions(dataProvider, dataModel.getVariantStructure().getActiveSelectableVariant(status), pbvcs);
        }
        // When nothing was collected the attribute stays a placeholder, so a later call can still
        // fill it.
        if (pbvcs.isEmpty()) {
            return;
        }

        for (PostBuildVariantCondition pbvc : pbvcs) {
            addPbvCond(pbvc);
        }
    }

    /**
     * Turns each entry of the variant's criterion-value map into a condition, with the key as
     * criterion reference and the value as its formula, in the map's iteration order. A null
     * variant or provider adds nothing.
     */
    private static void collectVariantConditions(final IVariantDataProvider dataProvider, final AbstractVariantStructureElement variant, final List<PostBuildVariantCondition> pbvcs) {
        if (variant != null && dataProvider != null) {
            String variantPath = variant.getVariantPath();
            final Map<String, String> conditions = dataProvider.getCriterionValues(variantPath);
            for (final Map.Entry<String, String> condition : conditions.entrySet()) {
                final PostBuildVariantCondition pbvc = new PostBuildVariantCondition(condition.getKey(), condition.getValue());
                pbvcs.add(pbvc);
            }
        }
    }

    /**
     * False when the node has no bound schema or the POSTBUILDVARIANTVALUE flag cannot be read;
     * otherwise that flag's value.
     */
    public static boolean hasVariantValue(final IDataNode node) {
        ISchemaNode schema = node.getBoundSchemaNode();
        if (schema != null) {
            try {
                return schema.getAttributeValueAsBoolean("POSTBUILDVARIANTVALUE");
            } catch (InvalidOperationException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Same pattern as hasVariantValue, for the POSTBUILDVARIANTMULTIPLICITY flag.
     */
    public static boolean hasVariantMultiplicity(final IDataNode node) {
        ISchemaNode schema = node.getBoundSchemaNode();
        if (schema != null) {
            try {
                return schema.getAttributeValueAsBoolean("POSTBUILDVARIANTMULTIPLICITY");
            } catch (InvalidOperationException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads POSTBUILDVARIANTSUPPORT from the given schema node; a read error gives false.
     */
    public static boolean supportsPostBuildVariants(final ISchemaNode moduleDef) {
        try {
            return moduleDef.getAttributeValueAsBoolean("POSTBUILDVARIANTSUPPORT");
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * True if any stored condition's criterion starts with EB_POSTBUILD_LOADABLE_PATH; false when
     * there are no conditions.
     */
    public boolean refersToLoadables() {
        for (final PostBuildVariantCondition pbvCond : getPbvConditions()) {
            if (pbvCond.refersToLoadables()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any stored condition has a non-null criterion outside the loadable path; false when
     * there are no conditions.
     */
    public boolean refersToSelectables() {
        for (final PostBuildVariantCondition pbvCond : getPbvConditions()) {
            if (pbvCond.refersToSelectables()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an empty attribute named VARIANTS with the placeholder flag set. setDefaultFormula
     * fills only such attributes, and the flag stays until setSysCond or addPbvCond is called.
     */
    public static VariantAttribute getPlaceHolder() {
        VariantAttribute placeHolder = new VariantAttribute("VARIANTS");
        placeHolder.isPlaceHolder = true;
        return placeHolder;
    }

    public boolean isPlaceHolder() {
        return isPlaceHolder;
    }

    // compares label, condition and the post-build conditions independent of their order
    private boolean isEqual(VariantAttribute attr) {
        // Labels compare with Objects.equals, so two unset labels match.
        if (!Objects.equals(this.getShortLabel(), attr.getShortLabel())) {
            return false;
        }
        if (!SysCond.equals(this.getSysCond(), attr.getSysCond())) {
            return false;
        }
        List<PostBuildVariantCondition> conditions1 = new ArrayList<>(this.getPbvConditions());
        List<PostBuildVariantCondition> conditions2 = new ArrayList<>(attr.getPbvConditions());
        Collections.sort(conditions1, PostBuildVariantCondition.COMPARATOR);
        Collections.sort(conditions2, PostBuildVariantCondition.COMPARATOR);
        // Differing counts mean different attributes; otherwise the two sorted lists are compared
        // pair by pair.
        if (conditions1.size() != conditions2.size()) {
            return false;
        }
        for (int i = 0; i < conditions1.size(); i++) {
            PostBuildVariantCondition pbvc1 = conditions1.get(i);
            PostBuildVariantCondition pbvc2 = conditions2.get(i);
            if (!PostBuildVariantCondition.equals(pbvc1, pbvc2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls are equal and a single null is not; two non-null attributes are compared by
     * isEqual.
     */
    public static boolean equals(final VariantAttribute attr1, final VariantAttribute attr2) {
        if (attr1 == null && attr2 == null) {
            return true;
        } else if (!(attr1 == null || attr2 == null)) {
            return attr1.isEqual(attr2);
        } else {
            return false;
        }
    }
}
