/*
 * Defines the rule-checking status codes and builds status objects for them. The static block
 * registers a resource bundle under the name "RulesOperationStatus". Each constant then registers
 * one symbolic key with OperationStatusRegistry, along with a number from 17001 to 17034 and a
 * severity. Statuses are created in two ways. The nested factory takes a code and a parameter
 * array and looks the severity up in the registry. The static helper methods instead pass a
 * hard-coded severity and a parameter array in a fixed order. Every status created here has its
 * user-status flag set to false.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import org.eclipse.core.runtime.IStatus;

import java.util.Date;

/**
 * Each instance carries a registered code, an IStatus severity, a parameter array and a
 * user-status flag. getResourceBundleName returns the bundle name registered in the static block
 * below.
 */
public class RulesOperationStatus extends OperationStatus {

    // OperationStatus codes for messages of type information / error / warning
    public static final String CODEPREFIX = "17000";

    static {
        // Java runs static initializers in textual order, so this bundle is registered before any
        // of the register calls in the field initializers below. The name passed here must match
        // the one getResourceBundleName returns.
        ResourceHandler.registerResourceBundle(
                "RulesOperationStatus",
                "lorlara.tresos.datamodel2.generated.resources.OperationStatus",
                RulesOperationStatus.class.getClassLoader());
    }

    /**
     * Each CODE_ field holds the value returned by OperationStatusRegistry.register for this
     * class, key, number and severity. The factory later passes that same value back to
     * getSeverity. Changing a severity here also requires changing the hard-coded severity in the
     * matching static method.
     */
    public static final String CODE_NO_MAPADAPTER = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NO_MAPADAPTER", "17001", IStatus.ERROR);

    /**
     * This is the only code registered with WARNING severity. NO_MAPADAPTER and the codes from
     * 17003 onward are ERROR, except the three INFO codes 17006 to 17008.
     */
    public static final String CODE_VALIDATION_DISABLED_WARNING = OperationStatusRegistry.register(RulesOperationStatus.class,
            "VALIDATION_DISABLED_WARNING", "17002", IStatus.WARNING);

    public static final String CODE_VALIDATION_FAILED_STMD = OperationStatusRegistry.register(RulesOperationStatus.class,
            "VALIDATION_FAILED_STMD", "17003", IStatus.ERROR);

    public static final String CODE_VALIDATION_FAILED_VSMD = OperationStatusRegistry.register(RulesOperationStatus.class,
            "VALIDATION_FAILED_VSMD", "17004", IStatus.ERROR);

    public static final String CODE_NO_STMD_FOUND = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NO_STMD_FOUND", "17005", IStatus.ERROR);

    /**
     * INFO severity, like CHECKING_VSMD and VALID_VSMDS that follow. These three are the only
     * informational codes in the class.
     */
    public static final String CODE_CHECK_SUCCESSFUL = OperationStatusRegistry.register(RulesOperationStatus.class,
            "CHECK_SUCCESSFUL", "17006", IStatus.INFO);

    public static final String CODE_CHECKING_VSMD = OperationStatusRegistry.register(RulesOperationStatus.class,
            "CHECKING_VSMD", "17007", IStatus.INFO);

    public static final String CODE_VALID_VSMDS = OperationStatusRegistry.register(RulesOperationStatus.class,
            "VALID_VSMDS", "17008", IStatus.INFO);

    /**
     * Registered as ERROR, unlike VALID_VSMDS just above, which shares the same single-string
     * parameter shape.
     */
    public static final String CODE_INVALID_VSMDS = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_VSMDS", "17009", IStatus.ERROR);

    public static final String CODE_INVALID_PACKAGE_NAME = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_PACKAGE_NAME", "17010", IStatus.ERROR);

    public static final String CODE_INVALID_CONTENT_TYPE = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_CONTENT_TYPE", "17011", IStatus.ERROR);

    public static final String CODE_INVALID_LOWER_MULTIPLICITY = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_LOWER_MULTIPLICITY", "17012", IStatus.ERROR);

    public static final String CODE_INVALID_UPPER_MULTIPLICITY = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_UPPER_MULTIPLICITY", "17013", IStatus.ERROR);

    public static final String CODE_NODE_MUST_EXIST = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NODE_MUST_EXIST", "17014", IStatus.ERROR);

    /**
     * The call is only wrapped differently because of the long key. It registers the same way as
     * the others.
     */
    public static final String CODE_MODULE_DEF_NEEDS_IMPLEMENTATION_CONFIG_VARIANT =
            OperationStatusRegistry.register(RulesOperationStatus.class, "MODULE_DEF_NEEDS_IMPLEMENTATION_CONFIG_VARIANT",
                    "17015", IStatus.ERROR);

    public static final String CODE_NODE_NEEDS_IMPLEMENTATION_CONFIG_CLASS = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NODE_NEEDS_IMPLEMENTATION_CONFIG_CLASS", "17016", IStatus.ERROR);

    public static final String CODE_ORIGIN_DIFFERENT = OperationStatusRegistry.register(RulesOperationStatus.class,
            "ORIGIN_DIFFERENT", "17017", IStatus.ERROR);

    public static final String CODE_NODE_NEEDS_MIN_AND_MAX = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NODE_NEEDS_MIN_AND_MAX", "17018", IStatus.ERROR);

    public static final String CODE_INVALID_MIN = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_MIN", "17019", IStatus.ERROR);

    public static final String CODE_INVALID_MAX = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_MAX", "17020", IStatus.ERROR);

    public static final String CODE_INVALID_TYPE = OperationStatusRegistry.register(RulesOperationStatus.class,
            "INVALID_TYPE", "17021", IStatus.ERROR);

    public static final String CODE_NODE_NEEDS_UUID = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NODE_NEEDS_UUID", "17022", IStatus.ERROR);

    public static final String CODE_UUID_NOT_UNIQUE = OperationStatusRegistry.register(RulesOperationStatus.class,
            "UUID_NOT_UNIQUE", "17023", IStatus.ERROR);

    public static final String CODE_NO_VSMD_FOUND = OperationStatusRegistry.register(RulesOperationStatus.class,
            "NO_VSMD_FOUND", "17024", IStatus.ERROR);

    public static final String CODE_CHOICE_NEEDS_CHILD = OperationStatusRegistry.register(RulesOperationStatus.class,
            "CHOICE_NEEDS_CHILD", "17025", IStatus.ERROR);

    public static final String CODE_CHOICE_REFERENCE_NEEDS_REFERENCE = OperationStatusRegistry.register(RulesOperationStatus.class,
            "CHOICE_REFERENCE_NEEDS_REFERENCE", "17026", IStatus.ERROR);

    /**
     * Codes 17027 to 17030 concern rule sets and 17031 to 17034 concern single rules, all
     * registered as ERROR.
     */
    public static final String CODE_RULESET_ALREADY_REGISTERED = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULESET_ALREADY_REGISTERED", "17027", IStatus.ERROR);

    public static final String CODE_RULESET_NEEDS_A_NAME = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULESET_NEEDS_A_NAME", "17028", IStatus.ERROR);

    public static final String CODE_RULESET_MISSING = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULESET_MISSING", "17029", IStatus.ERROR);

    public static final String CODE_RULE_OR_RULESET_UNKNOWN = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULE_OR_RULESET_UNKNOWN", "17030", IStatus.ERROR);

    public static final String CODE_RULE_ALREADY_REGISTERED = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULE_ALREADY_REGISTERED", "17031", IStatus.ERROR);

    public static final String CODE_RULE_NEEDS_A_NAME = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULE_NEEDS_A_NAME", "17032", IStatus.ERROR);

    public static final String CODE_RULE_MISSING = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULE_MISSING", "17033", IStatus.ERROR);

    public static final String CODE_RULE_UNKNOWN = OperationStatusRegistry.register(RulesOperationStatus.class,
            "RULE_UNKNOWN", "17034", IStatus.ERROR);

    /**
     * Builds statuses from a code alone: the severity is not supplied by the caller but read from
     * the registry, so it matches whatever was registered for that code.
     */
    public static class RulesOperationStatusFactory implements IOperationStatusFactory<RulesOperationStatus> {
        @Override
        public RulesOperationStatus newStatus(String code, Object[] params) {
            // getSeverity is keyed by this class plus the code, so only codes registered above for
            // RulesOperationStatus resolve here. The status is always marked as not a user status.
            return new RulesOperationStatus(code, OperationStatusRegistry.getSeverity(RulesOperationStatus.class, code),
                    params, false);
        }

        @Override
        public RulesOperationStatus newStatus(String code, Object[] params, Date timestamp) {
            // Same lookup as the two-argument variant, but the given timestamp is forwarded to the
            // timestamp-taking constructor.
            return new RulesOperationStatus(code, OperationStatusRegistry.getSeverity(RulesOperationStatus.class, code),
                    params, false, timestamp);
        }

        /**
         * Returns the class that the factory's registry lookups are keyed by.
         */
        public Class<RulesOperationStatus> getOperationStatusClass() {
            return RulesOperationStatus.class;
        }
    }

    /**
     * Protected constructor, reachable from the nested factory and the static helpers below. It
     * passes every value straight to OperationStatus without a timestamp.
     */
    protected RulesOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }

    /**
     * Public counterpart that also forwards a timestamp. The timed factory method uses it.
     */
    public RulesOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * Must stay equal to the bundle name registered in the static block, otherwise the two would
     * refer to different bundles.
     */
    public String getResourceBundleName() {
        return "RulesOperationStatus";
    }

    /**
     * Each static helper builds a new instance on every call and caches nothing. Each one
     * hard-codes the severity that its code was registered with above. The offending node is the
     * only parameter here.
     */
    public static final RulesOperationStatus NO_MAPADAPTER(final INode node) {
        return new RulesOperationStatus(CODE_NO_MAPADAPTER, IStatus.ERROR, new Object[] { node }, false);
    }

    public static final RulesOperationStatus VALIDATION_DISABLED_WARNING() {
        // Takes no parameters and passes an empty array rather than null. The other parameterless
        // helpers do the same.
        return new RulesOperationStatus(CODE_VALIDATION_DISABLED_WARNING, IStatus.WARNING, new Object[] {  }, false);
    }

    public static final RulesOperationStatus VALIDATION_FAILED_STMD() {
        return new RulesOperationStatus(CODE_VALIDATION_FAILED_STMD, IStatus.ERROR, new Object[] {  }, false);
    }

    public static final RulesOperationStatus VALIDATION_FAILED_VSMD() {
        return new RulesOperationStatus(CODE_VALIDATION_FAILED_VSMD, IStatus.ERROR, new Object[] {  }, false);
    }

    /**
     * The single parameter is the vsmd string for which no match was found.
     */
    public static final RulesOperationStatus NO_STMD_FOUND(final String vsmd) {
        return new RulesOperationStatus(CODE_NO_STMD_FOUND, IStatus.ERROR, new Object[] { vsmd }, false);
    }

    public static final RulesOperationStatus CHECK_SUCCESSFUL() {
        return new RulesOperationStatus(CODE_CHECK_SUCCESSFUL, IStatus.INFO, new Object[] {  }, false);
    }

    public static final RulesOperationStatus CHECKING_VSMD(final String vsmd) {
        return new RulesOperationStatus(CODE_CHECKING_VSMD, IStatus.INFO, new Object[] { vsmd }, false);
    }

    public static final RulesOperationStatus VALID_VSMDS(final String vsmds) {
        return new RulesOperationStatus(CODE_VALID_VSMDS, IStatus.INFO, new Object[] { vsmds }, false);
    }

    public static final RulesOperationStatus INVALID_VSMDS(final String vsmds) {
        return new RulesOperationStatus(CODE_INVALID_VSMDS, IStatus.ERROR, new Object[] { vsmds }, false);
    }

    public static final RulesOperationStatus INVALID_PACKAGE_NAME(final String ruleName, final String vsmd) {
        return new RulesOperationStatus(CODE_INVALID_PACKAGE_NAME, IStatus.ERROR, new Object[] { ruleName, vsmd }, false);
    }

    public static final RulesOperationStatus INVALID_CONTENT_TYPE(final String contentType) {
        return new RulesOperationStatus(CODE_INVALID_CONTENT_TYPE, IStatus.ERROR, new Object[] { contentType }, false);
    }

    public static final RulesOperationStatus INVALID_LOWER_MULTIPLICITY(final String ruleName, final INode node, final long min) {
        // The long bound is boxed into a Long so it can sit in the Object array. It follows the
        // rule name and node in third position.
        return new RulesOperationStatus(CODE_INVALID_LOWER_MULTIPLICITY, IStatus.ERROR, new Object[] { ruleName, node, new Long(min) },
                false);
    }

    public static final RulesOperationStatus INVALID_UPPER_MULTIPLICITY(final String ruleName, final INode node, final long max) {
        // Mirrors the lower-multiplicity helper: rule name, node, then the boxed upper bound.
        return new RulesOperationStatus(CODE_INVALID_UPPER_MULTIPLICITY, IStatus.ERROR, new Object[] { ruleName, node, new Long(max) },
                false);
    }

    public static final RulesOperationStatus NODE_MUST_EXIST(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_NODE_MUST_EXIST, IStatus.ERROR, new Object[] { ruleName, node }, false);
    }

    public static final RulesOperationStatus MODULE_DEF_NEEDS_IMPLEMENTATION_CONFIG_VARIANT(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_MODULE_DEF_NEEDS_IMPLEMENTATION_CONFIG_VARIANT, IStatus.ERROR,
                new Object[] { ruleName, node }, false);
    }

    public static final RulesOperationStatus NODE_NEEDS_IMPLEMENTATION_CONFIG_CLASS(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_NODE_NEEDS_IMPLEMENTATION_CONFIG_CLASS, IStatus.ERROR, new Object[] { ruleName, node },
                false);
    }

    /**
     * Carries four parameters in this order: rule name, node, the vsmd origin, then the stmd
     * origin. Swapping the two origin strings at a call site would swap their positions in the
     * status.
     */
    public static final RulesOperationStatus ORIGIN_DIFFERENT(final String ruleName, final INode node, final String vsmdOrigin,
            final String stmdOrigin) {
        return new RulesOperationStatus(CODE_ORIGIN_DIFFERENT, IStatus.ERROR, new Object[] { ruleName, node, vsmdOrigin, stmdOrigin },
                false);
    }

    public static final RulesOperationStatus NODE_NEEDS_MIN_AND_MAX(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_NODE_NEEDS_MIN_AND_MAX, IStatus.ERROR, new Object[] { ruleName, node }, false);
    }

    /**
     * Here the node sits third, after the vsmd minimum, unlike most helpers, where it follows the
     * rule name directly. The stmd minimum comes last.
     */
    public static final RulesOperationStatus INVALID_MIN(final String ruleName, final String vsmdMin, final INode node, final String stmdMin) {
        return new RulesOperationStatus(CODE_INVALID_MIN, IStatus.ERROR, new Object[] { ruleName, vsmdMin, node, stmdMin }, false);
    }

    /**
     * Same ordering as INVALID_MIN: rule name, vsmd maximum, node, stmd maximum.
     */
    public static final RulesOperationStatus INVALID_MAX(final String ruleName, final String vsmdMax, final INode node, final String stmdMax) {
        return new RulesOperationStatus(CODE_INVALID_MAX, IStatus.ERROR, new Object[] { ruleName, vsmdMax, node, stmdMax }, false);
    }

    /**
     * Takes two nodes: the vsmd node first, then the stmd node, after the rule name.
     */
    public static final RulesOperationStatus INVALID_TYPE(final String ruleName, final INode vsmdNode, final INode stmdNode) {
        return new RulesOperationStatus(CODE_INVALID_TYPE, IStatus.ERROR, new Object[] { ruleName, vsmdNode, stmdNode }, false);
    }

    public static final RulesOperationStatus NODE_NEEDS_UUID(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_NODE_NEEDS_UUID, IStatus.ERROR, new Object[] { ruleName, node }, false);
    }

    /**
     * Stores both nodes involved in the clash, nodeA before nodeB, after the rule name.
     */
    public static final RulesOperationStatus UUID_NOT_UNIQUE(final String ruleName, final INode nodeA, final INode nodeB) {
        return new RulesOperationStatus(CODE_UUID_NOT_UNIQUE, IStatus.ERROR, new Object[] { ruleName, nodeA, nodeB }, false);
    }

    /**
     * The only parameter is the module definition name passed in.
     */
    public static final RulesOperationStatus NO_VSMD_FOUND(final String modDefName) {
        return new RulesOperationStatus(CODE_NO_VSMD_FOUND, IStatus.ERROR, new Object[] { modDefName }, false);
    }

    public static final RulesOperationStatus CHOICE_NEEDS_CHILD(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_CHOICE_NEEDS_CHILD, IStatus.ERROR, new Object[] { ruleName, node }, false);
    }

    public static final RulesOperationStatus CHOICE_REFERENCE_NEEDS_REFERENCE(final String ruleName, final INode node) {
        return new RulesOperationStatus(CODE_CHOICE_REFERENCE_NEEDS_REFERENCE, IStatus.ERROR, new Object[] { ruleName, node }, false);
    }

    /**
     * Records only the rule set name that was already registered.
     */
    public static final RulesOperationStatus RULESET_ALREADY_REGISTERED(final String ruleSetName) {
        return new RulesOperationStatus(CODE_RULESET_ALREADY_REGISTERED, IStatus.ERROR, new Object[] { ruleSetName }, false);
    }

    public static final RulesOperationStatus RULESET_NEEDS_A_NAME() {
        return new RulesOperationStatus(CODE_RULESET_NEEDS_A_NAME, IStatus.ERROR, new Object[] {  }, false);
    }

    /**
     * The first parameter is the rule set that was checked and the second is the rule set it
     * requires.
     */
    public static final RulesOperationStatus RULESET_MISSING(final String ruleSet, final String requiredRuleSet) {
        return new RulesOperationStatus(CODE_RULESET_MISSING, IStatus.ERROR, new Object[] { ruleSet, requiredRuleSet }, false);
    }

    /**
     * Takes a single name, stored as the only parameter. It is used for both unknown rules and
     * unknown rule sets.
     */
    public static final RulesOperationStatus RULE_OR_RULESET_UNKNOWN(final String ruleSetName) {
        return new RulesOperationStatus(CODE_RULE_OR_RULESET_UNKNOWN, IStatus.ERROR, new Object[] { ruleSetName }, false);
    }

    public static final RulesOperationStatus RULE_ALREADY_REGISTERED(final String ruleName) {
        return new RulesOperationStatus(CODE_RULE_ALREADY_REGISTERED, IStatus.ERROR, new Object[] { ruleName }, false);
    }

    public static final RulesOperationStatus RULE_NEEDS_A_NAME() {
        return new RulesOperationStatus(CODE_RULE_NEEDS_A_NAME, IStatus.ERROR, new Object[] {  }, false);
    }

    /**
     * Orders the rule set name before the rule name, the reverse of the rule-name-first order the
     * node-checking helpers use.
     */
    public static final RulesOperationStatus RULE_MISSING(final String ruleSet, final String ruleName) {
        return new RulesOperationStatus(CODE_RULE_MISSING, IStatus.ERROR, new Object[] { ruleSet, ruleName }, false);
    }

    /**
     * The last code, 17034: the unknown rule's name is the only parameter.
     */
    public static final RulesOperationStatus RULE_UNKNOWN(final String ruleName) {
        return new RulesOperationStatus(CODE_RULE_UNKNOWN, IStatus.ERROR, new Object[] { ruleName }, false);
    }

}
