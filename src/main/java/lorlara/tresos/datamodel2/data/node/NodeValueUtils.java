package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.LocalizedAttributeUtility;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IRangeCheckAttribute;
import lorlara.tresos.datamodel2.data.node.types.BooleanSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.StringSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class NodeValueUtils
{
    private final static String DOTDOTDOT = "...";

    private static HashMap<Class<? extends INode>, String> TYPE_MAP;
    static
    {
       NodeValueUtils.TYPE_MAP = new HashMap<Class<? extends INode>, String>();
       NodeValueUtils.TYPE_MAP.put(IntegerSchemaNode.class,   "Integer");
       NodeValueUtils.TYPE_MAP.put(FloatSchemaNode.class,     "Float");
       NodeValueUtils.TYPE_MAP.put(BooleanSchemaNode.class,   "Boolean");
       NodeValueUtils.TYPE_MAP.put(StringSchemaNode.class,    "String");
       NodeValueUtils.TYPE_MAP.put(ContainerSchemaNode.class, "Container");
       NodeValueUtils.TYPE_MAP.put(ChoiceSchemaNode.class,    "Choice");
       NodeValueUtils.TYPE_MAP.put(ListSchemaNode.class,      "List");
       NodeValueUtils.TYPE_MAP.put(ReferenceSchemaNode.class, "Reference");
    }

    /**
     * Returns the range of the node as text ("min -> max"), or the range attribute values of its schema node.
     * @param dataNode Data node, must not be null
     * @return range string or null
     */
    public static String getRangeValue(IDataNode dataNode)
    {
       String minMaxString = null;

       IAttribute attr = dataNode.getAttribute(IAttributeConstants.ATTR_INVALID);
       if (attr instanceof IRangeCheckAttribute)
       {
          IRangeCheckAttribute at = (IRangeCheckAttribute) attr;

          try
          {
             // Returns null only when both bounds are NaN. A single missing bound is shown as
             // "...", for example "... -> 10".
             if (Double.isNaN(at.getMinValueAsDouble(dataNode)) && Double.isNaN(at.getMaxValueAsDouble(dataNode)))
             {
                return null;
             }

             StringBuffer b = new StringBuffer(""); //$NON-NLS-1$
             if (!Double.isNaN(at.getMinValueAsDouble(dataNode)))
             {
                double d = at.getMinValueAsDouble(dataNode);
                // Whole numbers print without decimals: 5.0 gives "5". The cast saturates outside
                // the long range, so 1e20 fails this test and prints as "1.0E20" through the next
                // branch.
                if ((long)d == d)
                   b.append(String.format("%d", new Long((long)d)));
                else if (Double.toString(d).contains("E")) //$NON-NLS-1$
                   b.append(Double.toString(d));
                else
                   b.append(String.format("%.3f", new Double(d))); //$NON-NLS-1$
             }
             else
             {
                b.append(NodeValueUtils.DOTDOTDOT);
             }

             b.append(" -> "); //$NON-NLS-1$

             if (!Double.isNaN(at.getMaxValueAsDouble(dataNode)))
             {
                double d = at.getMaxValueAsDouble(dataNode);
                if ((long)d == d)
                   b.append(String.format("%d", new Long((long)d)));
                else if (Double.toString(d).contains("E")) //$NON-NLS-1$
                   b.append(Double.toString(d));
                else
                   b.append(String.format("%.3f", new Double(d))); //$NON-NLS-1$
             }
             else
             {
                b.append(NodeValueUtils.DOTDOTDOT);
             }

             // Marks bounds that are calculated rather than given directly.
             if (at.isCalculated())
             {
                b.append(" (").append(DataModel2NLS.TXT_CALCULATED()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
             }

             minMaxString = b.toString();
          }
          catch (InvalidOperationException ex)
          {
             minMaxString = null;
          }
       }
       else
       {
          // Any attribute that is not a range check, including a missing one, falls back to the
          // schema node's range values. On this path the bound schema node must not be null.
          // Arrays.toString renders the values as "[a, b]".
          attr = dataNode.getBoundSchemaNode().getDataAttribute(IAttributeConstants.ATTR_RANGE);
          if (attr != null)
          {
             try
             {
                minMaxString = Arrays.toString(attr.getValues(dataNode.getBoundSchemaNode()));
             }
             catch (InvalidOperationException ex)
             {
                minMaxString = null;
             }
          }
       }
       return minMaxString;
    }

    /**
     * Calculates the AS path of the node.
     * @param dataNode Data node, must not be null
     * @return ASPath string, without type information
     */
    public static String getASPathValue(IDataNode dataNode)
    {
       String path;

       try
       {
          // Returns null when the node has no AS path or the lookup fails. The type information is
          // removed from the path.
          path = dataNode.getPathOfNode("ASPath"); //$NON-NLS-1$
          if (path != null)
          {
             path = PathPointer.getWithoutType(path);
          }
       }
       catch (InvalidOperationException e)
       {
          path = null;
       }

       return path;
    }

    /**
    * Calculates the reference target of a reference node.
    * @param dataNode Data node, must not be null
    * @return reference string, without type information
    */
    public static String getReferenceableNodesValue(IDataNode dataNode)
    {
       ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
       if (schemaNode instanceof ReferenceSchemaNode)
       {
          IAttribute ref = schemaNode.getDataAttribute(IAttributeConstants.ATTR_REF);
          if (ref != null)
          {
             try
             {
                String[] values = ref.getValues(schemaNode);
                // Only the first value of the reference attribute is returned.
                return values[0];
             }
             catch (InvalidOperationException e)
             {
                return null;
             }
          }
       }
       return null;
    }


    /**
     * Calculates the text describing where the value of the node comes from.
     * @param dataNode Data node, must not be null
     * @return source string
     */
    public static String getSourceValue(IDataNode dataNode)
    {
       StringBuffer value = null;

       // Without an import info attribute the method returns null rather than text.
       if(dataNode.getAttributeProperties(IAttributeConstants.ATTR_IMPORT_INFO) != null)
       {
          int importerInfo = ImporterInfo.getType(dataNode);
          boolean isAuto;
          if (dataNode.getAttributeProperties(IAttributeConstants.ATTR_AUTO) != null)
          {
             try
             {
                isAuto = dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
             }
             catch (InvalidOperationException ex)
             {
                isAuto = false;
             }
          }
          else
          {
             isAuto = false;
          }

          // type 8: calculated value
          if (isAuto && (importerInfo == 8))
          {
             value = new StringBuffer(DataModel2NLS.TXT_AUTO_CALCULATED());
          }
          else
          {
             switch(importerInfo)
             {
                case 4:      value = new StringBuffer(DataModel2NLS.TXT_DEFAULT_VALUE()); break;
                case 32:     value = new StringBuffer(DataModel2NLS.TXT_RECOMMENDED()); break;
                case 16:     value = new StringBuffer(DataModel2NLS.TXT_PRECONFIGURATION()); break;
                case 8:
                   ImporterInfo[] importerInfos = ImporterInfo.getImporterInfos(dataNode);
                   // Only the first importer info entry is read. Its data entries are joined with
                   // commas into the calculated-by text.
                   if (importerInfos[0].getData() == null)
                   {
                      value = new StringBuffer(DataModel2NLS.TXT_CALCULATED());
                   }
                   else
                   {
                      String data = String.join(",", importerInfos[0].getData()); //$NON-NLS-1$
                      value = new StringBuffer(DataModel2NLS.TXT_CALCULATED_BY(data));
                   }
                   break;
                case 12:     value = new StringBuffer(DataModel2NLS.TXT_CALCULATED_DEFAULT()); break;
                case 64:
                   try
                   {
                      String importer = dataNode.getAttributeValueAsString(IAttributeConstants.ATTR_IMPORT_INFO);
                      value = new StringBuffer(DataModel2NLS.TXT_IMPORTED_BY_IMPORTER()).append(' ').append(importer);
                   }
                   catch (InvalidOperationException ex)
                   {
                      ex.printStackTrace();
                      // The "-" fallback still receives the auto suffix below when auto is set.
                      value = new StringBuffer("-"); //$NON-NLS-1$
                   }
                   break;
                // Every type not listed, including 0, is reported as a manual edit.
                default:     value = new StringBuffer(DataModel2NLS.TXT_MANUAL_EDIT()); break;
             }

             if (isAuto)
             {
                value.append(" (").append(DataModel2NLS.TXT_WILL_BE_AUTO_CALCULATED()).append(')'); //$NON-NLS-1$
             }
          }
       }
       return value == null ? null : value.toString();
    }

    /**
     * Calculates the AS path of the schema node bound to the node.
     * @param dataNode Data node, must not be null
     * @return The AS path string from the schema node related to dataNode
     */
    public static String getASPathSchemaValue(IDataNode dataNode)
    {
       ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
       String path;

       try
       {
          // Same as getASPathValue, but taken from the bound schema node, which must not be null.
          path = schemaNode.getPathOfNode("ASPath"); //$NON-NLS-1$
          if (path != null)
          {
             path = PathPointer.getWithoutType(path);
          }
       }
       catch (InvalidOperationException e)
       {
          path = null;
       }

       return path;
    }

    /**
     * Calculates a name via the schema tree
     * based on structural names *[ListElementNo], /AttributeName
     * @param postfix input string to be extended
     * @param dataNode Data node to start from
     * @return full path to the node based on structural names
     */
    public static String getNameViaSchema(String postfix, IDataNode dataNode)
    {
       if (dataNode == null)
       {
          return postfix;
       }
       IDataNode parent = (IDataNode) dataNode.getParent();
       if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(dataNode.getNodeType()))
       {
          INode modDef = dataNode.getBoundSchemaNode().getParent();
          String path = "as:modconf('"+modDef.getName()+"')"; //$NON-NLS-1$ //$NON-NLS-2$
          // Gives the 1-based position of this configuration among the existing data nodes bound
          // to the same schema node. If indexOf does not find it, it returns -1 and the index
          // becomes 0.
          int idx = new Vector(dataNode.getBoundSchemaNode().getBoundDataNodes(INode.FL_GC_EXISTING)).indexOf(dataNode)+1;
          path += "["+idx+"]"; //$NON-NLS-1$ //$NON-NLS-2$
          if (postfix != null)
             path += "/"+postfix; //$NON-NLS-1$
          return path;
       }
       else if (parent instanceof ChoiceDataNode)
       {
          return getNameViaSchema(postfix, parent);
       }
       else
       {
          ISchemaNode sNode = dataNode.getBoundSchemaNode();
          // Without a bound schema node the walk stops here, so the ancestors' segments are not
          // added.
          if (sNode == null)
          {
             return postfix;
          }

          String name;
          // List elements are named by their 1-based child position rather than by schema name.
          if (parent instanceof ListDataNode)
          {
             name = "*[" + Integer.toString(parent.getChildIndex(dataNode) + 1) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
          }
          else
          {
             if (dataNode instanceof ChoiceDataNode)
             {
                name = dataNode.getBoundSchemaNode().getName();
             }
             else
             {
                name = sNode.getName();
             }
          }

          if (postfix == null)
          {
             return getNameViaSchema(name, parent);
          }

          return getNameViaSchema(name + '/' + postfix, parent);
       }
    }

    /**
     * Calculates the Min attribute value.
     * @param dataNode Data node, must not be null
     * @return Min attribute value, without negative values
     */
    public static String getMinValue(IDataNode dataNode)
    {
       long min;
       try
       {
          min = dataNode.getAttributeValueAsLong(IAttributeConstants.ATTR_MIN);
       }
       catch (InvalidOperationException e)
       {
          min = -1;
       }

       // Negative values clamp to 0, so a missing or unreadable minimum (-1) also gives "0".
       if (min < 0)
          min = 0;
       return Long.toString(min);
    }

    /**
     * Calculates the Max attribute value.
     * @param dataNode Data node, must not be null
     * @return Max attribute value, or the unbound text if it is not positive
     */
    public static String getMaxValue(IDataNode dataNode)
    {
       long max;
       try
       {
          max = dataNode.getAttributeValueAsLong(IAttributeConstants.ATTR_MAX);
       }
       catch (InvalidOperationException e)
       {
          max = -1;
       }

       // Zero, negative and unreadable (-1) maximums all show as unbound, so a maximum of 0 never
       // prints as a number.
       if (max > 0)
          return Long.toString(max);
       else
          return DataModel2NLS.TXT_UNBOUND();
    }

    /**
     * Returns the description of the node and its schema node as HTML.
     * @param dataNode Data node, must not be null
     * @return description HTML
     */
    public static String getDescriptionValue(IDataNode dataNode)
    {
       String description = ""; //$NON-NLS-1$
       try
       {
          if (dataNode.getAttributeProperties(IAttributeConstants.ATTR_DESC) != null)
          {
             description = LocalizedAttributeUtility.getLocalizedValue(dataNode, IAutosarConstants.ATTR_DESC);
             if (description == null)
             {
                description = ""; //$NON-NLS-1$
             }
             else
             {
                // Adds a line break between the node's own description and the schema description
                // appended below. If only the node's description exists, it keeps a trailing
                // newline.
                description += "\n"; //$NON-NLS-1$
             }
          }
       }
       catch (InvalidOperationException e)
       {
          description = ""; //$NON-NLS-1$
       }

       ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
       try
       {
          if (schemaNode != null)
          {
             if (schemaNode.getAttributeProperties(IAttributeConstants.ATTR_DESC) != null)
             {
                if (LocalizedAttributeUtility.getLocalizedValue(schemaNode, IAutosarConstants.ATTR_DESC) != null)
                   description += LocalizedAttributeUtility.getLocalizedValue(schemaNode, IAutosarConstants.ATTR_DESC);
             }
             else if (schemaNode instanceof ListSchemaNode)
             {
                if ((schemaNode.getChildNumber() > 0)
                      && LocalizedAttributeUtility.getLocalizedValue(schemaNode.getChildAt(0), IAutosarConstants.ATTR_DESC) != null)
                {
                   description += LocalizedAttributeUtility.getLocalizedValue(schemaNode.getChildAt(0), IAutosarConstants.ATTR_DESC);
                }
             }
          }
       }
       catch (InvalidOperationException e)
       {
          // A failure while reading the schema description clears the whole text, including the
          // node's own description read above.
          description = ""; //$NON-NLS-1$
       }

       // An empty result is replaced by the "none" text, so the HTML never wraps an empty
       // description.
       if ("".equals(description)) //$NON-NLS-1$
       {
          description = DataModel2NLS.DESCRIPTION_NONE();
       }
       return "<p><span style=\"font-family:Arial; font-size=12\">" + description + "</span></p>"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the name and short name of the node as HTML.
     * @param dataNode Data node, must not be null
     * @return name HTML
     */
    public static String getDescriptionName(IDataNode dataNode)
    {
       String name = dataNode.getName();

       String shortName;
       try
       {
          shortName = dataNode.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
       }
       catch (InvalidOperationException ex)
       {
          shortName = null;
       }

       String nameDesc = ""; //$NON-NLS-1$

       // The name row is shown only when it differs from the short name, so identical values are
       // not printed twice. With no short name, only the name row appears.
       if (name != null && !name.equals(shortName))
       {
          nameDesc = "<p><b><span style=\"font-family:Arial; font-size=12\">" + DataModel2NLS.LABEL_DESC_NAME() + ":</b> " + name
             + "</p>";  //$NON-NLS-1$//$NON-NLS-2$
       }

       if (shortName != null)
       {
          nameDesc = nameDesc
             + "<p><b><span style=\"font-family:Arial; font-size=12\">" + DataModel2NLS.LABEL_SHORT_NAME() + ":</b> " + shortName
             + "</p>"; //$NON-NLS-1$ //$NON-NLS-2$
       }

       return nameDesc;
    }

    /**
     * Returns the short name of the node as HTML.
     * @param dataNode Data node, must not be null
     * @return short name HTML
     */
    public static String getDescriptionShortname(IDataNode dataNode)
    {
       String shortName;
       try
       {
          shortName = dataNode.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
       }
       catch (InvalidOperationException ex)
       {
          shortName = null;
       }

       String shortnameDesc = ""; //$NON-NLS-1$

       if (shortName != null)
       {
          shortnameDesc = shortnameDesc
             + "<p><b><span style=\"font-family:Arial; font-size=12\">" + DataModel2NLS.LABEL_SHORT_NAME() + ":</b> " + shortName
             + "</p>"; //$NON-NLS-1$ //$NON-NLS-2$
       }

       return shortnameDesc;

    }

    /**
     * Returns the type name of the schema node bound to the node.
     * @param dataNode Data node, must not be null
     * @return type name, with range marker if the node has a range attribute
     */
    public static String getTypeValue(IDataNode dataNode)
    {
       ISchemaNode schemaNode = dataNode.getBoundSchemaNode();
       String typeValue = ""; //$NON-NLS-1$

       if (schemaNode != null)
       {
          String typeString = NodeValueUtils.TYPE_MAP.get(schemaNode.getClass());
          if (typeString == null)
          {
             // Falls back to the first key the schema class is assignable to. If several keys
             // match, the winner depends on HashMap iteration order, which is unspecified.
             for (Class<? extends INode> type : NodeValueUtils.TYPE_MAP.keySet())
             {
                if (type.isAssignableFrom(schemaNode.getClass()))
                {
                   typeString = NodeValueUtils.TYPE_MAP.get(type);
                   break;
                }
             }
          }

          if (typeString != null)
          {
             // The range marker depends on the data node's range attribute, not on the schema
             // node's.
             if (dataNode.getAttribute(IAttributeConstants.ATTR_RANGE) != null)
                typeString += "(" + DataModel2NLS.TXT_RANGE() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
          }

          // This is null when no key matches, and "" only when there is no bound schema node.
          typeValue = typeString;
       }

       return typeValue;
    }

    /**
     * Return List<OperationStatus> with errors for tooltip.
     * @param dataNode Data node, must not be null
     * @return List<OperationStatus> with errors
     */
    public static ArrayList<OperationStatus> getErrorsOperationStatusList(IDataNode dataNode)
    {
       // A new list is built on every call, holding only the markers whose status is an error.
       ArrayList<OperationStatus> v = new ArrayList<OperationStatus>();

       for (INodeMarker marker : dataNode.getMarkers())
       {
          OperationStatus status = marker.getStatus();
          if (status.isError())
          {
             v.add(status);
          }
       }
       return v;
    }

    /**
     * Return List<OperationStatus> with warnings for tooltip.
     * @param dataNode Data node, must not be null
     * @return List<OperationStatus> with warnings
     */
    public static ArrayList<OperationStatus> getWarningsOperationStatusList(IDataNode dataNode)
    {
       // A new list is built on every call, holding only the markers whose status is a warning.
       ArrayList<OperationStatus> v = new ArrayList<OperationStatus>();

       for (INodeMarker marker : dataNode.getMarkers())
       {
          OperationStatus status = marker.getStatus();
          if (status.isWarning())
          {
             v.add(status);
          }
       }
       return v;
    }
}
