/*
 * DefaultGeneratorContext pairs the generator with an IPathContext and records which variables
 * were set as local. Every variable operation only acts when the path context is an XPathContext;
 * otherwise it does nothing or returns null, false or an empty string. setVariable and
 * removeVariable also apply a non-local name to each context on the generator's context stack, so
 * such variables reach all stacked contexts. Names set through setLocalVariable stay in this
 * context.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.HashSet;
import java.util.Iterator;

/* The DefaultGeneratorContext class is a container class for several context data.
 */


public class DefaultGeneratorContext
{
  private DefaultGenerator m_generator = null;
  private IPathContext     m_context = null;
  /**
   * Names set through setLocalVariable; setVariable and removeVariable check it to decide whether
   * to touch the context stack.
   */
  private HashSet<String>  m_localVariables = new HashSet<String>();

  public DefaultGeneratorContext (DefaultGenerator generator, IPathContext context)
  {
    this.m_generator = generator;
    this.m_context   = context;
  }
    
  public INode getContextNode()
  {
    try {
      // Gives null rather than throwing when the context pointer cannot be turned into a node.
      return m_context.getContextPointer().getNodeAsINode();
    } catch (InvalidOperationException e) {
      return null;
    }
  }

  public DefaultGeneratorContext newContext()
  {
    // The new wrapper holds the same path context object but starts with an empty set of local
    // names.
    return new DefaultGeneratorContext(m_generator,m_context);
  }
   
  public DefaultGeneratorContext newContext(PathPointer pointer)
  throws InvalidOperationException
  {
    // The new context is relative to pointer, so paths resolve from that node.
    return new DefaultGeneratorContext(m_generator,m_context.newRelativePathContext(pointer));
  }
  
  public IPathContext getXPathContext()
  {
    return m_context;
  }
  
  public void setLocalVariable(String name,String value)
  throws InvalidOperationException
  {
    if (this.m_context instanceof XPathContext) {
      ((XPathContext)this.m_context).setVariable(name, value);
      m_localVariables.add(name);
    }
  }
  
  public void setVariable(String name,String value)
  throws InvalidOperationException
  {
    if (this.m_context instanceof XPathContext) {
      ((XPathContext)m_context).setVariable(name, value);
      // A local name is set only here and not copied to the stacked contexts.
      if (m_localVariables.contains(name)) {
        return;
      }
      // A non-local name is written into every stacked context that holds an XPathContext.
      Iterator<DefaultGeneratorContext> i = m_generator.getContextStack().iterator();
      while(i.hasNext()) {
        DefaultGeneratorContext context = i.next();
        if (context.getXPathContext() instanceof XPathContext) {
          ((XPathContext)context.getXPathContext()).setVariable(name, value);
        }
      }
    }
  }

  public String getVariableValue(String name)
  throws InvalidOperationException
  {
    if (this.m_context instanceof XPathContext) {
      return ((XPathContext)this.m_context).getVariableValue(name);
    }
    return null;
  }

  public boolean isVariable(String name)
  throws InvalidOperationException
  {
    if (this.m_context instanceof XPathContext) {
      return ((XPathContext)this.m_context).isVariable(name);
    }
    return false;
  }
  
  public void removeVariable(String name)
  throws InvalidOperationException
  {
    if (this.m_context instanceof XPathContext) {
      ((XPathContext)this.m_context).removeVariable(name);
      // remove returns true only if the name was local, and then the stacked contexts are left
      // alone.
      if(m_localVariables.remove(name)) {
        return;
      }
      Iterator<DefaultGeneratorContext> i = m_generator.getContextStack().iterator();
      while(i.hasNext()) {
        DefaultGeneratorContext context = i.next();
        if (context.getXPathContext() instanceof XPathContext) {
          ((XPathContext)context.getXPathContext()).removeVariable(name);
        }
      }
    }
  }
  
  /**
   * Builds a run of spaces from the "tabs" variable, parsed as a float and truncated. For example,
   * "2.7" gives two spaces, while a missing or non-numeric value gives none. A negative value
   * makes setLength throw.
   */
  public String getTabString()
  throws InvalidOperationException
  {
    if (!(this.m_context instanceof XPathContext)) {
      return "";
    }
    StringBuffer tabs = new StringBuffer();
    String t = ((XPathContext)this.m_context).getVariableValue("tabs");
    int sz = 0;
    try {
      sz = (t != null) ? (int)Float.parseFloat(t) : 0;
    } catch (NumberFormatException nfe) {}
    tabs.setLength(sz);
    for (int i=0;i < sz;i++) {
      tabs.setCharAt(i,' ');
    }
    return tabs.toString();
  }    
}
