/*
 * Declares typed reads of named attributes on schema nodes and on data nodes, as string, string
 * array, boolean or long, along with presence checks. It also declares setters for attribute
 * defaults and overwrites, on both the schema side and the data side.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public interface IAttributeAccessor {
    public String getSchemaAttributeValueAsString(ISchemaNode schemaNode,String attribute);
    public String[] getSchemaAttributeValueAsStringArray(ISchemaNode schemaNode,String attribute);
    public boolean getSchemaAttributeValueAsBoolean(ISchemaNode schemaNode,String attribute);
    public long getSchemaAttributeValueAsLong(ISchemaNode schemaNode,String attribute);
    public boolean hasSchemaAttribute(ISchemaNode schemaNode,String attribute);
    /**
     * Takes no node, so defaults and overwrites are given per attribute name alone.
     */
    public void setSchemaAttributeDefaults(String attribute,String[] value);
    public void setSchemaAttributeOverwrites(String attribute,String[] value);
    
    public boolean getDataAttributeValueAsBoolean(IDataNode dataNode,String attribute);
    public long getDataAttributeValueAsLong(IDataNode dataNode,String attribute);
    public String getDataAttributeValueAsString(IDataNode dataNode,String attribute);
    public String[] getDataAttributeValueAsStringArray(IDataNode dataNode,String attribute);
    public boolean supportsDataAttribute(IDataNode dataNode,String attribute);
    public boolean hasDataAttribute(IDataNode dataNode,String attribute);
    /**
     * Like the data getters, this asks about one attribute on one given data node.
     */
    public boolean isAutomaticAttribute(IDataNode dataNode,String attribute);
    public void setDataAttributeDefaults(String attribute,String[] value);
    public void setDataAttributeOverwrites(String attribute,String[] value);
}
