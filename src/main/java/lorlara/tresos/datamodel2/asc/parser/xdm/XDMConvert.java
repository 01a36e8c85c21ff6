/*
 * Rewrites an XDM node tree from ASC 2.x form to ASC 3.x form, one node at a time. Five
 * constructor options decide which changes run: retyping schema choices, retyping data choices,
 * setting a single configuration variant on module definitions, spreading the implementation
 * config class over all variants, and replacing admin data. Both public convert methods reject an
 * unknown mode before anything is changed. They then start a recursive walk that applies each
 * enabled change to a node and then descends into that node's children. A single OperationStatus
 * per node collects failures, which are rethrown as InvalidOperationException.
 */
package lorlara.tresos.datamodel2.asc.parser.xdm;

import lorlara.tresos.datamodel2.asc.attribute.AdminDataAttribute;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.parser.AbstractASParserFactory;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;

public class XDMConvert
{
	public static final String                  OPTION_VARIANT           	  = "variant";

	/**
	 * The two accepted mode strings: both switch on the same changes, and they differ only in
	 * which AUTOSAR content type the default admin data is created for.
	 */
	public static final String                  MODE_ASC2xToAsc30		      = "asc2xToAsc30";
	public static final String                  MODE_ASC2xToAsc31		      = "asc2xToAsc31";

	/**
	 * Set once in the constructor and only read afterwards. Each flag turns on one change in
	 * convertAsc2xto3x, and a null or empty m_variant turns the variant change off.
	 */
	private boolean								m_schemaChoices			      = false;
	private boolean								m_dataChoices 			      = false;
	private String								m_variant				          = null;
	private boolean								m_configClasses			      = false;
	private boolean								m_adminData				        = false;

	public XDMConvert(boolean schemaChoices, boolean dataChoices, String variant, boolean configClasses, boolean addAdminData)
	{
		m_schemaChoices = schemaChoices;
		m_dataChoices   = dataChoices;
		m_variant 	    = variant;
		m_configClasses = configClasses;
		m_adminData     = addAdminData;
	}

	/**
	 * The mode is checked first, so an unsupported mode throws before any node is touched.
	 * Conversion then starts at the model's root node and covers the whole tree.
	 */
	public void convert(DataModel model, String mode) throws InvalidOperationException
	{
		// Check for supported modes
		if(!MODE_ASC2xToAsc30.equals(mode) &&
			 !MODE_ASC2xToAsc31.equals(mode)
		  )
		{
			throw new InvalidOperationException(GeneratorOperationStatus.UNKNOWN_MODE_FOR_XDMCONVERT(mode, MODE_ASC2xToAsc30 + ", " + MODE_ASC2xToAsc31));
		}

		convertAsc2xto3x(model.getRootNode(), mode);
	}

	/**
	 * Same check as the DataModel overload, but only the subtree under the given node is
	 * converted.
	 */
	public void convert(INode node, String mode) throws InvalidOperationException
	{
		// Check for supported modes
		if(!MODE_ASC2xToAsc30.equals(mode) &&
			 !MODE_ASC2xToAsc31.equals(mode)
		  )
		{
			throw new InvalidOperationException(GeneratorOperationStatus.UNKNOWN_MODE_FOR_XDMCONVERT(mode, MODE_ASC2xToAsc30 + ", " + MODE_ASC2xToAsc31));
		}

		convertAsc2xto3x(node, mode);
	}

	/**
	 * Converts XDM node trees from ASC 2.x to ASC 3.x
	 * @param node
	 * @param mode selects source- and target-version
	 * @throws InvalidOperationException
	 */
	private void convertAsc2xto3x(INode node, String mode) throws InvalidOperationException
	{
		// The type is read before any replacement below. The module-definition checks later on
		// therefore use the original node's type, even after node has been swapped for a new one.
		String  type    = node.getNodeType();
		INode   newNode = null;

		// if option set - transform the schema-choices
		if(m_schemaChoices &&
	 	    node instanceof ChoiceSchemaNode &&
		     !IAutosarConstants.TYPE_IDENTIFIABLE.equals(type)
		  )
		{
			newNode = node.getFactory().createNode(node.getName(), ChoiceSchemaNode.class, IAutosarConstants.TYPE_IDENTIFIABLE);

			NodeUtils.mergeNodes(node, newNode);

			node = newNode;
		}

		// if option set - also transform the data-choices
		if(m_dataChoices &&
			 node instanceof ChoiceDataNode &&
			 IAutosarConstants.TYPE_DATA_CHOICE.equals(type))
		{
			newNode = node.getFactory().createNode(node.getName(), ChoiceDataNode.class, IAutosarConstants.TYPE_IDENTIFIABLE);

			NodeUtils.mergeNodes(node, newNode);

			node = newNode;
		}

		// One status object is shared by the remaining steps for this node. Most calls that report
		// into it are followed by a check, so the first failure aborts the whole conversion.
		OperationStatus status = OperationStatus.getOkStatus();

		if(m_variant != null && !"".equals(m_variant))
		{
			if(IAutosarConstants.TYPE_MODULE_DEF.equals(type))
			{
				// A module-definition node must be a ContainerSchemaNode for this cast. The
				// configured variant becomes both the only supported variant and the one that is
				// set.
				ModuleDefinition.setSupportedConfigVariants((ContainerSchemaNode)node, new String[]{m_variant}, m_variant, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);
			}
		}

		// Only schema nodes that declare this attribute's properties are handled here, and list
		// schema nodes are excluded.
		if(m_configClasses &&
				node instanceof ISchemaNode &&
				node.getAttributeProperties(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS) != null &&
				!(node instanceof ListSchemaNode))
		{
			IAttribute attr = node.getAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS);

			// if it is a non Generic Property attribute
			if(attr != null && !(attr instanceof IGenericAttribute))
			{
				// Only the first value of the old attribute is used, and generic attributes are
				// skipped by the check above.
				String                                     ccString    = node.getAttributeValueAsStringArray(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS)[0];
				ImplConfigClassAttribute.ConfigClass       configClass = ImplConfigClassAttribute.ConfigClass.valueOf(ccString);
				ImplConfigClassAttribute                   newAttr     = (ImplConfigClassAttribute)node.getFactory().createAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS,
						"IMPLEMENTATIONCONFIGCLASS");

				// The old class is recorded under the pre-compile, link-time and post-build
				// variants alike, each with TYPE.BOTH. For example, an old class C yields three
				// entries, all carrying C.
				newAttr.addClassAndVariant(ImplConfigClassAttribute.ConfigVariant.VariantPreCompile,  configClass, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);

				newAttr.addClassAndVariant(ImplConfigClassAttribute.ConfigVariant.VariantLinkTime,    configClass, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);

				newAttr.addClassAndVariant(ImplConfigClassAttribute.ConfigVariant.VariantPostBuild,   configClass, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);

				// The old attribute is removed before the new one is set, so the node ends up
				// holding only the per-variant form.
				node.removeAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);

				node.setAttribute(newAttr, status);
				if(!status.isOk())
					throw new InvalidOperationException(status);
			}
		}

		if(m_adminData && IAutosarConstants.TYPE_MODULE_DEF.equals(type))
		{
			// get the old AdminData Attribute
			IAttribute adminData = node.getAttribute(IAutosarConstants.ATTR_ADMIN_DATA);
			// instanceof is false for null, so a module definition without admin data also
			// receives the default. Only generic admin data attributes are kept as they are.
			if(!(adminData instanceof IGenericAttribute))
			{
				// delete actual ADMIN_DATA
				if(adminData != null)
				{
					node.removeAttribute(IAutosarConstants.ATTR_ADMIN_DATA, status);
				}

				// The last else branch cannot be reached through the public convert methods,
				// because they reject other modes first.
				if(MODE_ASC2xToAsc30.equals(mode))
					AdminDataAttribute.addDefaultAttribute(node, AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_30, true, status);
				else if(MODE_ASC2xToAsc31.equals(mode))
					AdminDataAttribute.addDefaultAttribute(node, AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_31, true, status);
				else
					throw new InvalidOperationException(GeneratorOperationStatus.UNKNOWN_MODE_FOR_XDMCONVERT(
							mode, MODE_ASC2xToAsc30 + ", " + MODE_ASC2xToAsc31));

				// check the addDefaultAttribute-Status
				if(!status.isOk())
					throw new InvalidOperationException(status);
			}
		}

		// iterate down the child nodes
		for (INode child : new ArrayList<INode>(node.getChilds()))
		{
			convertAsc2xto3x(child, mode);
		}
	}
}
