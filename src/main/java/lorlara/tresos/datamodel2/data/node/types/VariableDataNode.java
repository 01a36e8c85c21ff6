package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.ValueChangeNodeEvent;
import lorlara.tresos.datamodel2.data.node.AbstractDataNode;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.datamodel2.utility.LockObject;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;

import java.math.BigInteger;

/**
 * this class is used for variable data nodes.
 */
public class VariableDataNode extends AbstractDataNode implements IValueNode {

	/**
	 * the value (in canonical form)
	 */
	protected String m_value = null;

	
	/**
	 * holds the state whether getting the default is in progress<br>
	 * due to that state subsequent request to {@link #getDefaultValue()} return null<br>
	 * this variable is only accessed while synchronized on {@link LockObject}
	 */
	private boolean m_loopDefault = false;
	
	public VariableDataNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
		super(name, factory, type, nodeConfiguration);

		// set the attribute
		OperationStatus status = OperationStatus.getOkStatus();
		setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, new String[] {"@DEF"}, status);
		if (!status.isOk()) {
			throw new InvalidOperationException(status);
		}
	}

	/**
	 * Order matters: the sync default and the read-only default are applied first, so the
	 * canonical re-check below sees the resulting value.
	 */
	@Override
	protected void bindSchema(ISchemaNode schemaNode, int flags, OperationStatus status) {
		super.bindSchema(schemaNode, flags, status);

		setDefaultDuringSyncMode(schemaNode, status);
		if (!status.isOk())
			return;

		setToDefaultIfReadOnly(flags, status);
		if (!status.isOk())
			return;

		try {
			// if we have a valid value, check whether the bound schema changes it
			if (m_value != null) {
				// Conversion uses its own status, so a value the new schema rejects keeps its old
				// form and reports no error here.
				final String canonical = convertToCanonical(m_value, OperationStatus.getOkStatus());
				if (!m_value.equals(canonical)) {
					// check if the value is allowed to change
					if (!ConfigClass.isValueReadOnly(this)) {
						// update it
						m_value = canonical; // no events are fired
						// The value changes without events, so only the revision records the
						// change.
						incrementRevision();
					}
				}
			}
			bindSchemaHandleAttributes(schemaNode, status);
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
	}

	/**
	 * handling of the @DEF and @CALC attributes
	 */
	private void bindSchemaHandleAttributes(ISchemaNode schemaNode, OperationStatus status) throws InvalidOperationException {
		// An unbound node keeps its import info and @AUTO attribute unchanged.
		if (schemaNode == null) {
			return;
		}
		final IAttribute defAttr = schemaNode.getDataAttribute(IAttributeConstants.ATTR_DEFAULT);
		if (defAttr != null) {
			// handle importer info
			int importerInfo = ImporterInfo.getType(this);
			if ((importerInfo & 4) != 0) { // only handle handling if the default was set using @DEF
				// Bit 8 of the importer info is @CALC; bit 4 is @DEF.
				final boolean isCALC = (importerInfo & 8) != 0;
				final boolean shallBeCALC = defAttr instanceof IAutomaticAttribute;
				if (!isCALC && shallBeCALC) {
					// import info has to be set to DEF and CALC
					String[] importKeys = shallBeCALC ? new String[] {"@DEF", "@CALC"} : new String[] { "@DEF" };
					setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, importKeys, status);
				}
			}
		}

		// handle auto attribute
		final IAttribute autoAttribute = getAttribute(IAttributeConstants.ATTR_AUTO);
		// @AUTO survives binding only if the schema sets WITH_AUTO; otherwise it is removed and
		// reported.
		if (autoAttribute != null) {
			// dependent on the with auto
			if (schemaNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_WITH_AUTO)) {
				return;
			}

			status.addStatus(NodeOperationStatus.REMOVE_AUTO_BECAUSEOF_WITH_AUTO(this));
			removeAttribute(IAttributeConstants.ATTR_AUTO, status);
		}
	}
	
	/**
	 * sets the value to the schema default if sync annotations are read and
	 * the node's origin annotation marks it as in sync
	 *
	 * @param schemaNode the new schema node (may be <b>null</b>)
	 * @param status the status used of setting the value
	 */
	private void setDefaultDuringSyncMode(ISchemaNode schemaNode, OperationStatus status) {
		// This only acts when the readSyncAnnotation property is set and the origin annotation is
		// "EB-ASR-STUDIO:SYNC:true". The default goes through setValue, so read-only checks and
		// events apply. A null default takes setValue's default path.
		if (SystemProperties.getBoolean("readSyncAnnotation") && schemaNode != null) {
			try {
				final IAttribute annotationAttr = getAttribute(IAutosarConstants.TYPE_ANNOTATION_ORIGIN);
				if (annotationAttr != null && "EB-ASR-STUDIO:SYNC:true".equals(annotationAttr.getValueAsString(this))) {
					setValue(schemaNode.getDataAttributeValueAsString(IAttributeConstants.ATTR_DEFAULT), status);
				}
			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus());
			}
		}
	}
	
	/**
	 * sets the value to the default if the bound schema marks it read-only
	 * or the config class is published information
	 *
	 * @param flags some flags used for the binding
	 * @param status the status object for return codes
	 */
	private void setToDefaultIfReadOnly(int flags, OperationStatus status){
		// binding flag 0x200 skips this handling
		if ((flags&0x200)!=0) {
			return;
		}

		// check if we have a bound schema
		if (m_boundSchemaNode==null) {
			return;
		}

		// get the config class of the value
		ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getConfigClass(this, ConfigClass.TYPE.VALUE);
		// A config class that is neither PublishedInformation nor editable keeps the stored value.
		if (configClass!=null) {
			if (configClass!=ConfigClass.PublishedInformation) {
				if (!configClass.isEditable(this)) {
					return;
				}
			}
		}

		// try to get the read only property from the schema node
		IAttribute schemaAttribute=null;
		try {
			schemaAttribute = m_boundSchemaNode.getDataAttribute(IAttributeConstants.ATTR_READONLY);			
			// Without a true read-only attribute on the schema, only PublishedInformation forces
			// the default.
			if (schemaAttribute==null || !schemaAttribute.getValueAsBoolean(m_boundSchemaNode)) {
				if (configClass!=ConfigClass.PublishedInformation) {
					return;
				}
			}
		} catch (InvalidOperationException ex) {
			// An unreadable schema read-only attribute leaves the value untouched.
			return;
		}

		// check if the data node has read only themself
		try {
			IAttribute dataAttribute = getAttribute(IAttributeConstants.ATTR_READONLY);
			// The node's own read-only attribute, when it differs from the schema's and is true,
			// keeps the value.
			if (dataAttribute != null && dataAttribute!=schemaAttribute && dataAttribute.getValueAsBoolean(this)) {
				return;
			}
		} catch (InvalidOperationException ex) {
			//can be ignored, if we have no attribute, we can continue with our search
		}
		
		
		String defaultValue=null;
		// A failing default counts as null, so a set value is replaced by null below.
		try {
			defaultValue=getDefaultValue();
		} catch (InvalidOperationException e) {
			//can be ignored;
		}
		
		// check if the value is null and not set
		if (defaultValue==null && m_value==null) {
			return;
		}
		
		// check if the default value is identical to the current value
		if (defaultValue!=null && defaultValue.equals(m_value)) {
			return;
		}
		
		// Only an explicit value that is being overwritten is reported.
		if (m_value!=null) {
			status.addStatus(NodeOperationStatus.VALUE_DIFFERENT_FROM_READONLY(this, m_value));
		}
		// set the new value to the default value
		m_value = defaultValue;

		// The value is assigned directly and no events fire, but the import info is marked as
		// default again.
		setImporterInfoToDefault(status);
	}

	/**
	 * converts the given value to his canonical form (using the scheme node)
	 *
	 * @param value the value to convert
	 * @param status the status used if something goes wrong
	 * @return the canonical value
	 */
	private String convertToCanonical(String value, OperationStatus status) {
		AbstractVariableSchemaNode schemaNode;
		try {
			// The bound schema must be null or an AbstractVariableSchemaNode; any other type is a
			// programming error, so it is thrown unchecked.
			schemaNode = (AbstractVariableSchemaNode) getBoundSchemaNode();
		} catch (ClassCastException e) {
			// scheme node must be of the known type
			throw new WrappingRuntimeException(e);
		}

		if (schemaNode != null && value!=null) {
			// Unbound nodes and null values are returned as given. On failure the unconverted
			// input is returned and the error goes to the status.
			try {
				value = schemaNode.convertToCannonical(this, value);
			} catch (InvalidOperationException e) {
				// schema verification prevented the value from being set
				status.addStatus(e.getStatus());
				return value;
			}
		}
		return value;
	}

	@Override
	public void setValue(String value, /*@output*/ OperationStatus status) {
		setValue(value, 0, status);
	}

	@Override
	public void setValue(String value, int flags, /*@output*/ OperationStatus status) {
		// is the value editable
		if (AttributeUtility.isReadOnly(this, ConfigClass.TYPE.VALUE, flags, status)) {
			return;
		}

		// A null value means "use the default". It stops here if the default changed the value, if
		// it left the value equal, or if it failed for another reason. Only an error while
		// calculating the default falls through, which clears the value to null.
		if (value == null) {
			// maybe work with the default
			OperationStatus setDefaultStatus = OperationStatus.getOkStatus();
			boolean valueChanged = setDefaultValue(setDefaultStatus);
			// quit, because the default has been set
			if (valueChanged) {
				return;
			} else if (setDefaultStatus.isOk()
					|| !NodeOperationStatus.CODE_ERROR_WHILE_CALCULATING_DEFAULT
							.equals(((OperationStatus) setDefaultStatus.getErrors().get(0)).getCode())) {
				// if setting the default was ok, but the value did not change, or the error is not due to
				// default calculation, we are done
				return;
			}
		}

		// get the canonical form of the value
		value = convertToCanonical(value, status);

		// check for errors
		if (!status.isOk()) {
			return;
		}

		// store the old value (the new could be null)
		ValueChangeNodeEvent event = null;
		// Null-safe comparison: null to null is no change, and null to "x" is a change.
		final boolean valueChanged = m_value==null ? value!=null : !m_value.equals(value);
		if (valueChanged) {
			// we have a change in the value -> so inform our adapters
			event = fireValueChangePre(m_value, value, status);
			if (!status.isOk()) {
				return;
			}
		}

		// remove the importer info
		removeAttribute(IAttributeConstants.ATTR_IMPORT_INFO, status);
		if (!status.isOk()) {
			return;
		}
		if (!valueChanged) {
			return;
		}

		// set the new value
		m_value = value;
		incrementRevision();

		// create annotation attribute
		createAnnotationAttributeDuringSyncMode(value, status);

		// event handling
		if (event != null) {
			// The same event object goes to the post adapters and is then queued on the model.
			fireValueChangePost(event, status);
			if (m_model != null)
				m_model.queueEvent(event);
		}
	}
	
	/**
	 * creates the annotation attribute during sync mode and sets it to true (in sync) or false (not sync is with the default value)
	 *
	 * @param value the value to be set
	 * @param status the status used of setting the annotation
	 */
	private void createAnnotationAttributeDuringSyncMode(String value, OperationStatus status) {
		if (SystemProperties.getBoolean("readSyncAnnotation")) {
			try {
				final ISchemaNode schemaNode = getBoundSchemaNode();
				IAttribute annotationAttr = getAttribute(IAutosarConstants.TYPE_ANNOTATION_ORIGIN);
				// This only rewrites an annotation that is currently SYNC:true. Once it is false,
				// this method never sets it back to true.
				if (annotationAttr != null && schemaNode != null && "EB-ASR-STUDIO:SYNC:true".equals(annotationAttr.getValueAsString(this))) {
						final String defaultValueFromSchema = schemaNode.getDataAttributeValueAsString(IAutosarConstants.ATTR_DEFAULT);
						if (defaultValueFromSchema == null ? value != null : !defaultValueFromSchema.equals(value)) {
							setAttribute(new PassiveAttribute(IAutosarConstants.TYPE_ANNOTATION_ORIGIN, new String[] {"EB-ASR-STUDIO:SYNC:false"}, false),status);
						} else {
							setAttribute(new PassiveAttribute(IAutosarConstants.TYPE_ANNOTATION_ORIGIN, new String[] {"EB-ASR-STUDIO:SYNC:true"}, false),status);
						}
				
				}

			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus());
			}
		}
	}

	/**
	 * fired a preEvent to inform about changing the value
	 *
	 * @param oldValue the old value (maybe null)
	 * @param value the new value (maybe null)
	 * @param status the operation status used by the event
	 * @return the fired event
	 */
	protected ValueChangeNodeEvent fireValueChangePre(String oldValue,
			String value, OperationStatus status) {
		// The event is created even without adapters, because callers still queue it on the model.
		final ValueChangeNodeEvent event = new ValueChangeNodeEvent(this, oldValue, value);
		if (hasNodeAdapterRegistered(INodeEvent.HANDLES_VALUE_CHANGE_EVENTS)) {
			fireNodeAdaptionPreEvent(this, event, status);
		}
		return event;
	}

	/**
	 * fires the value changed event to be sent (after values have been changed)
	 *
	 * @param event the event to use (may be null) 
	 * @param status the operation status
	 */
	protected void fireValueChangePost(ValueChangeNodeEvent event, OperationStatus status) {
		if (event!=null) {
			fireNodeAdaptionPostEvent(event, status);
		}
	}

	@Override
	public String getValue(int flags)
		throws InvalidOperationException {
		// reject access forbidden by the node's config class
		if ((flags & 0xe000)!=0) {
			ConfigClass configClass = ImplConfigClassAttribute.getLatestConfigClass(this);
			if ((flags & ImplConfigClassAttribute.ConfigClass.getNodeFlagForClass(configClass)) != 0) {
				throw new InvalidOperationException(NodeOperationStatus.ILLEGAL_ACCESS_DUE_TO_CONFIG_CLASS(this, configClass.toString()));
			}
		}
		
		//check for default 
		if (m_value==null && isBound() && !ConfigClass.isValueReadOnly(this)) {
			// Defaults are materialized lazily. A bound, writable node without a value takes its
			// default when the importer info has bit 4 (@DEF), 8 (@CALC) or 0x10. Errors are
			// discarded, and events may fire from inside this getter.
			int importerInfo = ImporterInfo.getType(this);
			boolean isDefault = ((importerInfo&4) != 0);
			boolean isPreConfig = ((importerInfo&0x10) != 0);
			boolean isCALC = ((importerInfo&8) != 0);
			if (isDefault || isPreConfig || isCALC) {
				setDefaultValue(OperationStatus.getOkStatus());	
			}
		}
		
		return m_value;
	}

	@Deprecated
	public boolean hasValue() {
		return m_value!=null;
	}

	@Override
	public boolean setDefaultValue(final OperationStatus status) {
		// A read-only value is reported as an error and never changed.
		if (ConfigClass.isValueReadOnly(this)) {
			status.addStatus(NodeOperationStatus.CANNOT_SET_DEFAULT_BECAUSE_CONFIG_TIME(this));
			return false;
		}
		
		ValueChangeNodeEvent event = null;
		String value;
		try {
			value = getDefaultValue();
		} catch (InvalidOperationException ioex) {
			status.addStatus(
					NodeOperationStatus.ERROR_WHILE_CALCULATING_DEFAULT(this, ioex.getLocalizedMessage()),
					ioex);
			return false;
		}
		// Null-safe comparison: a null default on a null value is no change.
		boolean valueChanged = m_value==null ? value!=null : !m_value.equals(value);
		if (valueChanged) {
			// if the value changed, event handling
			event = fireValueChangePre(m_value, value, status);
			if (!status.isOk()) {
				return false;
			}
		}
		//setImporterInfo
		setImporterInfoToDefault(status);
		if (!status.isOk()) {
			return false;
		}
		if (!valueChanged) {
			return false;
		}
		m_value = value;
		incrementRevision();
		// event handling
		if (event!=null) {
			fireValueChangePost(event, status);
			if (m_model!=null) m_model.queueEvent(event);
		}
		// True only when the stored value actually changed.
		return true;
	}

	/**
	 * sets the importer info attribute to default<br>
	 * if we have a calculated default, the info is set to <code>@CALC @DEF</code><br>
	 * else only<code>@DEF</code>
	 *
	 * @param status the status used
	 */
	private void setImporterInfoToDefault(OperationStatus status) {
		//setImporterInfo
		int importerInfo = ImporterInfo.getType(this);
		boolean isCalculated = isCalculatedAttribute(IAttributeConstants.ATTR_DEFAULT);
		// 12 is 8|4 (@CALC plus @DEF) and 4 is @DEF alone. The attribute is rewritten only when
		// the current bits differ from the expected ones.
		if ((isCalculated && importerInfo!=12) ||
				(!isCalculated && importerInfo!=4)) {
			String[] importKeys = isCalculated ? new String[] {"@CALC", "@DEF"}
					: new String[] { "@DEF" };
			setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, importKeys, status);
		}
	}
	
	@Override
	public String getDefaultValue() throws InvalidOperationException {
		// The lock is shared by all nodes. Because it is reentrant, a nested call from the same
		// thread while the default is being evaluated returns null instead of recursing, and other
		// threads wait.
		synchronized (LockObject.class) {
			if (m_loopDefault)
				return null;
			AttributeProperties properties = getAttributeProperties(IAttributeConstants.ATTR_DEFAULT);
			String value = null;
			if (properties != null) {
				m_loopDefault = true;
				try {
					IAttribute attribute = getAttribute(IAttributeConstants.ATTR_DEFAULT);
					if (attribute == null) {
						// No default attribute present yet gives null. The finally block still
						// clears the loop flag.
						return null;
					}
					value = attribute.getValueAsString(this);
					if (value != null) {
						OperationStatus status = OperationStatus.getOkStatus();
						// A default that fails canonical conversion is thrown, not returned raw.
						value = convertToCanonical(value, status);
						if (!status.isOk()) {
							throw new InvalidOperationException(status);
						}
					}
				} finally {
					m_loopDefault = false;
				}
				return value;
			}
			return value;
		}
	}

	/**
	 * returns the value of the data node as an int<br>
	 * to work correctly the schema node must be of type IntegerSchemaNode
	 *
	 * @return the value of the data node as an int
	 * @throws InvalidOperationException if the schema node isn't of type IntegerSchemaNode
	 */
	public int getValueAsInt() throws InvalidOperationException {
		return getValueAsInt(0);
	}

	public int getValueAsInt(int flags)
		throws InvalidOperationException {
		// An unbound node also fails this type check.
		if (!(m_boundSchemaNode instanceof IntegerSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_INTEGER(this,
					m_value));
		}
		IntegerSchemaNode intNode = (IntegerSchemaNode) m_boundSchemaNode;
		return intNode.getIntValue(this, flags);
	}


	/**
	 * returns the value of the data node as a long<br>
	 * to work correctly the schema node must be of type IntegerSchemaNode
	 *
	 * @return the value of the data node as a long
	 * @throws InvalidOperationException if the schema node isn't of type IntegerSchemaNode
	 */
	public long getValueAsLong() throws InvalidOperationException {
		return getValueAsLong(0);
	}


	public long getValueAsLong(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof IntegerSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_INTEGER(this,
					m_value));
		}
		IntegerSchemaNode intNode = (IntegerSchemaNode) m_boundSchemaNode;
		return intNode.getLongValue(this, flags);
	}

	/**
	 * returns the value of the data node as a bigint<br>
	 * to work correctly the schema node must be of type IntegerSchemaNode
	 *
	 * @return the value of the data node as a bigint
	 * @throws InvalidOperationException if the schema node isn't of type IntegerSchemaNode
	 */
	public BigInteger getValueAsBigInt() throws InvalidOperationException {
		return getValueAsBigInt(0);
	}

	public BigInteger getValueAsBigInt(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof IntegerSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_INTEGER(this,
					m_value));
		}
		IntegerSchemaNode intNode = (IntegerSchemaNode) m_boundSchemaNode;
		return intNode.getBigIntegerValue(this, flags);
	}

	/**
	 * returns the value of the data node as a float<br>
	 * to work correctly the schema node must be of type FloatSchemaNode
	 *
	 * @return the value of the data node as a float
	 * @throws InvalidOperationException if the schema node isn't of type FloatSchemaNode
	 */	
	public float getValueAsFloat() throws InvalidOperationException {
		return getValueAsFloat(0);
	}


	public float getValueAsFloat(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof FloatSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_FLOAT(this,
					m_value));
		}
		FloatSchemaNode floatNode = (FloatSchemaNode) m_boundSchemaNode;
		return floatNode.getFloatValue(this, flags);
	}

	/**
	 * returns the value of the data node as a double<br>
	 * to work correctly the schema node must be of type FloatSchemaNode
	 *
	 * @return the value of the data node as a double
	 * @throws InvalidOperationException if the schema node isn't of type FloatSchemaNode
	 */
	public double getValueAsDouble() throws InvalidOperationException {
		return getValueAsDouble(0);
	}
	
	public double getValueAsDouble(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof FloatSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_FLOAT(this,
					m_value));
		}
		FloatSchemaNode floatNode = (FloatSchemaNode) m_boundSchemaNode;
		return floatNode.getDoubleValue(this, flags);
	}

	/**
	 * returns the value of the data node as a boolean<br>
	 * to work correctly the schema node must be of type BooleanSchemaNode
	 *
	 * @return the value of the data node as a boolean
	 * @throws InvalidOperationException if the schema node isn't of type BooleanSchemaNode
	 */
	public boolean getValueAsBoolean() throws InvalidOperationException {
		return getValueAsBoolean(0);
	}

	public boolean getValueAsBoolean(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof BooleanSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_BOOL(this,
					m_value));
		}
		BooleanSchemaNode boolNode = (BooleanSchemaNode) m_boundSchemaNode;
		return boolNode.getBooleanValue(this, flags);
	}

	/**
	 * returns the value of the data node as a string<br>
	 * to work correctly the schema node must be of type StringSchemaNode
	 *
	 * @return the value of the data node as a string
	 * @throws InvalidOperationException if the schema node isn't of type StringSchemaNode
	 */
	public String getValueAsString() throws InvalidOperationException {
		return getValueAsString(0);
	}


	public String getValueAsString(int flags)
		throws InvalidOperationException {
		if (!(m_boundSchemaNode instanceof StringSchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_BOOL(this,
					m_value));
		}
		StringSchemaNode stringNode = (StringSchemaNode) m_boundSchemaNode;
		return stringNode.getStringValue(this, flags);
	}

	@Override
	public boolean isDefault() {
		// look at the ImportInfo attribute
		return (ImporterInfo.getType(this) & 4) != 0;
	}
	
	@Override
	protected OperationStatus doVerifyNode() {
		final OperationStatus superResult = super.doVerifyNode();
		// A failure from the base checks is returned before the multiple-configuration-container
		// check runs.
		if (superResult != null) {
			return superResult;
		}
		
		return doVerifyMultipleConfigurationContainerNode();
	}

	@Override
	public Object clone() throws CloneInvalidOperationException {
		// The import info is read before copying, because setValue on the copy removes it. It is
		// restored afterwards.
		IAttribute importerInfo = getAttribute(ATTR_IMPORT_INFO);

		VariableDataNode copy = (VariableDataNode) super.clone();

		OperationStatus status = OperationStatus.getOkStatus();
		// value clone
		try {
			// getValue(0) may first store the default in this node. If it throws, the copy keeps
			// what super.clone() produced.
			copy.setValue(getValue(0), INode.FL_CN_IGN_RO, status);
		} catch (InvalidOperationException e) {
			// ignore
		}

		// attribute clone
		if (importerInfo != null) {
			importerInfo = (IAttribute) importerInfo.clone();
			copy.setAttribute(importerInfo, status);
		} else {
			// With no import info on the source, the @DEF set by the copy's constructor must not
			// remain.
			copy.removeAttribute(ATTR_IMPORT_INFO, status);
		}

		if (!status.isOk()) {
			throw new CloneInvalidOperationException(status);
		}

		return copy;
	}
}
