/*
 * Gives typed access to language-dependent texts. The bundle is loaded once, when the class
 * initializes, and each public static accessor hands a key, plus any Object arguments, to the
 * private text method. text looks the key up in that one shared bundle. It then returns the raw
 * string, or runs the string through MessageFormat when arguments were passed, or wraps the key in
 * exclamation marks when the bundle has no such entry. No state besides the bundle is kept, so
 * accessors can be called in any order, from any caller, and each call reads the bundle again.
 */
package lorlara.tresos.datamodel2.generated.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import lorlara.tresos.datamodel2.IConstants;

/**
 * The language dependent texts of the data model, read from the bundle {@link IConstants#PROPERTY_FILE_DATAMODEL}.
 * Each method answers the text of the key of its name; arguments fill the {0}.. parameters (MessageFormat).
 */
@SuppressWarnings("all")
public class DataModel2NLS
{
    /**
     * Resolved once during class initialization with the default locale of that moment, so calling
     * Locale.setDefault later does not switch the texts already served. The lookup goes through
     * this class's own class loader, so the properties files must be reachable from it. If no
     * bundle can be found at all, getBundle throws MissingResourceException here. That surfaces as
     * an ExceptionInInitializerError on the first use of the class and as NoClassDefFoundError on
     * later uses, never as the "!key!" fallback of text.
     */
    private static final ResourceBundle s_bundle = ResourceBundle.getBundle(IConstants.PROPERTY_FILE_DATAMODEL,
        java.util.Locale.getDefault(), DataModel2NLS.class.getClassLoader());

    /** The text of key, formatted with args if there are any; "!key!" if the bundle lacks the key. */
    private static String text(String key, Object... args)
    {
        // Declared outside the try so that the value read inside it can be used after the catch;
        // the catch returns early, so the variable is always assigned when the final return is
        // reached.
        String text;
        try
        {
            // getString also searches the parent bundles of the locale chain; for example, a de_DE
            // lookup falls back to de and then to the base file. The fallback below therefore
            // fires only when no file in that chain has the key.
            text = s_bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // Turns a missing key into visible text instead of an exception, so a gap in the
            // properties shows up where the text is displayed. For example, a bundle without
            // TXT_NOW makes TXT_NOW() answer "!TXT_NOW!". Any arguments are dropped in this case.
            return "!" + key + "!";
        }
        // Texts of accessors without parameters are returned untouched, so braces and single
        // quotes in them appear literally. Only texts reached with arguments go through
        // MessageFormat, where a single quote starts a quoted section and must be written twice to
        // appear once. Example: the pattern "{0} of {1}" with arguments ("a", 3) gives "a of 3".
        // Numbers are formatted for the default format locale, so 1234 becomes "1,234" under an
        // English locale.
        return (args.length == 0) ? text : MessageFormat.format(text, args);
    }

    /**
     * The key is a literal string matching the method name; if the literal and the properties
     * entry ever differ, the accessor answers the "!ACTION_ADD!"-style fallback instead of
     * failing.
     */
    public static String ACTION_ADD() { return text("ACTION_ADD"); }
    public static String ACTION_ADD_MISSING_CHILDS() { return text("ACTION_ADD_MISSING_CHILDS"); }
    public static String ACTION_BULK_CHANGE() { return text("ACTION_BULK_CHANGE"); }
    public static String ACTION_CELL_AUTO() { return text("ACTION_CELL_AUTO"); }
    public static String ACTION_CELL_CALCULATE() { return text("ACTION_CELL_CALCULATE"); }
    public static String ACTION_CELL_EDITED() { return text("ACTION_CELL_EDITED"); }
    public static String ACTION_CELL_SET_DEFAULT() { return text("ACTION_CELL_SET_DEFAULT"); }
    public static String ACTION_CELL_SET_NO_DEFAULT() { return text("ACTION_CELL_SET_NO_DEFAULT"); }
    public static String ACTION_DUPLICATE() { return text("ACTION_DUPLICATE"); }
    public static String ACTION_EDIT() { return text("ACTION_EDIT"); }
    public static String ACTION_FILTERS() { return text("ACTION_FILTERS"); }
    public static String ACTION_SHOW() { return text("ACTION_SHOW"); }
    public static String ACTION_SHOW_NODE_OUTLINE_LABELS() { return text("ACTION_SHOW_NODE_OUTLINE_LABELS"); }
    public static String ACTION_SHOW_NODE_OUTLINE_NAMES() { return text("ACTION_SHOW_NODE_OUTLINE_NAMES"); }
    public static String ACTION_TABLE_FILTER_SELECT_ALL() { return text("ACTION_TABLE_FILTER_SELECT_ALL"); }
    public static String ACTION_TABLE_FILTER_UNSELECT_ALL() { return text("ACTION_TABLE_FILTER_UNSELECT_ALL"); }
    /**
     * Accessors without parameters return the stored text exactly as written, so a stray {0} in
     * such an entry is shown literally rather than being replaced.
     */
    public static String AVAILABLE_MODULES() { return text("AVAILABLE_MODULES"); }
    public static String COLTITLE_CHOICE() { return text("COLTITLE_CHOICE"); }
    public static String COLTITLE_NAME() { return text("COLTITLE_NAME"); }
    public static String COLTITLE_TARGET() { return text("COLTITLE_TARGET"); }
    public static String COLTOOLTIP_CHOICE() { return text("COLTOOLTIP_CHOICE"); }
    public static String DESCRIPTION_EDIT_PBV_CONDITION() { return text("DESCRIPTION_EDIT_PBV_CONDITION"); }
    public static String DESCRIPTION_NONE() { return text("DESCRIPTION_NONE"); }
    /**
     * A single Object parameter is wrapped into a one-element varargs array. Even a null argument
     * therefore takes the MessageFormat path and is rendered as the text "null" in place of {0}.
     */
    public static String DUMMY(Object p0) { return text("DUMMY", p0); }
    public static String HISTORY_TEXT() { return text("HISTORY_TEXT"); }
    public static String LABEL_COMMENTS_BUTTON_APPLY() { return text("LABEL_COMMENTS_BUTTON_APPLY"); }
    public static String LABEL_COMMENTS_BUTTON_DISCARD() { return text("LABEL_COMMENTS_BUTTON_DISCARD"); }
    public static String LABEL_COMMENTS_DATE() { return text("LABEL_COMMENTS_DATE"); }
    public static String LABEL_COMMENTS_DESCRIPTION() { return text("LABEL_COMMENTS_DESCRIPTION"); }
    public static String LABEL_COMMENTS_LANGUAGE() { return text("LABEL_COMMENTS_LANGUAGE"); }
    public static String LABEL_COMMENTS_LANGUAGE_LINK() { return text("LABEL_COMMENTS_LANGUAGE_LINK"); }
    public static String LABEL_COMMENTS_PREFERENCE() { return text("LABEL_COMMENTS_PREFERENCE"); }
    public static String LABEL_COMMENTS_STATUS() { return text("LABEL_COMMENTS_STATUS"); }
    public static String LABEL_COMMENTS_SUMMARY() { return text("LABEL_COMMENTS_SUMMARY"); }
    public static String LABEL_COMMENTS_USER() { return text("LABEL_COMMENTS_USER"); }
    public static String LABEL_DESC_NAME() { return text("LABEL_DESC_NAME"); }
    public static String LABEL_ENTER_PATH_EXPRESSION() { return text("LABEL_ENTER_PATH_EXPRESSION"); }
    public static String LABEL_GENERAL_TAB() { return text("LABEL_GENERAL_TAB"); }
    public static String LABEL_NAME() { return text("LABEL_NAME"); }
    public static String LABEL_SHORT_NAME() { return text("LABEL_SHORT_NAME"); }
    public static String MANAGE_LANGUAGES_DIALOG_COLUMN_LANGUAGE() { return text("MANAGE_LANGUAGES_DIALOG_COLUMN_LANGUAGE"); }
    public static String MANAGE_LANGUAGES_DIALOG_COLUMN_SHORT() { return text("MANAGE_LANGUAGES_DIALOG_COLUMN_SHORT"); }
    public static String MSG_ANTLR_ERROR() { return text("MSG_ANTLR_ERROR"); }
    /**
     * These one-argument messages put their argument wherever the pattern has {0}. A pattern
     * without {0} drops the argument silently, and a pattern that mentions {1} prints "{1}"
     * literally, since only one argument is supplied.
     */
    public static String MSG_BACKJUMP_TO_CHOICE(Object p0) { return text("MSG_BACKJUMP_TO_CHOICE", p0); }
    public static String MSG_BACKJUMP_TO_CONTAINER(Object p0) { return text("MSG_BACKJUMP_TO_CONTAINER", p0); }
    public static String MSG_BACKJUMP_TO_ELT(Object p0) { return text("MSG_BACKJUMP_TO_ELT", p0); }
    public static String MSG_BACKJUMP_TO_LIST(Object p0) { return text("MSG_BACKJUMP_TO_LIST", p0); }
    public static String MSG_BACKJUMP_TO_REF(Object p0) { return text("MSG_BACKJUMP_TO_REF", p0); }
    public static String MSG_BACKJUMP_TO_VAR(Object p0) { return text("MSG_BACKJUMP_TO_VAR", p0); }
    public static String MSG_BULK_CHANGE_TITLE() { return text("MSG_BULK_CHANGE_TITLE"); }
    public static String MSG_EDIT_PBV_CONDITION(Object p0) { return text("MSG_EDIT_PBV_CONDITION", p0); }
    public static String MSG_FAILED_DUPLICATE() { return text("MSG_FAILED_DUPLICATE"); }
    /**
     * Two arguments fill {0} and {1} in the order given. Swapping them at a call site swaps them
     * in the text, because nothing checks their types or meaning.
     */
    public static String MSG_INVALID_LENGTH_MAX_SET(Object p0, Object p1) { return text("MSG_INVALID_LENGTH_MAX_SET", p0, p1); }
    public static String MSG_INVALID_LENGTH_MIN_SET(Object p0, Object p1) { return text("MSG_INVALID_LENGTH_MIN_SET", p0, p1); }
    /**
     * Three arguments map p0, p1 and p2 to {0}, {1} and {2}. With a pattern such as "{0} not in
     * {1}..{2}" and arguments ("x", 1, 8), the result is "x not in 1..8".
     */
    public static String MSG_INVALID_LENGTH_RANGE_SET(Object p0, Object p1, Object p2) { return text("MSG_INVALID_LENGTH_RANGE_SET", p0, p1, p2); }
    public static String MSG_JUMP_TO_CHOICE(Object p0) { return text("MSG_JUMP_TO_CHOICE", p0); }
    public static String MSG_JUMP_TO_CONTAINER(Object p0) { return text("MSG_JUMP_TO_CONTAINER", p0); }
    public static String MSG_JUMP_TO_ELT(Object p0) { return text("MSG_JUMP_TO_ELT", p0); }
    public static String MSG_JUMP_TO_LIST(Object p0) { return text("MSG_JUMP_TO_LIST", p0); }
    public static String MSG_JUMP_TO_REF(Object p0) { return text("MSG_JUMP_TO_REF", p0); }
    public static String MSG_JUMP_TO_VAR(Object p0) { return text("MSG_JUMP_TO_VAR", p0); }
    /**
     * The argument is formatted by its type: a String is inserted as is, a Number goes through the
     * locale number format, and any other object is inserted via its toString.
     */
    public static String MSG_NO_REFERENCEABLE_NODES(Object p0) { return text("MSG_NO_REFERENCEABLE_NODES", p0); }
    public static String MSG_NO_REFERENCE_ENTERED() { return text("MSG_NO_REFERENCE_ENTERED"); }
    public static String MSG_OPENING_EDITOR() { return text("MSG_OPENING_EDITOR"); }
    public static String MSG_OUTLINE_VIEW_FILTER() { return text("MSG_OUTLINE_VIEW_FILTER"); }
    public static String MSG_PBV_NOT_PART_OF_VARIANT() { return text("MSG_PBV_NOT_PART_OF_VARIANT"); }
    public static String MSG_PBV_REFERENCE_INVALID(Object p0) { return text("MSG_PBV_REFERENCE_INVALID", p0); }
    public static String MSG_PBV_VALUE_NO_INT(Object p0) { return text("MSG_PBV_VALUE_NO_INT", p0); }
    public static String MSG_REFERENCEABLE_NODES(Object p0) { return text("MSG_REFERENCEABLE_NODES", p0); }
    public static String MSG_RESTORE_GUI() { return text("MSG_RESTORE_GUI"); }
    public static String NAME_VERIFY_JOB() { return text("NAME_VERIFY_JOB"); }
    /**
     * The operation keys come in EXECUTE, REDO and UNDO triples per operation. Each member of a
     * triple is looked up independently, so a bundle lacking only OPERATION_MOVE_REDO yields
     * "!OPERATION_MOVE_REDO!" while the EXECUTE and UNDO texts still resolve.
     */
    public static String OPERATION_ADD_CHILD_EXECUTE() { return text("OPERATION_ADD_CHILD_EXECUTE"); }
    public static String OPERATION_ADD_CHILD_REDO() { return text("OPERATION_ADD_CHILD_REDO"); }
    public static String OPERATION_ADD_CHILD_UNDO() { return text("OPERATION_ADD_CHILD_UNDO"); }
    public static String OPERATION_ADD_EDIT_COMMENT() { return text("OPERATION_ADD_EDIT_COMMENT"); }
    public static String OPERATION_AUTO_EXECUTE() { return text("OPERATION_AUTO_EXECUTE"); }
    public static String OPERATION_AUTO_REDO() { return text("OPERATION_AUTO_REDO"); }
    public static String OPERATION_AUTO_UNDO() { return text("OPERATION_AUTO_UNDO"); }
    public static String OPERATION_COPY_EXECUTE() { return text("OPERATION_COPY_EXECUTE"); }
    public static String OPERATION_COPY_REDO() { return text("OPERATION_COPY_REDO"); }
    public static String OPERATION_COPY_UNDO() { return text("OPERATION_COPY_UNDO"); }
    public static String OPERATION_DEFAULT_EXECUTE() { return text("OPERATION_DEFAULT_EXECUTE"); }
    public static String OPERATION_DEFAULT_REDO() { return text("OPERATION_DEFAULT_REDO"); }
    public static String OPERATION_DEFAULT_UNDO() { return text("OPERATION_DEFAULT_UNDO"); }
    public static String OPERATION_DELETE_EXECUTE() { return text("OPERATION_DELETE_EXECUTE"); }
    public static String OPERATION_DELETE_REDO() { return text("OPERATION_DELETE_REDO"); }
    public static String OPERATION_DELETE_UNDO() { return text("OPERATION_DELETE_UNDO"); }
    /**
     * The OPERATION_LABEL_ keys are entries separate from the triples around them and take no
     * arguments, so their texts are returned unformatted.
     */
    public static String OPERATION_LABEL_ADD_CHILD() { return text("OPERATION_LABEL_ADD_CHILD"); }
    public static String OPERATION_LABEL_ADD_MISSING() { return text("OPERATION_LABEL_ADD_MISSING"); }
    public static String OPERATION_LABEL_AUTO() { return text("OPERATION_LABEL_AUTO"); }
    public static String OPERATION_LABEL_COPY() { return text("OPERATION_LABEL_COPY"); }
    public static String OPERATION_LABEL_DEFAULT() { return text("OPERATION_LABEL_DEFAULT"); }
    public static String OPERATION_LABEL_DELETE() { return text("OPERATION_LABEL_DELETE"); }
    public static String OPERATION_LABEL_MANUALLY_EDITED() { return text("OPERATION_LABEL_MANUALLY_EDITED"); }
    public static String OPERATION_LABEL_MOVE() { return text("OPERATION_LABEL_MOVE"); }
    public static String OPERATION_LABEL_RENAME() { return text("OPERATION_LABEL_RENAME"); }
    public static String OPERATION_LABEL_SET_ATTRIBUTE() { return text("OPERATION_LABEL_SET_ATTRIBUTE"); }
    public static String OPERATION_LABEL_SET_VALUE() { return text("OPERATION_LABEL_SET_VALUE"); }
    public static String OPERATION_MANUALLY_EDITED_EXECUTE() { return text("OPERATION_MANUALLY_EDITED_EXECUTE"); }
    public static String OPERATION_MANUALLY_EDITED_REDO() { return text("OPERATION_MANUALLY_EDITED_REDO"); }
    public static String OPERATION_MANUALLY_EDITED_UNDO() { return text("OPERATION_MANUALLY_EDITED_UNDO"); }
    public static String OPERATION_MOVE_EXECUTE() { return text("OPERATION_MOVE_EXECUTE"); }
    public static String OPERATION_MOVE_REDO() { return text("OPERATION_MOVE_REDO"); }
    public static String OPERATION_MOVE_UNDO() { return text("OPERATION_MOVE_UNDO"); }
    /**
     * Stands alone rather than in a triple, so it has no matching REDO or UNDO accessor here.
     */
    public static String OPERATION_REMOVE_COMMENTS() { return text("OPERATION_REMOVE_COMMENTS"); }
    public static String OPERATION_RENAME_EXECUTE() { return text("OPERATION_RENAME_EXECUTE"); }
    public static String OPERATION_RENAME_REDO() { return text("OPERATION_RENAME_REDO"); }
    public static String OPERATION_RENAME_UNDO() { return text("OPERATION_RENAME_UNDO"); }
    public static String OPERATION_SET_ATTRIBUTE_EXECUTE() { return text("OPERATION_SET_ATTRIBUTE_EXECUTE"); }
    public static String OPERATION_SET_ATTRIBUTE_REDO() { return text("OPERATION_SET_ATTRIBUTE_REDO"); }
    public static String OPERATION_SET_ATTRIBUTE_UNDO() { return text("OPERATION_SET_ATTRIBUTE_UNDO"); }
    public static String OPERATION_SET_VALUE_EXECUTE() { return text("OPERATION_SET_VALUE_EXECUTE"); }
    public static String OPERATION_SET_VALUE_REDO() { return text("OPERATION_SET_VALUE_REDO"); }
    public static String OPERATION_SET_VALUE_UNDO() { return text("OPERATION_SET_VALUE_UNDO"); }
    public static String PATH_ENTRY_TITLE() { return text("PATH_ENTRY_TITLE"); }
    /**
     * The range-check messages take from two to six arguments. A call must pass them in the
     * placeholder order of the matching pattern, since MessageFormat maps the n-th argument only
     * to {n}.
     */
    public static String RANGECHECK_FAIL_LITERALS(Object p0, Object p1) { return text("RANGECHECK_FAIL_LITERALS", p0, p1); }
    /**
     * Five arguments fill {0} through {4}. A pattern that uses fewer of them simply ignores the
     * rest.
     */
    public static String RANGECHECK_FAIL_MIN_AND_MAX(Object p0, Object p1, Object p2, Object p3, Object p4) { return text("RANGECHECK_FAIL_MIN_AND_MAX", p0, p1, p2, p3, p4); }
    /**
     * With six arguments this is the widest accessor here; p5 fills {5}, and a pattern missing {5}
     * leaves that argument unused.
     */
    public static String RANGECHECK_FAIL_MIN_AND_MAX_AND_LITERALS(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5) { return text("RANGECHECK_FAIL_MIN_AND_MAX_AND_LITERALS", p0, p1, p2, p3, p4, p5); }
    public static String RANGECHECK_FAIL_MIN_OR_MAX(Object p0, Object p1, Object p2) { return text("RANGECHECK_FAIL_MIN_OR_MAX", p0, p1, p2); }
    public static String RANGECHECK_FAIL_MIN_OR_MAX_AND_LITERALS(Object p0, Object p1, Object p2, Object p3) { return text("RANGECHECK_FAIL_MIN_OR_MAX_AND_LITERALS", p0, p1, p2, p3); }
    public static String RANGECHECK_FAIL_NOT_EQUAL(Object p0, Object p1) { return text("RANGECHECK_FAIL_NOT_EQUAL", p0, p1); }
    public static String RANGECHECK_FAIL_REGEXP(Object p0, Object p1) { return text("RANGECHECK_FAIL_REGEXP", p0, p1); }
    public static String RANGECHECK_XPATH_STRING_REPRESENTATION(Object p0, Object p1) { return text("RANGECHECK_XPATH_STRING_REPRESENTATION", p0, p1); }
    /**
     * A Number passed here is formatted with grouping for the default format locale. A value meant
     * to appear digit for digit should therefore be passed as a String.
     */
    public static String RANGE_NO_NUMBER(Object p0) { return text("RANGE_NO_NUMBER", p0); }
    public static String REGISTERED_RULES(Object p0) { return text("REGISTERED_RULES", p0); }
    public static String RULE_EXECUTION_ERROR(Object p0) { return text("RULE_EXECUTION_ERROR", p0); }
    /**
     * These keys keep their mixed-case spelling, and ResourceBundle keys are case-sensitive, so
     * the properties must contain exactly Rule_EB010, not RULE_EB010.
     */
    public static String Rule_EB010() { return text("Rule_EB010"); }
    public static String Rule_EB07() { return text("Rule_EB07"); }
    public static String Rule_EB08() { return text("Rule_EB08"); }
    public static String TEXT_SELECT_COLUMNS() { return text("TEXT_SELECT_COLUMNS"); }
    public static String TITLE_BULK_CHANGE() { return text("TITLE_BULK_CHANGE"); }
    /**
     * Formatting happens on every call and nothing is cached, so repeated calls with the same
     * argument repeat the bundle lookup and the MessageFormat run.
     */
    public static String TITLE_COMMENTS(Object p0) { return text("TITLE_COMMENTS", p0); }
    public static String TITLE_CONTEXT() { return text("TITLE_CONTEXT"); }
    public static String TITLE_CONTEXT_REFERENCES() { return text("TITLE_CONTEXT_REFERENCES"); }
    public static String TITLE_DUPLICATE() { return text("TITLE_DUPLICATE"); }
    public static String TITLE_EDIT_PBV_CONDITION(Object p0) { return text("TITLE_EDIT_PBV_CONDITION", p0); }
    public static String TITLE_FAILED_TO_RESOLVE_REFERENCE() { return text("TITLE_FAILED_TO_RESOLVE_REFERENCE"); }
    public static String TITLE_INDEX_COLUMN() { return text("TITLE_INDEX_COLUMN"); }
    public static String TITLE_MULTIPLE_CONFIG_CONTAINERS() { return text("TITLE_MULTIPLE_CONFIG_CONTAINERS"); }
    public static String TITLE_NO_COMMENTS() { return text("TITLE_NO_COMMENTS"); }
    public static String TITLE_NO_REFERENCEABLE_NODES() { return text("TITLE_NO_REFERENCEABLE_NODES"); }
    public static String TITLE_OUTLINE_VIEW_FILTER() { return text("TITLE_OUTLINE_VIEW_FILTER"); }
    public static String TITLE_PBV_COL_REF() { return text("TITLE_PBV_COL_REF"); }
    public static String TITLE_PBV_COL_VALUE() { return text("TITLE_PBV_COL_VALUE"); }
    public static String TITLE_REFACTOR_REFERENCES() { return text("TITLE_REFACTOR_REFERENCES"); }
    public static String TITLE_REFERENCEABLE_NODES() { return text("TITLE_REFERENCEABLE_NODES"); }
    public static String TOOLTIP_ACTION_BULK_CHANGE() { return text("TOOLTIP_ACTION_BULK_CHANGE"); }
    public static String TOOLTIP_BUTTON_DISABLE() { return text("TOOLTIP_BUTTON_DISABLE"); }
    public static String TOOLTIP_BUTTON_ENABLE() { return text("TOOLTIP_BUTTON_ENABLE"); }
    public static String TOOLTIP_CELL_AUTO() { return text("TOOLTIP_CELL_AUTO"); }
    public static String TOOLTIP_CELL_CALCULATE() { return text("TOOLTIP_CELL_CALCULATE"); }
    public static String TOOLTIP_CELL_EDITED() { return text("TOOLTIP_CELL_EDITED"); }
    public static String TOOLTIP_CELL_SET_DEFAULT() { return text("TOOLTIP_CELL_SET_DEFAULT"); }
    public static String TOOLTIP_CELL_SET_NO_DEFAULT() { return text("TOOLTIP_CELL_SET_NO_DEFAULT"); }
    public static String TOOLTIP_HOME() { return text("TOOLTIP_HOME"); }
    public static String TOOLTIP_NAME_ENTRY() { return text("TOOLTIP_NAME_ENTRY"); }
    public static String TOOLTIP_PAGE_UP() { return text("TOOLTIP_PAGE_UP"); }
    public static String TOOLTIP_PATH_ENTRY() { return text("TOOLTIP_PATH_ENTRY"); }
    public static String TOOLTIP_TABLE_ADD() { return text("TOOLTIP_TABLE_ADD"); }
    public static String TOOLTIP_TABLE_CALC() { return text("TOOLTIP_TABLE_CALC"); }
    public static String TOOLTIP_TABLE_DUPLICATE() { return text("TOOLTIP_TABLE_DUPLICATE"); }
    public static String TOOLTIP_TABLE_EDIT() { return text("TOOLTIP_TABLE_EDIT"); }
    public static String TXT_AUTO_CALCULATED() { return text("TXT_AUTO_CALCULATED"); }
    public static String TXT_BULK_CHANGE() { return text("TXT_BULK_CHANGE"); }
    public static String TXT_BULK_CHANGE_ENABLEMENT() { return text("TXT_BULK_CHANGE_ENABLEMENT"); }
    public static String TXT_BULK_CHANGE_NAME() { return text("TXT_BULK_CHANGE_NAME"); }
    public static String TXT_BULK_CHANGE_PARAMETER_VALUE() { return text("TXT_BULK_CHANGE_PARAMETER_VALUE"); }
    public static String TXT_BULK_CHANGE_SELECTED_ROW() { return text("TXT_BULK_CHANGE_SELECTED_ROW"); }
    /**
     * Takes one argument even though a sibling accessor without parameters exists; the two are
     * distinct keys, so each needs its own properties entry.
     */
    public static String TXT_BULK_CHANGE_SELECTED_ROWS(Object p0) { return text("TXT_BULK_CHANGE_SELECTED_ROWS", p0); }
    public static String TXT_CALCULATED() { return text("TXT_CALCULATED"); }
    public static String TXT_CALCULATED_BY(Object p0) { return text("TXT_CALCULATED_BY", p0); }
    public static String TXT_CALCULATED_DEFAULT() { return text("TXT_CALCULATED_DEFAULT"); }
    public static String TXT_DEFAULT_VALUE() { return text("TXT_DEFAULT_VALUE"); }
    public static String TXT_DIALOG_FOR_ALL_COMMENTS_TEXT() { return text("TXT_DIALOG_FOR_ALL_COMMENTS_TEXT"); }
    public static String TXT_DIALOG_FOR_ALL_COMMENTS_TITEL() { return text("TXT_DIALOG_FOR_ALL_COMMENTS_TITEL"); }
    /**
     * The argument is inserted at {0}; a Date passed here would be formatted with the locale's
     * default date and time style.
     */
    public static String TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_FOR_LANGUAGES_TEXT(Object p0) { return text("TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_FOR_LANGUAGES_TEXT", p0); }
    public static String TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_TITEL() { return text("TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_TITEL"); }
    public static String TXT_DIALOG_FOR_FOR_RENAME_CONTAINER() { return text("TXT_DIALOG_FOR_FOR_RENAME_CONTAINER"); }
    /**
     * Two arguments. With a pattern such as "{0} and {1}" and the arguments ("A", "B"), the result
     * is "A and B".
     */
    public static String TXT_DIALOG_FOR_LOSING_DATA_TEXT(Object p0, Object p1) { return text("TXT_DIALOG_FOR_LOSING_DATA_TEXT", p0, p1); }
    public static String TXT_DIALOG_FOR_LOSING_DATA_TITEL() { return text("TXT_DIALOG_FOR_LOSING_DATA_TITEL"); }
    public static String TXT_DYNAMIC_RANGE() { return text("TXT_DYNAMIC_RANGE"); }
    public static String TXT_EDITOR_ALREADY_EXISTS() { return text("TXT_EDITOR_ALREADY_EXISTS"); }
    public static String TXT_IMPORTED_BY_IMPORTER() { return text("TXT_IMPORTED_BY_IMPORTER"); }
    public static String TXT_MANAGE_LANGUAGES_DIALOG_MESSAGE() { return text("TXT_MANAGE_LANGUAGES_DIALOG_MESSAGE"); }
    public static String TXT_MANAGE_LANGUAGES_DIALOG_TITEL() { return text("TXT_MANAGE_LANGUAGES_DIALOG_TITEL"); }
    public static String TXT_MANAGE_LANGUAGES_DIALOG_USAGE() { return text("TXT_MANAGE_LANGUAGES_DIALOG_USAGE"); }
    public static String TXT_MANUAL_EDIT() { return text("TXT_MANUAL_EDIT"); }
    public static String TXT_NOW() { return text("TXT_NOW"); }
    public static String TXT_PBV_EDIT_CONDITIONS() { return text("TXT_PBV_EDIT_CONDITIONS"); }
    public static String TXT_PRECONFIGURATION() { return text("TXT_PRECONFIGURATION"); }
    public static String TXT_RANGE() { return text("TXT_RANGE"); }
    public static String TXT_RECOMMENDED() { return text("TXT_RECOMMENDED"); }
    public static String TXT_SEARCH_REFERENCEABLE_NODES(Object p0) { return text("TXT_SEARCH_REFERENCEABLE_NODES", p0); }
    /**
     * Both arguments are formatted by type, so a count passed as an Integer 1000 appears as
     * "1,000" under an English locale.
     */
    public static String TXT_SEARCH_RESULT(Object p0, Object p1) { return text("TXT_SEARCH_RESULT", p0, p1); }
    public static String TXT_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS() { return text("TXT_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS"); }
    public static String TXT_SHOW_DIALOG_FOR_LOSING_DATA() { return text("TXT_SHOW_DIALOG_FOR_LOSING_DATA"); }
    public static String TXT_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS() { return text("TXT_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS"); }
    public static String TXT_UNBOUND() { return text("TXT_UNBOUND"); }
    public static String TXT_WILL_BE_AUTO_CALCULATED() { return text("TXT_WILL_BE_AUTO_CALCULATED"); }
    /**
     * Like every accessor that goes through text, this answers "!VERIFY_NODE!" when the key is
     * missing, regardless of p0.
     */
    public static String VERIFY_NODE(Object p0) { return text("VERIFY_NODE", p0); }
}
