package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * <p>Utility class for the comments doc attribute ({@link IAttributeConstants#ATTR_COMMENTS})</p>
 *
 * The ModuleDefs can define multiple values for the DocAttributes, each value being a string
 *
 * of the pattern "<fieldName>-<language>.<index>[<format>]: <value></p>
 *
 * The class copes with that format and structures multiple comment elements by index.
 *
 * If used to write/update values, values can be for multiple fields plus language.</p>
 *
 * Fetch values via {@link DocAttributeHelper.Entry#getFieldValue(String, String, String)}
 *
 * Update values via {@link DocAttributeHelper.Entry#setFieldValue(String, String, String, String)}
 *
 */
public class DocAttributeHelper
{
    // -- Fixed value defaults
    public final static String FIELD_NAME_DATE = "date"; // NOI18N - language neutral
    public final static String FIELD_NAME_USER = "user"; // NOI18N - language neutral
    public final static String FIELD_NAME_STATUS = "status"; // NOI18N - language neutral
    public final static String FIELD_NAME_DESC = "desc"; // NOI18N - language neutral
    public final static String FIELD_NAME_LABEL = "label"; // NOI18N - language neutral
    public final static String FORMAT_TEXT_PLAIN = "text/plain"; // NOI18N - language neutral
    public final static String DEFAULT_LANG = "en"; //$NON-NLS-1$

    public static final String ATTRIBUTE_TYPE_COMMENTS = IAttributeConstants.ATTR_COMMENTS; //$NON-NLS-1$

    // -- Valid values, Fix values defaults
    public final static String VALUE_STATUS_TODO = "todo"; // NOI18N - language neutral
    public final static String VALUE_STATUS_ACCEPTED = "accepted"; // NOI18N - language neutral
    public final static String VALUE_STATUS_PROPOSED = "proposed"; // NOI18N - language neutral

    private final List<DocAttributeHelper.Entry> m_entryList = new ArrayList<>();

    private String m_attributeName = ""; //$NON-NLS-1$

    public DocAttributeHelper( String attributeName, String[] values,
            OperationStatus status )
    {
        // Only attribute names registered in ATTRIBUTE_FIELDS are accepted, so every later lookup
        // of ATTRIBUTE_FIELDS.get( m_attributeName ) is non-null.
        if( !ATTRIBUTE_FIELDS.keySet().contains( attributeName ) )
            throw new IllegalArgumentException( "unsupported attribute: " + attributeName ); //$NON-NLS-1$

        m_attributeName = attributeName;

        parseValues( values, status );
    }

    private static class FieldSpec
    {
        public String fieldName;
        public String defaultValue;
        public String format;
        public List<String> validValues;

        public FieldSpec( String fieldName, String defaultValue, String format,
                String[] validValues )
        {
            this.fieldName = fieldName;
            this.defaultValue = (defaultValue != null) ? defaultValue : ""; //$NON-NLS-1$
            this.format = (format != null) ? format : FORMAT_TEXT_PLAIN;
            this.validValues = (validValues != null) ? Arrays
                    .asList( validValues ) : null;
        }

        public static Map<String, FieldSpec> asMap(
                FieldSpec[] fieldSpecs )
        {
            Map<String, FieldSpec> m = new HashMap<>();
            for (FieldSpec spec : fieldSpecs)
                m.put( spec.fieldName, spec );

            return Collections.unmodifiableMap( m );
        }
    }

    /**
     * Only "status" restricts its values, and it defaults to "proposed". All other fields default
     * to "" and every field accepts only text/plain.
     */
    private static final Map<String, FieldSpec> COMMENTS_FIELDS = FieldSpec
            .asMap( new FieldSpec[] {
                    new FieldSpec( FIELD_NAME_LABEL, null, FORMAT_TEXT_PLAIN,
                            null ),
                    new FieldSpec( FIELD_NAME_DESC, null, FORMAT_TEXT_PLAIN,
                            null ),
                    new FieldSpec( FIELD_NAME_STATUS, VALUE_STATUS_PROPOSED,
                            FORMAT_TEXT_PLAIN, new String[] {
                            VALUE_STATUS_PROPOSED, VALUE_STATUS_ACCEPTED,
                            VALUE_STATUS_TODO } ),
                    new FieldSpec( FIELD_NAME_USER, null, FORMAT_TEXT_PLAIN,
                            null ),
                    new FieldSpec( FIELD_NAME_DATE, null, FORMAT_TEXT_PLAIN,
                            null ) } );

    /**
     * Example: "desc-en.0[text/plain]: Some text" gives field "desc", language "en", entry "0",
     * format "text/plain" and value "Some text". The language must be exactly two lowercase
     * letters and the format lowercase "word/word". DOTALL lets the value span several lines, and
     * only whitespace before the value is dropped.
     */
    private static final Pattern FIELD_PATTERN = Pattern.compile(
            "([A-Za-z0-9_]+)-([a-z]{2})[\\.]([0-9]+)[\\[]([a-z]+[/][a-z]+)[\\]]\\s*:\\s*(.*)", //$NON-NLS-1$
            Pattern.DOTALL | Pattern.MULTILINE );

    private static final Map<String, Map<String, FieldSpec>> ATTRIBUTE_FIELDS = new HashMap<>();
    static
    {
        ATTRIBUTE_FIELDS.put( ATTRIBUTE_TYPE_COMMENTS, COMMENTS_FIELDS );
    }

    public static Set<String> getDocAttributeNames()
    {
        return ATTRIBUTE_FIELDS.keySet();
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    private void parseValues( String[] values,
            OperationStatus status )
    {
        // Parsing rebuilds the entries from scratch, so entries set earlier do not survive.
        m_entryList.clear();

        if( (values != null) && (values.length > 0) )
        {
            for (String value : values)
            {
                Matcher m = FIELD_PATTERN.matcher( value );
                // A value that does not match the pattern is reported as a syntax error and
                // skipped. The remaining values are still parsed.
                if( m.matches() )
                {
                    String fieldName = m.group( 1 );
                    String lang = m.group( 2 );
                    String entryNumber = m.group( 3 );
                    String format = m.group( 4 );
                    String valueText = m.group( 5 );

                    // -- Do not write broken information into DataModel
                    if( validateEntryParameters( fieldName, lang, entryNumber,
                            format, valueText, status ) )
                    {
                        // Validation has already rejected entry numbers that do not parse, such as
                        // digits that overflow int. So index is never -1 here.
                        int index = -1;
                        try
                        {
                            index = Integer.parseInt( entryNumber );
                        }
                        catch (NumberFormatException xx)
                        {}

                        // Pads the list with empty entries up to the parsed index. For example, a
                        // first value with index 3 creates entries 0 to 3. Empty entries write no
                        // values, so later indices keep their numbers in getValues.
                        while( m_entryList.size() <= index )
                            insertEntry( m_entryList.size() );

                        // A second value with the same field, language and index replaces the
                        // earlier one.
                        m_entryList.get( index ).setFieldValue( fieldName,
                                lang, format, valueText );
                    }
                }
                else if (status != null)
                {
                    status.addStatus( NodeOperationStatus
                            .INVALID_COMMENTS_SYNTAX( value ) );
                }
            }
        }
    }

    /**
     * <p>Checks the parts of a parsed value and reports invalid parts to the status.</p>
     *
     * @param field
     * @param lang
     * @param entryNumber
     * @param format
     * @param valueText
     * @param status
     * @return true if all parts are valid
     */
    private boolean validateEntryParameters( String field, String lang,
            String entryNumber, String format, String valueText,
            OperationStatus status )
    {
        boolean valid = true;
        StringBuffer message = new StringBuffer();

        if( (field == null) || (field.length() == 0) )
        {
            message.append( " (empty fieldname) " );
            valid = false;
        }
        else if( !getFieldNames().contains( field ) )
        {
            message.append( " (unknown fieldname: " + field + ") " );
            valid = false;
        }
        else
        {
            // The value is compared exactly, including trailing whitespace, so "accepted " is
            // rejected for the status field.
            if( (ATTRIBUTE_FIELDS.get( m_attributeName ).get( field ).validValues != null)
                    && (!ATTRIBUTE_FIELDS.get( m_attributeName ).get( field )
                            .validValues.contains( valueText )) )
            {
                message.append( " (invalid value: " + valueText + ") " );
                valid = false;
            }
        }

        // The pattern always yields two letters, so this only triggers for values that bypass the
        // pattern.
        if( (lang == null) || (lang.length() == 0) )
        {
            message.append( "(empty language)" );
            valid = false;
        }

        int n = -1;
        try
        {
            n = Integer.parseInt( entryNumber );
        }
        catch (NumberFormatException x)
        {

        }

        if( n < 0 )
        {
            message.append( " (entry number: " + entryNumber + ") " );
            valid = false;
        }

        if( (format == null) || (format.length() == 0) )
        {
            message.append( " (empty format) " );
            valid = false;
        }
        else if( !((field == null) || !getFieldNames().contains( field )) )
        {
            format = format.trim();
            // -- Combine both conditions here, since already reported empty format, avoid NPE in if below
            if( !ATTRIBUTE_FIELDS.get( m_attributeName ).get( field ).format
                    .equals( format ) )
            {
                message.append( "(unknown format)" );
                valid = false;
            }
        }

        // All problems of one value are joined into a single status message, and nothing of that
        // value is stored.
        if( !valid && (status != null) )
            status.addStatus( NodeOperationStatus
                    .INVALID_COMMENTS_PARTS( message.toString() ) );

        return valid;
    }

    public PassiveAttribute createAttribute()
    {
        return new PassiveAttribute( m_attributeName, getValues() );
    }

    /**
     * The index written into each value is the entry's current list position, not the index it was
     * parsed with. Inserting or removing entries therefore renumbers the output.
     */
    public String[] getValues()
    {
        ArrayList<String> values = new ArrayList<>();

        List<Entry> entryList = getEntries();
        for( int i = 0; i < entryList.size(); i++ )
            values.addAll( entryList.get( i ).getValues( i ) );

        return values.toArray( new String[values.size()] );
    }

    /**
     * <p>Adds an entry to the EntryList at index 0. </p>
     *
     * @return
     */
    public Entry addEntry()
    {
        // Inserting at the front shifts every existing entry one index up in the written values.
        return insertEntry( 0 );
    }

    /**
     * <p>Removes the Entry at the specified index. </p>
     *
     * @param index
     * @throws IndexOutOfBoundsException
     */
    public void removeEntry( int index ) throws IndexOutOfBoundsException
    {
        if( (index < 0) || !(m_entryList.size() > index) )
            throw new IndexOutOfBoundsException(
                    "the EntryList does not have this index" ); //$NON-NLS-1$

            m_entryList.remove( index );
    }

    /**
     *
     * <p>Inserts a new Entry at the specified index.</p>
     *
     * Refuses to add a new Entry, if the index is negative or greater than the size of the m_entryList.
     *
     * @param index
     * @return
     * @throws IndexOutOfBoundsException
     */
    public final Entry insertEntry( int index )
            throws IndexOutOfBoundsException
    {
        // An index equal to the size is allowed and appends at the end.
        if( (index < 0) || !(m_entryList.size() >= index) )
            throw new IndexOutOfBoundsException(
                    "the EntryList does not have this index" ); //$NON-NLS-1$

        Entry newEntry = new Entry();

        m_entryList.add( index, newEntry );

        return newEntry;
    }

    /**
     * <p>Fetches all languages defined on any field in any entry.</p>
     *
     * @return copy of list
     */
    public List<String> getLanguages()
    {
        List<String> languages = new ArrayList<>();

        for (Entry entry : getEntries())
        {
            for (String language : entry.getLanguages())
            {
                if( languages.contains( language ) )
                    continue;

                languages.add( language );
            }
        }

        return languages;
    }

    /**
     * <p>Fetches list of language for specific entry.</p>
     *
     * Index is bound checked, however the list of languages is copy.
     *
     * @return
     */
    public List<String> getLanguages( int entryIndex )
    {
        // Indices at or past the size yield an empty list.
        if( m_entryList.size() > entryIndex )
            return m_entryList.get( entryIndex ).getLanguages();

        return Collections.emptyList();
    }

    /**
     * The key set comes from an unmodifiable map, so callers cannot change the field names through
     * it.
     */
    public Set<String> getFieldNames()
    {
        // -- For now, no copy
        return ATTRIBUTE_FIELDS.get( m_attributeName ).keySet();
    }

    public String getDefaultValue( String fieldName )
            throws IllegalArgumentException
    {
        if( !ATTRIBUTE_FIELDS.get( m_attributeName ).containsKey( fieldName ) )
            throw new IllegalArgumentException( "Unknown field " + fieldName ); //$NON-NLS-1$

        return ATTRIBUTE_FIELDS.get( m_attributeName ).get( fieldName ).defaultValue;
    }

    /**
     * <p>Fetches a list of values that may be defined for a particular field.</p>
     *
     * If the fieldname is invalid, exception is thrown, for valid fields, but without valid values, null is returned
     *
     * @param fieldName
     * @return if result is null, all values are valid, do not cache the result, it is access to a reference
     * @throws IllegalArgumentException
     */
    public List<String> getValidValues( String fieldName )
            throws IllegalArgumentException
    {
        if( !ATTRIBUTE_FIELDS.get( m_attributeName ).containsKey( fieldName ) )
            throw new IllegalArgumentException( "Unknown field " + fieldName ); //$NON-NLS-1$

        // Null means any value is accepted for the field.
        return ATTRIBUTE_FIELDS.get( m_attributeName ).get( fieldName ).validValues;
    }

    public List<Entry> getEntries()
    {
        return Collections.unmodifiableList( m_entryList );
    }

    private static class Value
    {
        private String m_value;
        private String m_format;

        public Value(String format, String value)
        {
            m_format = (format != null) ? format : "";
            m_value = (value != null) ? value : ""; //$NON-NLS-1$
        }

        public String getValue()
        {
            return m_value;
        }

        public String getFormat()
        {
            return m_format;
        }
    }

    public class Entry
    {
        /**
         * Maps field name to language to value. A field appears here only after a value was set
         * for it.
         */
        private final Map<String, Map<String, Value>> m_fieldMap = new HashMap<>();

        /**
         * <p>Fetches all languages defined for any field.</p>
         *
         * No sort, only uniqueness.
         *
         * @return
         */
        private List<String> getLanguages()
        {
            List<String> languages = new ArrayList<>();

            for (Map<String, Value> langMap : m_fieldMap.values())
            {
                for (String lang : langMap.keySet())
                {
                    if( languages.contains( lang ) )
                        continue;

                    languages.add( lang );
                }
            }

            return languages;
        }

        /**
         * <p>After the "." in "fieldName-<lang>.<entry>[<format>]: <value>"</p>
         *
         * @param fieldIndex
         * @return
         */
        private List<String> getValues( int fieldIndex )
        {
            List<String> values = new ArrayList<>();

            // Output is grouped by language in first-seen order. Within a language, the field
            // order follows HashMap iteration and is not fixed.
            List<String> langs = getLanguages();
            for (String lang : langs)
            {
                for (Map.Entry<String, Map<String, Value>> fieldEntry : m_fieldMap
                        .entrySet())
                {
                    for (Map.Entry<String, Value> langEntry : fieldEntry
                            .getValue().entrySet())
                    {
                        if( lang.equals( langEntry.getKey() ) )
                        {
                            StringBuffer sb = new StringBuffer( fieldEntry.getKey() );
                            sb.append( "-" ); //$NON-NLS-1$
                            sb.append( langEntry.getKey() );
                            sb.append( "." ); //$NON-NLS-1$
                            sb.append( fieldIndex );
                            sb.append( "[" ); //$NON-NLS-1$
                            sb.append( langEntry.getValue().getFormat() );
                            sb.append( "]: " ); //$NON-NLS-1$
                            sb.append( langEntry.getValue().getValue() );

                            values.add( sb.toString() );
                        }
                    }
                }
            }

            return values;
        }

        /**
         *
         * @param fieldName
         * @return static list of formats, but results are not cached
         * @throws IllegalArgumentException if null or empty fieldname, or fieldName is unknown to attribute
         */
        public List<String> getSupportedFormats( String fieldName )
                throws IllegalArgumentException
        {
            if( fieldName == null )
                throw new IllegalArgumentException(
                        "FieldName must not be null" ); //$NON-NLS-1$

            if( fieldName.length() < 1 )
                throw new IllegalArgumentException(
                        "FieldName must not be empty" ); //$NON-NLS-1$

            if( !getFieldNames().contains( fieldName ) )
                throw new IllegalArgumentException( "FieldName " + fieldName + " is not supported" ); //$NON-NLS-1$

            // -- Do not expose internal instance, hence wrapped into list
            return Collections.unmodifiableList( Arrays
                    .asList( ATTRIBUTE_FIELDS.get( m_attributeName )
                            .get( fieldName ).format ) );
        }

        /**
         *
         * @return direct access to map of field names, not cached
         */
        public Set<String> getEntryFieldNames()
        {
            return m_fieldMap.keySet();
        }

        public String getFieldValue( String fieldName, String format )
                throws IllegalArgumentException
        {
            return getFieldValue( fieldName, null, format );
        }

        /**
         * @param fieldName
         * @param lang leave null to use default language
         * @param format
         * @return stored value or the default value of the field
         * @throws IllegalArgumentException
         */
        public String getFieldValue( String fieldName, String lang,
                String format )
                        throws IllegalArgumentException
        {
            if( fieldName == null )
                throw new IllegalArgumentException(
                        "fieldName must not be null" ); //$NON-NLS-1$

            if( format == null )
                throw new IllegalArgumentException(
                        "format must not be null" ); //$NON-NLS-1$

            if( fieldName.length() < 1 )
                throw new IllegalArgumentException(
                        "FieldName must not be empty" ); //$NON-NLS-1$

            if( !getFieldNames().contains( fieldName ) )
                throw new IllegalArgumentException( "Unknown fieldName " + fieldName ); //$NON-NLS-1$

            // Reads without a language use "en". Values stored under other languages are not seen
            // by the three-argument overload.
            if( lang == null )
                lang = DEFAULT_LANG;

            format = format.trim();
            if( !validateFormat( format, fieldName ) )
                throw new IllegalArgumentException( "Unsupported format " + format ); //$NON-NLS-1$

            Map<String, Value> fieldLangMap = m_fieldMap.get( fieldName );
            Value value = (fieldLangMap != null) ? fieldLangMap.get( lang ) : null;

            if( (value != null) && !(format.equals( value.getFormat() )) )
                throw new IllegalArgumentException( "Unsupported format " + format + " by field " + fieldName ); //$NON-NLS-1$

            // An unset field returns the field's default, for example "proposed" for status and ""
            // for the others.
            return (value != null) ? value.getValue() : ATTRIBUTE_FIELDS.get( m_attributeName ).get( fieldName ).defaultValue;
        }

        public boolean setFieldValue( String fieldName, String format,
                String value )
                        throws IllegalArgumentException
        {
            return setFieldValue( fieldName, null, format, value );
        }

        /**
         * @param fieldName
         * @param lang leave null to use default
         * @param value must not be null
         * @param format
         * @return false if the value is not one of the valid values of the field
         * @throws IllegalArgumentException if null or empty fieldname, null value or null format; unknown or unsupported
         */
        public boolean setFieldValue( String fieldName, String lang,
                String format, String value )
                        throws IllegalArgumentException
        {
            if( fieldName == null )
                throw new IllegalArgumentException(
                        "fieldName must not be null" ); //$NON-NLS-1$

            if( value == null )
                throw new IllegalArgumentException( "value must not be null" ); //$NON-NLS-1$

            if( format == null )
                throw new IllegalArgumentException( "format must not be null" ); //$NON-NLS-1$

            if( fieldName.length() < 1 )
                throw new IllegalArgumentException(
                        "FieldName must not be empty" ); //$NON-NLS-1$

            if( !getFieldNames().contains( fieldName ) )
                throw new IllegalArgumentException( "Unknown fieldName " + fieldName ); //$NON-NLS-1$

            format = format.trim();
            if( !validateFormat( format, fieldName ) )
                throw new IllegalArgumentException( "Unsupported format " + format ); //$NON-NLS-1$

            List<String> validValues = ATTRIBUTE_FIELDS.get( m_attributeName ).get(
                    fieldName ).validValues;

            // An unsupported value returns false before anything is stored, so an existing value
            // stays unchanged.
            if( (validValues != null) && !validValues.contains( value ) )
                return false; // -- value is not supported

            if( lang == null )
                lang = DEFAULT_LANG;

            if( (value != null) && !(format
                    .equals( ATTRIBUTE_FIELDS.get( m_attributeName ).get( fieldName ).format )) )
                throw new IllegalArgumentException( "Unsupported format " + format + " by field " + fieldName );

            // The stored format is the field's spec format, not the caller's trimmed string.
            Value valueItem = new Value(
                    ATTRIBUTE_FIELDS.get( m_attributeName ).get( fieldName ).format, value );

            Map<String, Value> fieldLangMap = m_fieldMap.get( fieldName );

            if( fieldLangMap == null )
            {
                fieldLangMap = new HashMap<>();
                m_fieldMap.put( fieldName, fieldLangMap );
            }

            // Replaces any earlier value of this field in the same language.
            fieldLangMap.put( lang, valueItem );

            return true;
        }

        private boolean validateFormat( String format, String fieldName )
        {
            return getSupportedFormats( fieldName ).contains( format );
        }
    }
}
