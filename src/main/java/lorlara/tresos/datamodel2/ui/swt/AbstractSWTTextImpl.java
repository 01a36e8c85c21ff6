/*
 * Bridges a text-style editor element to an SWT AbstractTextEntry widget. Each doSet* method
 * forwards one element state (editable, enabled, tooltip, importer info, auto, errors, warnings,
 * variant flag) to the entry, and returns false while no entry exists. Data flows both ways:
 * doUpdateValues pushes the element value into the widget, and the IEditListener callback
 * valueChanged writes widget edits back through setValue. doInit picks a text converter by element
 * type, and dispose or doDisconnectGUI release the widget.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractTextImpl;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.form.swt.AbstractTextEntry;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.FloatTextConverter;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;
import lorlara.tresos.lib2.form.swt.SWTTextStateSwitchActionFactory;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractSWTTextImpl extends AbstractTextImpl<Control, Composite>
	implements IEditListener
{
	/**
	 * A null entry means no widget exists yet or it was released; the guarded methods then do
	 * nothing and return false.
	 */
	protected AbstractTextEntry entry = null;
	/**
	 * Assigned in setDataNode only for a non-null node and cleared again in dispose.
	 */
	protected DirtyAdapter dirtyAdapter = null;
	protected SWTTextStateSwitchActionFactory factory = null;
	/**
	 * Only types 1 and 2 set a converter in doInit; every other type leaves it unchanged.
	 */
	protected ITextConverter converter = null;

    public AbstractSWTTextImpl() 
    {
        super();
    }
    
	/**
	 * Constructor.
	 */
	public AbstractSWTTextImpl(String type) 
    {
        super(type);
    }

    @Override
	public void dispose() 
    {
		// The entry is disposed and set to null, so any later doSet* call becomes a no-op
		// returning false.
		super.dispose();
		if(this.entry != null) {
            this.entry.dispose();
            this.entry = null;
		}
		dirtyAdapter = null;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public void doInit(OperationStatus status) 
	{
	    super.doInit(status);

	    // create text converter
	    switch(this.getType())
	    {
	    	// Type 1 gets an IntegerTextConverter using the default radix, and type 2 a
	    	// FloatTextConverter.
	    	case 1:
	    	    converter = new IntegerTextConverter(getDefaultRadix());
	    	    break;
	    	case 2:
	    	    converter = new FloatTextConverter();
	    	    break;
	    	default:
	    	    break;
	    }
	}
	
	@Override
	protected boolean doSetEditable(boolean isValueEditable, boolean isMulitplicityEditable) 
	{
		// Only the value-editable flag reaches the widget; the multiplicity flag is ignored.
		if(entry == null) return false;
		
		entry.setEditable(isValueEditable);
        return true;
	}

	@Override
	protected boolean doSetEnabled(boolean enabled) 
	{
        if(entry == null) return false;

    	entry.setEnabled(enabled);
		return true;
	}	
	

	@Override
	public void setForceDisable(boolean forceDisable) 
	{
		super.setForceDisable(forceDisable);
		// The icon is updated only when the entry exists, is not disposed and has a state-switch
		// icon; the element's own flag is set regardless.
		if (entry != null && !entry.isDisposed() && entry.getStateSwitchIcon() != null) {
			entry.getStateSwitchIcon().setForceDisable(forceDisable);
		}
	}

	/**
     * Updates the tooltip of the ui element
     * 
     * @param 	tooltip 	the new tooltip
     * 
     * @return	true if the block was applied, false else
     */

	@Override
    protected boolean doSetTooltip(String tooltip) 
    {
		if(entry == null) return false;
		
		entry.setToolTipText(tooltip);
		return true;
    }
	
	@Override
	protected boolean doSetImportInfo(String[] importerInfos) 
	{
      if(entry == null) return false;

      entry.setImporterInfo(ImporterInfo.getSingleImporterInfoName(importerInfos));
      // The edit state is refreshed from isEdited and isAuto together with the importer name.
      entry.setEditState(CalcButton.State.get(this.isEdited(), isAuto()));
      
      return true;
	}
	
	@Override
	protected boolean doSetAuto(boolean auto) 
	{
	  if(entry == null) return false;

	  entry.setAuto(auto);
	  // The state is recomputed from the element's isAuto(), not from the passed argument.
	  entry.setEditState(CalcButton.State.get(this.isEdited(), this.isAuto()));
	  return true;
	}
	
	@Override
	protected boolean doSetErrors(boolean errors)
	{
			if(entry == null) return false;

			entry.setInvalidFlag(errors);
			return true;
	}

	@Override
	protected boolean doSetWarnings(boolean warnings) 
	{
		if(entry == null) return false;

		entry.setWarningFlag(warnings);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean doSetVariantAffected(boolean variantAffect) 
	{
		if(entry == null) return false;

		entry.getStateSwitchIcon().setVariantAffected(variantAffect);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doShow(OperationStatus status) 
	{
	    // Called for its effect of building the widget; a failed status stops the show before
	    // entry is touched.
	    this.getComponent(status);
	    if (!status.isOk())
	    	return;

	    if(entry == null) {
	        return;
	    }

	    entry.setVisible(true);

	    // handle permissions for this element
	    this.doSetEditable(this.isValueEditable(), this.isExistenceEditable());
	    this.doSetEnabled(this.isEnabled());
	    this.doSetVariantAffected(this.isVariantAffected());
	}
	
	@Override
	protected void doHide(OperationStatus status) 
	{
		// Hiding only disables the entry; setVisible is not called with false.
		this.doSetEnabled(false);
	}
	
	@Override
	protected boolean doSetSelected(boolean active) 
	{
		if (entry != null) {
			entry.setActive(active);
			// Returns the state the entry reports after the call, which can differ from the
			// requested value.
			return entry.isActive();
		}
		return false;
	}
	
	@Override
	protected boolean doHasFocus() 
	{
		return entry != null && entry.hasFocus();
	}
	
	@Override
	protected void doCancelEditing(OperationStatus status) 
	{
		if (entry != null) {
			entry.cancelEdit();
		}
	}
	
	@Override
	protected void doUpdateData(OperationStatus status) 
	{
		if (entry != null) {
			// Any pending edit is dropped first, then the entry's current value is stored into the
			// element.
			entry.cancelEdit();
			setValue(entry.getValue());
		}
	}
    
    public AbstractTextEntry getEntry() {
        return entry;
    }

    /**
     *  {@inheritDoc}
     */
    public AbstractTextEntry getParentComponentFor(AbstractEditorElement<Control, Composite> childElement,OperationStatus status)
	{
	    // get the parent component
		connectParentsGUI(status);
        // Parents' GUI is connected before the component is fetched; the returned entry can still
        // be null.
        getComponent(status);

        return entry;
	}
    
    /**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataNode(IDataNode dataNode) {
		super.setDataNode(dataNode);
		if(dataNode != null) {
			dirtyAdapter = DirtyAdapter.get(dataNode);
		}    
	}
	
	@Override
	protected void doUpdateValues(@SuppressWarnings("rawtypes") Collection nodes) 
	{
	    // is our dataNode in the nodes-list?
		if(!nodes.contains(this.getDataNode())) {
            return;
		}
		
		// handle value change
		if (entry == null) return;
		super.doUpdateValues(nodes);
		// Writes the refreshed element value into the widget and recomputes its edit state.
		entry.setValue(this.getValue());
		entry.setEditState(CalcButton.State.get(this.isEdited(), this.isAuto()));
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public void focusGained(IEntry entry) 
	{
        // A focused entry selects this element's data node, but only when both an editor and a
        // node exist.
        if(this.getEditor() == null) return;
		IDataNode node = this.getDataNode();
		if(node == null) return;
    	this.setSelection(this, node, true);
	}
	
    /**
     * {@inheritDoc}
     */
	@Override
	public void focusLost(IEntry entry) 
	{
	}

	public void startEdit(IEntry entry) {
		// currently there is no need to react on this event
	}

	public void stopEdit(IEntry entry) {
		// currently there is no need to react on this event
	}

	public void valueChanged(IEntry entry) {
        // The path from a user edit in the widget back to the element value.
        this.setValue(entry.getValue() );
	}

    public void elementsRemoved(IEntry[] elements) {
        // currently there is no need to react on this event
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void doDisconnectGUI() 
    {
        // Nothing happens unless the GUI is connected; the entry is released before the superclass
        // disconnects.
        if(!this.isGUIConnected())
			return;
        
        if (entry != null)
		{
			entry.dispose();
            entry = null;
		}
		super.doDisconnectGUI();

	}
    
    
	@Override
	public void doUpdateAllAttributes(boolean forceUpdate) 
	{
		// Check the COMMENT attribute. If its unassigned, the comment
		// icon is hidden.
        if (   this.getDataNode() != null
                && (this.getDataNode().getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null)
                && (entry != null)
           )
        {
            // The comment icon is marked only when the COMMENTS attribute yields at least one
            // value; an empty or null array clears it.
            String[] values = this.getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(this.getDataNode(), DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
            entry.getStateSwitchIcon().setCommented(values != null && values.length > 0);
        }
        super.doUpdateAllAttributes(forceUpdate);
	}

}
