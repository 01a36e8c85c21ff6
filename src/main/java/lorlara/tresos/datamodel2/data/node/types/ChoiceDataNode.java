/*
 * A data node whose value names one of its children; that child is the active one and is returned
 * as the contained node when navigating through this path-transparent node. The user-set name is
 * kept in m_value, while calculateValidValue falls back to the first child's name when m_value is
 * null or names no child, and records the matching child in m_activeChild. setValue and
 * setDefaultValue give registered adapters a pre-change event that can stop the change, then store
 * the value, bump the revision, fire the post event and queue it on the model. Adding and removing
 * children also maintains an internal "existing" attribute on children that declare one.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.ChoiceChildExistsAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.ValueChangeNodeEvent;
import lorlara.tresos.datamodel2.data.node.AbstractDataNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathTransparentNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

public class ChoiceDataNode extends AbstractDataNode implements IValueNode, IPathTransparentNode {

    // Variable members are only used for maintaining user defined state of the node
    private String m_value;


    // Derived members are calculated from the user defined state above
    private INode m_activeChild;

    /**
     * Creates ChoiceDataNode
     *
     * @throws InvalidOperationException
     */
    public ChoiceDataNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
        m_value = null;
        m_activeChild = null;
        // Except for AR element nodes, a new choice carries the "@DEF" import info, the same key
        // setDefaultValue writes for a non-calculated default; if it cannot be set, construction
        // fails with the resulting status.
        if (!IAutosarConstants.TYPE_ARELEMENT.equals(type)) {
            OperationStatus status = OperationStatus.getOkStatus();
            setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, new String[] { "@DEF" }, status);
            if (!status.isOk()) {
                throw new InvalidOperationException(status);
            }
        }
    }

    /**
     * Returns the name of the active child as value. Returns an empty string if there is no valid value.
     */
    @Override
    public String getValue(int flags) {
        // Return active child name, if none found, default value is the first child name.
        m_value = calculateValidValue();
        return (m_value == null) ? "" : m_value;
    }

    public String getValueWithoutSideEffect() {
        // Same fallback as getValue but m_value stays as stored; m_activeChild is still recomputed
        // by calculateValidValue.
        String value = calculateValidValue();
        return (value == null) ? "" : value;
    }

    public String getInternalValue() {
        // Raw stored name, possibly null or naming no current child.
        return m_value;
    }

    /**
     * Sets the name of the active child as value.
     */

    @Override
    public void setValue(String value, OperationStatus status) {
        setValue(value, 0, status);
    }

    @Override
    public void setValue(String value, int flags, OperationStatus status) {
        // A value that is read-only for the given flags is left as it is.
        if (AttributeUtility.isReadOnly(this, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE, flags, status)) {
            return;
        }

        ValueChangeNodeEvent event = null;
        // Check to see if we are changing value
        boolean valueChanged = (m_value == null) ? value != null : !m_value.equals(value);
        if (valueChanged) {
            // The pre-event is only built for a real change; if an adapter turns status non-OK,
            // nothing is stored.
            event = fireValueChangePre(m_value, value, status);
            if (!status.isOk()) {
                return;
            }
        }

        // With no children any name is accepted; otherwise an unknown name adds an error that
        // makes the check after the import-info removal return, so that name is never stored.
        if (getChildNumber() > 0) {
            if (!isValidValue(value)) {
                // value does not name any child
                status.addStatus(NodeOperationStatus.INVALID_CHOICE_VALUE(this, value));
            }
        }

        // Every accepted set, even of an unchanged value, drops the import info, so the node no
        // longer carries the marker from construction or setDefaultValue.
        removeAttribute(IAttributeConstants.ATTR_IMPORT_INFO, status);
        if (!status.isOk()) {
            return;
        }

        // An unchanged value ends here with no revision bump and no events.
        if (!valueChanged) {
            return;
        }

        m_value = value;
        incrementRevision();

        if (event != null) {
            fireValueChangePost(event, status);

            // The event is queued only when the node belongs to a model.
            if (m_model != null) {
                m_model.queueEvent(event);
            }
        }
    }

    /**
     * Null is valid because it means no explicit choice and resolves to the default; other names
     * must exactly match a child's name.
     */
    private boolean isValidValue(String value) {
        if (value == null) {
            return true;
        }
        List<INode> children = getChilds();
        for (INode child : children) {
            String name = child.getName();
            if (value.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private ValueChangeNodeEvent fireValueChangePre(String oldValue, String value, OperationStatus status) {
        // The event is created even when no adapter listens, because the caller still needs it for
        // the post event and the model queue.
        ValueChangeNodeEvent event = new ValueChangeNodeEvent(this, oldValue, value);
        if (hasNodeAdapterRegistered(INodeEvent.HANDLES_VALUE_CHANGE_EVENTS)) {
            fireNodeAdaptionPreEvent(this, event, status);
        }

        return event;
    }

    private void fireValueChangePost(ValueChangeNodeEvent event, OperationStatus status) {
        if (event == null) {
            return;
        }

        fireNodeAdaptionPostEvent(event, status);
    }


    @Override
    public INode getContainedNode() {
        // Recomputes so the active child follows the current children; like getValue it overwrites
        // m_value, and it yields null when there are no children.
        m_value = calculateValidValue();
        return m_activeChild;
    }

    @Override
    public String getContainedValue() {
        return getValue(0);
    }

    @Override
    public String getContainedValue(int flags) {
        return getValue(flags);
    }


    /**
     * Calculate the valid value. Set the m_activeChild and return the valid value.
     */
    private String calculateValidValue() {
        String value = m_value;
        // Example: with children "A" and "B", m_value "B" stays "B" and selects B, while null or
        // "X" becomes "A"; with no children the default is null and so is the active child.
        if ((m_value == null) || !isValidValue(value)) {
            value = getDefaultValue();
        }

        m_activeChild = getChildForName(value);

        return value;
    }

    // ------------------------------------------------------------------
    // Boiler plate overrides
    // ------------------------------------------------------------------

    @Override
    public void addChild(INode child, int flags, OperationStatus status) {
        // The existing attribute is prepared before the child is added, only for IDataNode
        // children here, and removed again if the add fails.
        IAttribute existingAttribute = (child instanceof IDataNode ? addExistingAttribute(child, status) : null);
        if (!status.isOk()) {
            return;
        }
        super.addChild(child, flags, status);
        if (!status.isOk()) {
            // Only an attribute created by this call is undone, because removeExistingAttribute
            // ignores anything other than a ChoiceChildExistsAttribute.
            removeExistingAttribute(child, existingAttribute, status);
        }
    }

    @Override
    public void insertChildAt(int idx, INode child, int flags, OperationStatus status) {
        // Same rollback as addChild, but applied to any kind of child.
        IAttribute existingAttribute = addExistingAttribute(child, status);
        if (!status.isOk()) {
            return;
        }
        super.insertChildAt(idx, child, flags, status);
        if (!status.isOk()) {
            removeExistingAttribute(child, existingAttribute, status);
        }
    }

    @Override
    public void removeChild(INode child, int flags, OperationStatus status) {
        super.removeChild(child, flags, status);
        if (!status.isOk()) {
            return;
        }
        // A stored name that belonged to the removed child is cleared, so the first remaining
        // child becomes the effective value.
        if (!isValidValue(m_value)) {
            m_value = null;
            m_activeChild = null;
        }
        removeExistingAttribute(child, child.getAttribute(IAttributeConstants.ATTR_EXISTING_INTERNAL), status);
    }

    private IAttribute addExistingAttribute(INode child, OperationStatus status) {
        IAttribute existingAttribute = null;
        // Only children whose properties declare the attribute get one, and only while this node's
        // own attribute is missing or default; the returned attribute lets callers undo exactly
        // what was added, and null means nothing was added.
        if (child.getAttributeProperties(ATTR_EXISTING_INTERNAL) != null) {
            existingAttribute = getAttribute(ATTR_EXISTING_INTERNAL);
            if ((existingAttribute == null) || existingAttribute.isDefault()) {
                existingAttribute = new ChoiceChildExistsAttribute();
                child.setAttribute(existingAttribute, status);
            } else {
                // if this node has no default attribute ATTR_EXISTING_INTERNAL then we give back null and won't delete any attributes
                existingAttribute = null;
            }
        }
        return existingAttribute;
    }

    private void removeExistingAttribute(INode node, IAttribute existingAttribute, OperationStatus status) {

        if (existingAttribute instanceof ChoiceChildExistsAttribute) {
            node.removeAttribute(IAttributeConstants.ATTR_EXISTING_INTERNAL, status);
        }
    }

    @Override
    public INode cloneNode(boolean deep, int flags, OperationStatus status) {
        // Read before cloning because the setValue below removes the copy's import info;
        // afterwards the copy gets a clone of this node's import info, or none if this node has
        // none.
        IAttribute importerInfo = getAttribute(ATTR_IMPORT_INFO);
        ChoiceDataNode o = (ChoiceDataNode) super.cloneNode(deep, flags, status);
        if (!status.isOk()) {
            return null;
        }
        // Copies the resolved value, so an unset source gives the copy its default name;
        // FL_CN_IGN_RO lets the copy be written even when read-only.
        o.setValue(getValue(0), INode.FL_CN_IGN_RO, status);
        if (importerInfo != null) {
            importerInfo = (IAttribute) importerInfo.clone();
            o.setAttribute(importerInfo, status);
        } else {
            o.removeAttribute(ATTR_IMPORT_INFO, status);
        }
        // Failures from setValue or the attribute calls show up here and make the clone return
        // null.
        if (!status.isOk()) {
            return null;
        }
        return o;
    }

    @Override
    public Object clone() throws CloneInvalidOperationException {
        ChoiceDataNode o = (ChoiceDataNode) super.clone();
        return o;
    }

    @Override
    public String getDefaultValue() {
        // Get default value. Return first child
        try {
            // The default is the first child's name; null when there is no child or the lookup
            // fails.
            INode firstChild = getChildAt(0, 0);
            if (firstChild == null) {
                return (null);
            }

            return (firstChild.getName());
        } catch (InvalidOperationException e) {
            return null;
        }
    }

    @Override
    public void sync(int flags, OperationStatus status) {
        // Check current value
        // if null change it to default.
        if (m_value == null) {
            // Makes the default explicit before syncing, without events or a revision bump, unlike
            // setDefaultValue.
            m_value = getDefaultValue();
        }

        super.sync(flags, status);
    }

    @Override
    public boolean isDefault() {
        String defValue = getDefaultValue();
        // Null and non-null count as different, so null equals a default only when there are no
        // children; when values match, the answer depends on bit 4 of the import info type.
        if (m_value == null && defValue != null) {
            return false;
        }
        else if (m_value != null && !m_value.equals(defValue)) {
            return false;
        }
        int importerInfo = ImporterInfo.getType(this);
        return (importerInfo & 4) != 0;
    }

    @Override
    public boolean setDefaultValue(OperationStatus status) {

        ValueChangeNodeEvent event = null;
        String value = getDefaultValue();

        // Check to see if we are changing value
        boolean valueChanged = (m_value == null) ? value != null : !m_value.equals(value);
        if (valueChanged) {
            event = fireValueChangePre(m_value, value, status);
            if (!status.isOk()) {
                return false;
            }
        }

        int importerInfo = ImporterInfo.getType(this);
        boolean isCalculated = isCalculatedAttribute(IAttributeConstants.ATTR_DEFAULT);

        // Import info is rewritten unless its type already matches: 12 for a calculated default,
        // written as "@CALC" and "@DEF", or 4 otherwise, written as "@DEF".
        if ((isCalculated && importerInfo != 12)
                || (!isCalculated && importerInfo != 4)) {
            String[] importKeys = (isCalculated ? new String[] { "@CALC", "@DEF" }
                    : new String[] { "@DEF" });
            setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, importKeys, status);
            if (!status.isOk()) {
                return false;
            }
        }

        // Returns false when the value was already the default, even if the import info was just
        // rewritten.
        if (!valueChanged) {
            return false;
        }

        // Change value
        m_value = value;
        // The active child is set right away here, whereas setValue leaves it for the next
        // calculateValidValue.
        m_activeChild = getChildForName(m_value);

        incrementRevision();

        if (event != null) {
            fireValueChangePost(event, status);
            if (m_model != null) {
                m_model.queueEvent(event);
            }
        }

        return true;
    }

    /**
     * Returns the child with the given name, or null if there is none.
     *
     * @param name
     */
    private INode getChildForName(String name) {
        INode child = null;
        // null value, return null
        if (name == null) {
            return (child);
        }

        // Get a child with name, otherwise do nothing and return null
        List<INode> children = getChilds();
        for (INode c : children) {
            // Takes the first child with a matching name; null for a null name or no match.
            if (name.equals(c.getName())) {
                child = c;
                break;
            }
        }
        return (child);
    }

    @Override
    protected OperationStatus doVerifyMultipleConfigurationContainerNode() {
        return null;
    }

    @Override
    public String toString() {
        String ret = this.getClass().getSimpleName() + "(";
        if ((this.getName() != null) && !this.getName().equals("")) {
            ret += "NAME=" + this.getName() + ", ";
        }
        if ((this.getNodeType() != null) && !"".equals(this.getNodeType())) {
            ret += "TYPE=" + this.getNodeType() + ", ";
        }
        // Prints the raw m_value, which may be "null", so that toString neither recalculates nor
        // changes the value.
        ret += "VALUE=" + m_value;

        // Also generate the XPath to help in identifying the node,
        // but this works only if the model is set
        if ((this.getDataModel() != null) && (this.getNodeType() != null) && (m_factory != null)) {
            try {
                String xPath = getPathOfNode("XPath");
                ret += ", XPath=" + xPath;
            } catch (InvalidOperationException ioex) {
                ret += ", XPath=" + ioex.getLocalizedMessage();
            }
        }

        ret += ")";
        return ret;
    }
}
