/*
 * Keeps, for one node, an ordered list of child names that runs parallel to a list of the child
 * nodes, and vets each child against short-name rules before it is added. adapt fills both lists
 * from the node's current children, and the add and remove post hooks keep them aligned by index.
 * Checks combine a local duplicate test with lookups through the IASPathAdapter of the nearest
 * node carrying a short name, which is cached until a parent-change event clears it. It also
 * builds unique child names, either from a pattern with one '?' placeholder or from a base name
 * plus a numeric suffix, and offers static helpers that return null or false when a node has no
 * such adapter.
 */
package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ShortName;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.ParentChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.ASPathOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Version;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class IdentifiableAdapter extends MapAdapter {
   /**
    * Adapters are registered and looked up under MapAdapter.class rather than this class, so get()
    * must still test the instance type.
    */
   public static final Class<? extends INodeAdapter> ADAPTER_TYPE=MapAdapter.class;

   /**
    * Integer.MAX_VALUE prints as ten digits, so this is 9, the room kept free at the end of a
    * pattern for the inserted number.
    */
   private static final int suffixDigits=Integer.toString(Integer.MAX_VALUE).length()-1;

   public static final String DEFAULT_PATTERN=decode("");

   private static final String MISSING_CHILD_NAME=decode("");

   private static final String MISSING_PARENT=decode("");

   private static final String MISSING_CHILD=decode("");

   private static final String WRONG_CHILD_INDEX=decode("");

   private static final String PATTERN_SUFFIX=decode("");

   /**
    * Short-name scope used by the uniqueness and clash checks; it is reset to null in
    * parentChangePost because the scope is found through ancestors.
    */
   private IASPathAdapter cachedPathAdapter=null;

   // strings are stored XOR-encoded and decoded when the class is loaded
   private static String decode(String encoded) {
      char[] chars=encoded.toCharArray();
      for (int i=0;i<chars.length;i++) {
         int key;
         switch (i%5) {
            case 0:
               key=76;
               break;
            case 1:
               key=35;
               break;
            case 2:
               key=77;
               break;
            case 3:
               key=69;
               break;
            default:
               key=46;
               break;
         }
         chars[i]=(char)(chars[i]^key);
      }
      // Interning lets equal decoded texts share a single instance.
      return new String(chars).intern();
   }

   @Override
   public Class<? extends INodeAdapter> getType() {
      return ADAPTER_TYPE;
   }

   @Override
   public int getEventMask() {
      return 28;
   }

   @Override
   public void adapt(INode m_node, OperationStatus status) {
      // Both lists are rebuilt from scratch, so adapting again discards earlier state.
      this.m_node=m_node;
      m_childNames=new Vector<String>(5,5);
      m_children=new Vector<INode>(5,5);
      if (m_node.getChildNumber()<=0) {
         return;
      }
      for (INode node : m_node.getChilds()) {
         String name=node.getName();
         // A failed check stops adaptation and leaves the lists holding only the children accepted
         // before the failing one.
         checkChild(node,false,status);
         if (!status.isOk()) {
            return;
         }
         m_childNames.addElement(name);
         m_children.addElement(node);
      }
   }

   /**
    * True only for data nodes that carry both a definition and a short-name attribute; such nodes
    * skip checkChild and checkNode unless forced.
    */
   private static boolean isNameable(INode node) {
      if (node instanceof IDataNode) {
         if (node.hasAttribute(IAttributeConstants.ATTR_DEF)) {
            if (node.hasAttribute(IAutosarConstants.ATTR_SHORTNAME)) {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public void operationPost(INodeEvent event, OperationStatus status) {
      INode node=event.getNode();
      switch (event.getEventType()) {
         case 4:
            // This event type is treated as a parent change and cast to
            // ParentChangeNodeAdaptionEvent to get the new parent; every other event goes to
            // MapAdapter.
            parentChangePost(node,((ParentChangeNodeAdaptionEvent)event).getParent(),status);
            break;
         default:
            super.operationPost(event,status);
            break;
      }
   }

   @Override
   public void addChildPre(INode node, int index, INode child, OperationStatus status) {
      if (node==null) {
         throw new IllegalArgumentException(MISSING_PARENT);
      }
      if (index<0) {
         throw new IllegalArgumentException(WRONG_CHILD_INDEX);
      }
      if (child==null) {
         throw new IllegalArgumentException(MISSING_CHILD);
      }
      // Children added under schema nodes are not checked here.
      if (node instanceof ISchemaNode) {
         return;
      }
      checkChild(child,false,status);
   }

   @Override
   public void addChildPost(INode node, int index, INode child, OperationStatus status) {
      if (node==null) {
         throw new IllegalArgumentException(MISSING_PARENT);
      }
      if (index<0) {
         throw new IllegalArgumentException(WRONG_CHILD_INDEX);
      }
      if (child==null) {
         throw new IllegalArgumentException(MISSING_CHILD);
      }
      String name=child.getName();
      if (name==null) {
         throw new IllegalStateException(MISSING_CHILD_NAME);
      }
      // The name and the node are inserted at the same index so that position i in one list always
      // matches position i in the other.
      m_childNames.insertElementAt(name,index);
      m_children.insertElementAt(child,index);
   }

   @Override
   public void removeChildPost(INode node, INode child, OperationStatus status) {
      if (node==null) {
         throw new IllegalArgumentException(MISSING_PARENT);
      }
      if (child==null) {
         throw new IllegalArgumentException(MISSING_CHILD);
      }
      if (child.getName()==null) {
         throw new IllegalStateException(MISSING_CHILD_NAME);
      }
      // If the child is not tracked, nothing is removed and no status is raised.
      int index=m_children.indexOf(child);
      if (index<0) {
         return;
      }
      m_childNames.remove(index);
      m_children.remove(index);
   }

   public void parentChangePost(INode node, INode parent, OperationStatus status) {
      cachedPathAdapter=null;
   }

   public static boolean exists(INode node) {
      return get(node)!=null;
   }

   public static IdentifiableAdapter get(INode node) {
      if (node==null) {
         return null;
      }
      // The lookup may yield some other MapAdapter, which counts as absent here.
      INodeAdapter adapter=node.getAdapter(ADAPTER_TYPE);
      if (!(adapter instanceof IdentifiableAdapter)) {
         return null;
      }
      return (IdentifiableAdapter)adapter;
   }

   public static List<String> getChildNames(INode node) {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return null;
      }
      return adapter.getChildNames();
   }

   public static List<String> getChildNames(INode node, int stadium) throws InvalidOperationException {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return null;
      }
      return adapter.getChildNames(stadium);
   }

   public static INode getChild(INode node, String name) {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return null;
      }
      return adapter.getChild(name);
   }

   public static INode getChild(INode node, String name, int stadium) throws InvalidOperationException {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return null;
      }
      return adapter.getChild(name,stadium);
   }

   public static boolean containsChild(INode node, String name) {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return false;
      }
      return adapter.containsChild(name);
   }

   public static boolean containsChild(INode node, String name, int stadium) throws InvalidOperationException {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter==null) {
         return false;
      }
      return adapter.containsChild(name,stadium);
   }

   @Override
   public String createUniqChildName(String namePattern, int start) throws InvalidOperationException {
      // A blank pattern falls back to the node's name followed by PATTERN_SUFFIX, and only when
      // there is no node to DEFAULT_PATTERN.
      if(namePattern == null || namePattern.trim().length() <= 0)
      {
    	  namePattern = m_node != null ? m_node.getName() + PATTERN_SUFFIX : null;
    	  if (namePattern == null) {
             namePattern=DEFAULT_PATTERN;
          }
      }
      else if(namePattern.indexOf('?') < 0 && isValidUniqueName(namePattern, OperationStatus.getOkStatus()))
      {
    	  // a pattern without '?' that is already a valid unique name is used as it is
    	  return namePattern;
      }

      // A pattern without a placeholder gets PATTERN_SUFFIX appended before numbering.
      if(namePattern.indexOf('?') < 0)
      {
    	  namePattern = namePattern + PATTERN_SUFFIX;
      }
      
      int maxLength=ShortName.getMaxLength(m_node);
      int index;
      // Overlong patterns are cut so that a number of up to suffixDigits digits still fits; with a
      // maximum length of 128 the pattern keeps 119 characters.
      if (namePattern.length()>maxLength-suffixDigits) {
         namePattern=namePattern.substring(0,maxLength-suffixDigits);
         if(namePattern.indexOf('?') < 0)
         {
	         // Two characters are dropped before the suffix is appended again, because the cut may
	         // have removed the placeholder.
	         namePattern = namePattern.substring(0, namePattern.length()-2) + PATTERN_SUFFIX;
         }
         index=namePattern.indexOf('?');
      } else {
         index=namePattern.indexOf('?');
      }

      // the pattern is invalid if it contains a second '?'
      if (namePattern.indexOf('?',index+1)>=0) {
         throw new InvalidOperationException(NodeOperationStatus.INVALID_SHORT_NAME_PATTERN(namePattern,m_node));
      }
	  // verify name pattern
	  if (!NodeUtils.checkNodeName(namePattern.replace('?','0'),true,maxLength)) {
	     throw new InvalidOperationException(NodeOperationStatus.INVALID_SHORT_NAME_PATTERN(namePattern,m_node));
	  }
      
      // create parts of new short name
      StringBuffer buffer=new StringBuffer(namePattern);
      String string=Integer.toString(start);
      int replaceLength=1;
      OperationStatus status=OperationStatus.getOkStatus();
      // The loop continues while isValidUniqueName leaves the status OK; a merely taken name
      // returns false without touching the status, so only a lookup failure ends the loop at the
      // throw below.
      while (status.isOk()) {
         if (start==Integer.MAX_VALUE) {
            throw new InvalidOperationException(NodeOperationStatus.NAME_PATTERN_NOT_UNIQ(m_node));
         }
         // replace the placeholder or the previously inserted number
         buffer.replace(index,index+replaceLength,string);
         replaceLength=string.length();
         string=Integer.toString(++start);

         if (isValidUniqueName(buffer.toString(),status)) {
            return new String(buffer);
         }
      }
      throw new InvalidOperationException(status);
   }
	
   @Override
   public String createUniqChildName(String nameString, String namePattern) throws InvalidOperationException {
	  OperationStatus status=OperationStatus.getOkStatus();

      // A caller-supplied name that is valid and free is kept unchanged.
      if (nameString!=null && isValidUniqueName(nameString,status) && status.isOk()) {
         return nameString;
      }

      // A name with valid syntax but no length limit is made unique by appending digits; only when
      // that syntax check fails is the pattern used, starting at 0.
      if (nameString!=null && NodeUtils.checkNodeName(nameString,true,-1)) {
    	  return makeUniqueName(nameString,  ShortName.getMaxLength(m_node));
      }

	  nameString=createUniqChildName(namePattern,0);

	  if (nameString==null) {
	     throw new InvalidOperationException(NodeOperationStatus.FAILED_NAME_CREATION_FROM_PATTERN(namePattern));
      }

      return nameString;
   }
   
   private String makeUniqueName(String nameString, int maxLength) throws InvalidOperationException
   {
	   StringBuffer buffer=new StringBuffer(nameString);
	   int baseLength = buffer.length();
	   
	   // The base is first clipped to the maximum length, so every later candidate fits.
	   if(baseLength > maxLength)
	   {
		   baseLength = maxLength;
		   buffer.setLength(maxLength);
	   }

	   OperationStatus status=OperationStatus.getOkStatus();
	   
	   int indexSuffix = 0;

	   while(!isValidUniqueName(buffer.toString(),status))
	   {
		   // A failed path lookup ends the search with an exception instead of trying further
		   // suffixes.
		   if(status.isOk() == false)
			   throw new InvalidOperationException(status);
		   
		   String indexSuffixString = Integer.toString(indexSuffix);
		   
		   // shorten the base name so that the numeric suffix fits
		   if(baseLength + indexSuffixString.length() > maxLength)
		   {
			   // When base plus digits would be too long, the base is shortened: with a maximum of
			   // 5 and "Ports" taken, suffix "0" gives "Port0".
			   baseLength = maxLength - indexSuffixString.length();
		   }
		   // Truncating to baseLength drops the previous suffix before the next one is appended,
		   // so candidates run "Port0", "Port1" and so on.
		   buffer.setLength(baseLength);
		   buffer.append(indexSuffixString);
		   indexSuffix++;
	   }
	   
	   return isValidUniqueName(buffer.toString(),status) ? buffer.toString() : null;
   }

   public static void checkChildNewname(INode node, String newname, OperationStatus status) {
      // A node with no parent has no siblings to clash with, so any name passes.
      INode parent=node.getParent();
      if (parent==null) {
         return;
      }
      INode clash=MapAdapter.getChild(parent,newname);
      if (clash!=null) {
         // Finding the node itself under the new name is not a clash, which lets a node keep its
         // own name.
         if (clash==node) {
            return;
         }
         status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CANNOT_ADD(node,newname));
         return;
      }
      IASPathAdapter adapter=node.getAdapter(IASPathAdapter.class);
      if (adapter==null) {
         return;
      }
      try {
         // Syntax and length are checked only for nodes that have a path adapter.
         if (!NodeUtils.checkNodeName(newname,true,ShortName.getMaxLength(node))) {
            status.addStatus(ASPathOperationStatus.INVALID_SHORT_NAME(newname));
            return;
         }
         String shortname=adapter.getShortName();
         if (shortname==null) {
            return;
         }
         INode parentNode=adapter.getShortNameParent(null);
         if (parentNode==null) {
            return;
         }
         IASPathAdapter parentAdapter=parentNode.getAdapter(IASPathAdapter.class);
         // Every short-name child of the short-name parent, except the renamed node, is compared
         // with the new name.
         LinkedHashMap<String,INode> children=parentAdapter.getShortNameChilds(1,null);
         Iterator<String> iterator=children.keySet().iterator();
         while (iterator.hasNext()) {
            String key=iterator.next();
            INode child=children.get(key);
            if (child==node) {
               continue;
            }
            
            if (newname.equals(key)) {
               status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CANNOT_ADD(node,newname));
               return;
            }
         }
      } catch (InvalidOperationException exception) {
         status.addStatus(exception.getStatus());
      }
   }

   public static void checkChild(INode parentNode, INode childNode, boolean force, OperationStatus status) {
      IdentifiableAdapter adapter=IdentifiableAdapter.get(parentNode);
      if (adapter==null) {
         return;
      }
      adapter.checkChild(childNode,force,status);
   }
   
   /**
    * Results are reported only through the status; the first problem found adds one entry and ends
    * the check.
    */
   public void checkChild(INode child, boolean force, OperationStatus status) {
      // data nodes with a definition and a short name are only checked when forced
      if (!force && isNameable(child)) {
         return;
      }
      String name=child.getName();
      if (name==null) {
         status.addStatus(NodeOperationStatus.MISSING_CHILD_NAME(m_node));
         return;
      }
      // Duplicates are first found cheaply against the local name list before any path lookup.
      if (m_childNames.contains(name)) {
         status.addStatus(NodeOperationStatus.DUPLICATE_SHORTNAME_CANNOT_ADD(m_node,child.getName()));
         return;
      }
      IASPathAdapter adapter=getPathAdapter(status);
      if (!status.isOk()) {
         return;
      }
      if (adapter==null) {
         return;
      }
      try {
         IASPathAdapter childadapter=child.getAdapter(IASPathAdapter.class);
         String shortname=(childadapter!=null) ? childadapter.getShortName() : null;
         // A child without its own short name adds no name to this scope, so only its existing
         // descendants are checked, with class-model nodes skipped.
         if (shortname==null || shortname.isEmpty()) {
            for (INode childnew : child.getChilds(INode.FL_GC_EXISTING)) {
               if (childnew instanceof ClassDataNode) {
                  continue;
               }
               checkNode(childnew,force,true,status);
               if (!status.isOk()) {
                  return;
               }
            }
            return;
         }
         if (NodeUtils.checkNodeName(shortname,true,-1)==false) {
            status.addStatus(ASPathOperationStatus.INVALID_SHORT_NAME(shortname));
            return;
         }
         // The child's short name is compared with every short-name child of this node's scope.
         LinkedHashMap<String,INode> urefChildren=adapter.getShortNameChilds(1,null);
         Iterator<String> iterator=urefChildren.keySet().iterator();
         while (iterator.hasNext()) {
            String key=iterator.next();
            if (shortname.equals(key)) {
               status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CANNOT_ADD(m_node,child.getName()));
               return;
            }
         }
         // The child's own short-name children are then checked one by one; unlike the branch
         // above, this loop goes on after a failure.
         urefChildren=childadapter.getShortNameChilds(1,null);
         for (INode childnew : urefChildren.values()) {
            if (childnew instanceof ClassDataNode) {
               continue;
            }
            checkNode(childnew,force,true,status);
         }
      } catch (InvalidOperationException exception) {
         status.addStatus(exception.getStatus());
      }
   }

   @Override
   public boolean isSingleton() {
      return false;
   }
   
   /**
    * A name is usable when it has valid syntax within the node's maximum length, is absent from
    * the local list and is unknown to the path adapter; with no path adapter the first two tests
    * decide.
    */
   private boolean isValidUniqueName(String name, OperationStatus status)
   {
      if (name==null || !NodeUtils.checkNodeName(name,true,ShortName.getMaxLength(m_node))) {
         return false;
      }
      // quickly check for name in this adapter
      if (m_childNames.contains(name)) {
         return false;
      }
      IASPathAdapter pathAdapter=getPathAdapter(status);
      if (!status.isOk()) {
         return false;
      }
      try {
         return (pathAdapter!=null) ? pathAdapter.getChildByShortName(name,0,null)==null : true;
      } catch (InvalidOperationException exception) {
         status.addStatus(exception.getStatus());
         return false;
      }
   }

   private IASPathAdapter getPathAdapter(OperationStatus status) {
      // A null result is not remembered, so the lookup repeats until some adapter is found.
      if (cachedPathAdapter!=null) {
         return cachedPathAdapter;
      }
      cachedPathAdapter=findPathAdapter(m_node,status);
      return cachedPathAdapter;
   }

   private static IASPathAdapter findPathAdapter(INode node, OperationStatus status) {
      IASPathAdapter pathAdapter=node.getAdapter(IASPathAdapter.class);
      if (pathAdapter==null) {
         return null;
      }
      try {
         // A node with its own short name is its own scope; otherwise the scope is its short-name
         // parent's adapter, or null if there is none.
         if (pathAdapter.getShortName()!=null) {
            return pathAdapter;
         }
         INode shortNameParent=pathAdapter.getShortNameParent(null);
         return (shortNameParent!=null)
                ? shortNameParent.getAdapter(IASPathAdapter.class)
                : null;
      } catch (InvalidOperationException exception) {
         status.addStatus(exception.getStatus());
         return null;
      }
   }

   public static void checkNode(INode node, boolean skipCheck, boolean recursive, OperationStatus status) {
      try {
         // Unless skipCheck is set, nameable data nodes are left unchecked, matching checkChild
         // when it is not forced.
         if (!skipCheck && isNameable(node)) {
            return;
         }
         if (!node.hasAttribute(IAutosarConstants.ATTR_SHORTNAME)) {
            return;
         }
         String shortname=node.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
         if (!NodeUtils.checkNodeName(shortname,true,ShortName.getMaxLength(node))) {
            status.addStatus(ASPathOperationStatus.INVALID_SHORT_NAME(shortname));
            return;
         }
         // The scope comes from the nearest ancestor that has a short-name attribute and an
         // IdentifiableAdapter.
         IdentifiableAdapter adapter=findAncestorAdapter(node.getParent());
         if (adapter==null) {
            return;
         }
         IASPathAdapter pathAdapter=adapter.getPathAdapter(status);
         if (pathAdapter==null) {
            return;
         }
         Version version=ShortName.getAutosarRelease(node);
         // Names already known to clash in this scope are reported before any sibling is compared.
         Collection<String> shortnames=pathAdapter.getShortNameClashes();
         if (shortnames!=null && shortnames.contains(shortname)) {
            status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH(node,shortname));
            return;
         }
         LinkedHashMap<String,INode> urefChildren=pathAdapter.getShortNameChilds(1,null);
         Iterator<String> iterator=urefChildren.keySet().iterator();
         INode uRefChild = null;
         // The outer loop runs once: the inner scan either returns with a clash or breaks out, and
         // after a case-only match the status is set and the method returns.
         while (true) {
             boolean conversionRequired=false;
	         while (true) {
	            if (!iterator.hasNext()) {
	               if (recursive) {
	                  	// When every sibling has been scanned, a recursive check goes on into the
	                  	// node's own short-name children; otherwise it ends here.
	                  	uRefChild = node;
				  } else {
					  return;
					}
	               break;
	            }
	            String key=iterator.next();
	            uRefChild=urefChildren.get(key);
	            // The node is skipped so that it is never reported as clashing with itself.
	            if (uRefChild==node) {
	               continue;
	            }
	            if (shortname.equals(key)) {
	               status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH(node,shortname));
	               return;
	            }

	            // Case-insensitive matches count only when the node's release major version is 4
	            // or higher; with a lower version, "Port" and "PORT" pass.
	            if (version.getMajor()>=4) {
	               if (shortname.equalsIgnoreCase(key)) {
	                  conversionRequired=true;
	                  break;
	               }
	            }
	         }
	         if (!conversionRequired) {
	            break;
	         }
	         status.addStatus(ASPathOperationStatus.SHORTNAME_CASESENSITIVE_CLASH(node,shortname));
	         return;
         }
         pathAdapter=uRefChild.getAdapter(IASPathAdapter.class);
         if (pathAdapter==null) {
            return;
         }
         urefChildren=pathAdapter.getShortNameChilds(1,null);
         for (INode subNode : urefChildren.values()) {
            // Descent stops at the first child whose check leaves the status not OK.
            checkNode(subNode,skipCheck,recursive,status);
            if (!status.isOk()) {
               return;
            }
         }
      } catch (InvalidOperationException exception) {
         status.addStatus(exception.getStatus());
         return;
      }
   }

   /**
    * Walks up the parents, skipping nodes without a short-name attribute or without an
    * IdentifiableAdapter, and returns null past the root.
    */
   private static IdentifiableAdapter findAncestorAdapter(INode node) {
      if (node==null) {
         return null;
      }
      if (!node.hasAttribute(IAutosarConstants.ATTR_SHORTNAME)) {
         return findAncestorAdapter(node.getParent());
      }
      IdentifiableAdapter adapter=IdentifiableAdapter.get(node);
      if (adapter!=null) {
         return adapter;
      }
      return findAncestorAdapter(node.getParent());
   }
}
