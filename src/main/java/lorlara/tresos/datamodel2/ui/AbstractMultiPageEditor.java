package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.variants.IVariantChangeListener;
import lorlara.tresos.datamodel2.data.variants.VariantChangeEvent;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * basist fuer alle multipage editoren. ein multipage editor verwaltet mindestens einen editor ihm
 * wird ein loader und mindestens eine paazu zugewiesen. wird der multipage editor angezeigt, so
 * werden alle pages angzeigt, die den knoten darstellen, der shwon angefordert wird, bzw. der
 * parent. die weitere entscheidung uebeerlassen wir dnan der page
 */
abstract public class AbstractMultiPageEditor<C, P> extends AbstractEditor<C, P> implements
    IVariantChangeListener
{
  static public final String STATE_VIEWER_OPTIONS_PROVIDER = "stateOptions";

  /**
   * The loader creates the pages; it is given this editor so it can call addEditorPage during
   * load.
   */
  private AbstractEditorLoader<C, P> m_loader = null;

  /**
   * hier werden alle pages des editos gespeichert. <br>
   * holden werden danach auf bedarf aus den sets m_nodeToEditorPage herausgesucht
   */
  private LinkedHashSet<AbstractEditorPageElement<C, P>> m_editorPages = new LinkedHashSet<AbstractEditorPageElement<C, P>>();

  /**
   * schemanode/editorpage list
   */
  private LinkedHashMap<ISchemaNode, LinkedHashSet<AbstractEditorPageElement<C, P>>> m_nodeToEditorPage = new LinkedHashMap<ISchemaNode, LinkedHashSet<AbstractEditorPageElement<C, P>>>();

  private Map<String, AbstractEditorElement<C, P>> m_elements = new HashMap<String, AbstractEditorElement<C, P>>();

  /**
   * hier wird verwaltet, welches page page zum anzeigen ausgewaehlt ist schemanode
   */
  private HashMap<ISchemaNode, Integer> m_activePageIndexes = new HashMap<ISchemaNode, Integer>();

  /**
   * hier werden alle aktuell sichtbaren pages gespeichert
   */
  private LinkedHashSet<AbstractEditorPageElement<C, P>> m_activeEditorPages = new LinkedHashSet<AbstractEditorPageElement<C, P>>();

  /**
   * hier wird der top level des multipageeditors vermerkt
   */
  private ISchemaNode m_homePageNode = null;

  /**
   * variable zur speicherung der aktuell shown nodes
   */
  private AbstractEditorPageElement<C, P> m_shownEditorPage = null;
  private AbstractEditorElement<C, P> m_shownEditorElement = null;

  public AbstractMultiPageEditor(String editorId_p, AbstractEditorLoader<C, P> loader_p,
      WorkerThread.THREAD eventThread)
  {
    super(editorId_p, loader_p.getDataModel(), eventThread);
    m_loader = loader_p;
    m_loader.setEditor(this);

    // Listens only for post-node variant events; unregistered in dispose.
    loader_p.getDataModel().getVariantStructure().registerVariantChangeListener(this,
        VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
  }

  /**
   * 
   * @see AbstractEditor#doInit(OperationStatus)
   */
  @Override
  protected void doInit(OperationStatus status_p)
  {
    if (isInitialized())
      return;
    // zuerst Pages erzeugen lassen
    m_loader.load(status_p);
    // Page Cache aufbauen
    buildPageCache();
  }

  @Override
  public void dispose()
  {
    if (isInitialized() == false)
      return;

    try
    {
      // The listener is removed first so a variant change cannot queue updateView while pages are
      // being disposed.
      getDataModel().getVariantStructure().unregisterVariantChangeListener(this);
      super.dispose();
      for (AbstractEditorPageElement<C, P> page : m_editorPages)
        page.dispose();
      m_editorPages.clear();
      m_nodeToEditorPage.clear();
      m_activePageIndexes.clear();
      m_activeEditorPages.clear();
      m_shownEditorPage = null;
    }
    catch (Exception ex)
    {
      ErrorLog.INSTANCE.log(ex);
    }
  }

  /**
   * diese methode fuegt eine page zum editor hinzu und initialisiert sie mit dem uebergebenen
   * DataNodeAccessor
   */
  public void addEditorPage(AbstractElementNodeAccessor pageAccessor_p,
      AbstractEditorPageElement<C, P> page_p, OperationStatus status_p)
  {
    if (page_p == null)
      throw new IllegalArgumentException("Missing parameter page");
    if (isInitialized() == true)
      throw new IllegalStateException("Editor is already initialized");
    m_editorPages.add(page_p);
    page_p.init(pageAccessor_p, this, status_p);
  }

  public boolean addEditorElement(AbstractEditorElement<C, P> element_p)
  {
    final String elementId = element_p.getId();
    // Null ids and duplicate ids are rejected; the first element registered under an id is kept.
    if (elementId == null || m_elements.containsKey(elementId) == true)
      return false;
    m_elements.put(elementId, element_p);
    return true;
  }

  public AbstractEditorElement<C, P> getEditorElement(String id_p)
  {
    return m_elements.get(id_p);
  }

  /**
   * in dieser methode werden die schemanodes, die durch die page auzuzeigen sind
   * gesammtelt/zwischengepeichert um beim anzeigen schnell die passenden pages bekommen zu
   * koennen. sie geschehtt immer bei der initialisierung des editors. konflikte, die aufgrund von
   * VariabilitaetsKnoten enstehen koennen, werden hier ebenso behandelt.
   * 
   */
  private void buildPageCache()
  {
    // Builds the map from each schema node to the pages showing it. Every page must declare at
    // least one schema node.
    for (AbstractEditorPageElement<C, P> page : m_editorPages)
    {
      Set<ISchemaNode> schemaNodes = page.getSchemaNodes();
      if (schemaNodes.size() == 0)
        throw new IllegalArgumentException("page does not have a SchemaNode");

      for (ISchemaNode schemaNode : schemaNodes)
      {
        LinkedHashSet<AbstractEditorPageElement<C, P>> editorPages = m_nodeToEditorPage
            .get(schemaNode);
        if (editorPages == null)
        {
          editorPages = new LinkedHashSet<AbstractEditorPageElement<C, P>>(1);
          // A schema node seen for the first time starts with page index 0.
          m_activePageIndexes.put(schemaNode, new Integer(0));
        }
        if (editorPages.size() > 0)
        {
          AbstractEditorPageElement<C, P> firstPage = editorPages.iterator().next();

          // wenn die schemanodes identisch sind, kann die page einfach
          // zur menge hinzugefuegt werden
          if (firstPage.getSchemaNode() == page.getSchemaNode())
          {
            editorPages.add(page);
          }
          // kollidierende schemanode
          else
          {
            // On a conflict the new page replaces the existing ones only when isChildSchema holds
            // for the first page's schema node and the new page's; otherwise the new page is not
            // listed for this schema node.
            if (isChildSchema(firstPage.getSchemaNode(), page.getSchemaNode()))
            {
              editorPages.clear();
              editorPages.add(page);
            }
          }
        }
        else
        {
          editorPages.add(page);
        }
        m_nodeToEditorPage.put(schemaNode, editorPages);
      }
      // master schemanode des editors bestimmen
      if (m_homePageNode == null || isChildSchema(page.getSchemaNode(), m_homePageNode))
        m_homePageNode = page.getSchemaNode();
    }
  }

  /**
   * returns all schemaNodes of this editor
   */
  public ISchemaNode[] getSchemaNodes()
  {
    return m_nodeToEditorPage.keySet().toArray(new ISchemaNode[0]);
  }

  /**
   * methode gibt alle pages zurueck
   */
  public AbstractEditorPageElement<C, P>[] getEditorPages()
  {
    return m_editorPages.toArray(new AbstractEditorPageElement[0]);
  }

  /**
   * methode gibt alle pages zurueck, die das uebergebene schemanode bereitstellt
   */
  public AbstractEditorPageElement<C, P>[] getEditorPages(ISchemaNode schemaNode_p,
      OperationStatus status_p)
  {
    // Returns null, not an empty array, for a schema node no page handles.
    if (m_nodeToEditorPage.containsKey(schemaNode_p) == false)
      return null;
    return m_nodeToEditorPage.get(schemaNode_p).toArray(new AbstractEditorPageElement[0]);
  }

  /**
   * methode gibt alle pages zurueck, die das schemanode des uebergebenen datanodes bereitstellen
   */
  public AbstractEditorPageElement<C, P>[] getEditorPages(IDataNode dataNode_p,
      OperationStatus status_p)
  {
    ISchemaNode schemaNode = getSchemaNode(dataNode_p, status_p);
    if (schemaNode == null)
      return null;
    return getEditorPages(schemaNode, status_p);
  }

  /**
   * diese methode gibt den index der aktuellen seite des dialoges zurueck.
   * 
   * @return indexnummer der seite
   */
  public int getActivePageIndex(ISchemaNode schemaNode_p, OperationStatus status_p)
  {
    if (schemaNode_p == null)
      throw new IllegalArgumentException("Missing parameter schemaNode");

    Integer index = m_activePageIndexes.get(schemaNode_p);
    // Schema nodes without a stored index default to the first page.
    if (index == null)
      return 0;
    return index;
  }

  /**
   * diese methode gibt den index der aktuellen seite des dialoges zurueck.
   * 
   * @return indexnummer der seite
   */
  public int getActivePageIndex(IDataNode dataNode_p, OperationStatus status_p)
  {
    ISchemaNode schemaNode = getSchemaNode(dataNode_p, status_p);
    if (schemaNode == null)
      return 0;
    Integer index = m_activePageIndexes.get(schemaNode);
    if (index == null)
      return 0;
    return index;
  }

  public void setActivePageIndex(ISchemaNode schemaNode_p, int index_p, OperationStatus status_p)
  {
    if (schemaNode_p == null)
      throw new IllegalArgumentException("Missing parameter schemaNode");

    LinkedHashSet<AbstractEditorPageElement<C, P>> pages = m_nodeToEditorPage.get(schemaNode_p);
    if (pages == null)
      return;
    // Indices at or beyond the page count are ignored, so the stored index for a known schema node
    // stays within its page set.
    if (index_p >= pages.size())
      return;
    m_activePageIndexes.put(schemaNode_p, new Integer(index_p));
  }

  public void setActivePageIndex(IDataNode dataNode_p, int index_p, OperationStatus status_p)
  {
    ISchemaNode schemaNode = getSchemaNode(dataNode_p, status_p);
    if (schemaNode == null)
      return;
    LinkedHashSet<AbstractEditorPageElement<C, P>> pages = m_nodeToEditorPage.get(schemaNode);
    if (pages == null)
      return;
    if (index_p >= pages.size())
      return;
    m_activePageIndexes.put(schemaNode, new Integer(index_p));
  }

  /**
   * diese methode liefert das passende schemanode zu einem datanode.
   * 
   * @param node_p
   * @return schemanode oder null, falls es nicht ermittelt werden konnte
   */
  private ISchemaNode getSchemaNode(IDataNode node_p, OperationStatus status_p)
  {
    if (node_p == null)
      throw new IllegalArgumentException("Missing parameter node");
    if (status_p == null)
      throw new IllegalArgumentException("Missing parameter status");
    try
    {
      ISchemaNode schemaNode = node_p.getSchemaNode();
      return schemaNode;
    }
    catch (InvalidOperationException e)
    {
      status_p.addStatus(e.getStatus());
      return null;
    }
  }

  /**
   * Gets us a parent component for given editorElement
   * 
   * @param editorElement_p
   * @param status_p
   * @return component to be used as parent for the shell
   */
  abstract public Object getParentComponentFor(AbstractEditorElement<C, P> editorElement_p,
      OperationStatus status_p);

  @Override
  public boolean canShow(IDataNode dataNode_p, OperationStatus status_p)
  {
    // Before init the page cache is empty, so every answer would be false.
    if (isInitialized() == false)
      throw new IllegalStateException("Editor is not yet inititalized");

    // prevent from NPEs
    if (dataNode_p == null)
      return false;

    // first check if this node can be handled by this editor
    if (getHomePageNode() == null)
    {
      boolean isChild = false;
      for (AbstractEditorPageElement<C, P> editorPage : m_editorPages)
      {
        if (isChildData(editorPage.getDataNode(), dataNode_p))
        {
          isChild = true;
          break;
        }
      }
      if (isChild == false)
        return false;
    }
    else
    {
      // fail if datanode is no child of the dataNode bound to this editor
      if (isChildData(getHomePageNode(), dataNode_p) == false)
        return false;
    }

    // dummerweise schauen wir nur auf den typ. wird gegebenenfalls selektiert
    // => exception oder leere liste
    ISchemaNode schemaNode = null;
    try
    {
      schemaNode = dataNode_p.getSchemaNode();
    }
    catch (InvalidOperationException e)
    {
      status_p.addStatus(e.getStatus());
      return false;
    }

    if (schemaNode == null)
      return false;

    // check if this pages schemanode are the same as the datanode
    return m_nodeToEditorPage.containsKey(schemaNode);

  }

  protected abstract void doShowDialog(AbstractEditorPageElement<C, P>[] newEditorPages_p,
      AbstractEditorPageElement<C, P> activeEditorPage_p, OperationStatus status_p);

  @Override
  protected IDataNode doShow(IDataNode shownNode_p,OperationStatus status_p)
  {
    if(shownNode_p == null)
      return null;
    
    //prevent from NPEs
    if (getHomePageNode() != null) 
    {
      // Nodes outside the current home data node are not shown.
      if (isChildData(getHomePageNode(),shownNode_p) == false) 
      {
        return null;
      }
    }
    
    //besorge alle pages, die den angeforderten knoten anzeigen sollen (sollte der knoten
    // invalid sein,
    //wird null und ein fehler geliefert)
    AbstractEditorPageElement<C, P>[] editorPages = getEditorPages(shownNode_p, status_p);
    // A failed schema lookup reports through status_p and yields null, so both are checked.
    if(status_p.isOk() == false || editorPages == null || editorPages.length == 0)
    {
      return null;
    }
    
    //get index der zu aktiven page
    int index = getActivePageIndex(shownNode_p, status_p);
    
    //anzeigen
    doShowDialog(editorPages,editorPages[index],status_p);
    if(status_p.isOk() == false)
      return null;
    
    //editorpages austauschen
    shownNode_p = switchEditorPages(shownNode_p,editorPages,editorPages[index],status_p);
    if(status_p.isOk() == false)
      return null;
    
    // Only set when nothing is selected yet; later changes come through doHandleSelectionChange.
    if(m_shownEditorElement == null)
      m_shownEditorElement = editorPages[index];
    
    return shownNode_p;
  }
  
  /**
   * die methode tauscht die alten pages gegen die neuen aus.
   * 
   * @param showNode_p anzuzeigender knoten
   * @param newEditorPages_p neue pages, die die alten ersetzen
   * @param activePage_p page, die angezeigt werden soll
   * @return datanode der angezeigten page oder null
   */
  private IDataNode switchEditorPages(IDataNode showNode_p,
      AbstractEditorPageElement<C, P>[] newEditorPages_p,
      AbstractEditorPageElement<C, P> activePage_p, OperationStatus status_p)
  {
    if (newEditorPages_p == null || newEditorPages_p.length < 1)
    {
      return null;
    }
    
    //beim ersten mal abgleich gegen null
    if (m_shownEditorPage != activePage_p)
    {
      for (AbstractEditorPageElement<C, P> editorPage : m_editorPages)
      {
        if(editorPage == activePage_p)
          continue;
        editorPage.hide(status_p);
      }
      
      m_shownEditorPage = activePage_p;
      
      m_activeEditorPages.clear();
      m_activeEditorPages.addAll(Arrays.asList(newEditorPages_p));
    }
    
    try
    {
      m_shownEditorPage.show(showNode_p,status_p);
      return m_shownEditorPage.getDataNode();
    }
    catch (Exception e_p)
    {
      // A failing page show is logged and reported as nothing shown.
      ErrorLog.INSTANCE.log(e_p);
      return null;
    }
  }

  public AbstractEditorElement<C, P> getShownEditorElement()
  {
    return m_shownEditorElement;
  }
  
  @Override
  public void doHandleSelectionChange(SelectionChangeEvent event_p)
  {
    //get old nodes
    IDataNode oldSelectedNode = event_p.getOldSelectedNode();
    if (oldSelectedNode == null)
      return;
    
    if(event_p instanceof MPESelectionChangeEvent == false)
      return;
    
    MPESelectionChangeEvent<C,P> mpeEvent = (MPESelectionChangeEvent<C,P>)event_p;

    //entfernen aus vorheriger gruppe
    AbstractEditorElement<C,P> oldElement = m_shownEditorElement;
    // The previous element is stored in the event even when the selection does not change.
    mpeEvent.setOldEditorElement(m_shownEditorElement);

    //neue selektieren
    if(m_shownEditorElement == mpeEvent.getNewEditorElement())
    {
      return;
    }
    m_shownEditorElement = mpeEvent.getNewEditorElement();

    //vorherige de-selktieren
    if(oldElement != null) {   
      oldElement.setSelected(false, null);
    }    
  }
    
  @Override
  public IDataNode getHomePageNode()
  {
    if(m_showNode == null)
      return null;
    
    // Walks up from the shown node within this data model to the first node bound to the home
    // schema node.
    for (INode node = m_showNode; node != null && node instanceof IDataNode
        && ((IDataNode) node).getDataModel() == getDataModel(); node = node.getParent())
    {
      if (((IDataNode) node).getBoundSchemaNode() == m_homePageNode)
        return (IDataNode) node;
    }
    //only hide
    OperationStatus status = OperationStatus.getOkStatus();
    hide(status);
    if(status.isOk() == false)
      log(status);
    
    return null;
  }

  public IDataNode getParentPageNode(AbstractEditorPageElement<C, P> page_p)
  {
    if (m_editorPages.contains(page_p) == false)
      throw new IllegalArgumentException("Unknown page");

    INode node = page_p.getDataNode();
    if (node == null)
      return null;

    // Starts at the page's parent and stops at the first non-data node, returning the nearest
    // ancestor some page handles.
    for (node = node.getParent(); node != null; node = node.getParent())
    {
      if (node instanceof IDataNode == false)
        break;
      ISchemaNode schemaNode = ((IDataNode) node).getBoundSchemaNode();
      if (m_nodeToEditorPage.containsKey(schemaNode) == true)
        return (IDataNode) node;
    }

    return null;
  }

  protected abstract void doHideDialog(OperationStatus status_p);

  @Override
  protected void doHide(OperationStatus status_p)
  {
    for (AbstractEditorPageElement<C, P> editorPage : m_activeEditorPages)
    {
      editorPage.hide(status_p);
    }

    // Cleared before doHideDialog so the dialog sees no active page.
    m_activeEditorPages.clear();
    m_shownEditorPage = null;
    
    doHideDialog(status_p);
  }

  public AbstractEditorPageElement<C, P>[] getActiveEditorPages()
  {
    return m_activeEditorPages.toArray(new AbstractEditorPageElement[0]);
  }

  public AbstractEditorPageElement<C, P> getShownEditorPage()
  {
    return m_shownEditorPage;
  }
  
  /**
   * 
   * @see AbstractEditor#updateData(OperationStatus)
   */
  @Override
  public void updateData(OperationStatus status_p)
  {
    if (m_shownEditorPage != null)
      m_shownEditorPage.updateData(status_p);
  }

  @Override
  public void setForceDisable(boolean forceDisable)
  {
    super.setForceDisable(forceDisable);
    
    // Applied to every page, not only the active ones, so pages shown later are also disabled.
    for(AbstractEditorPageElement<C,P> page : m_editorPages)
      page.setForceDisable(forceDisable);
  }
  
  @Override
  public void updateView(OperationStatus status_p)
  {
    if (isShown() == false)
      return;

    if (m_shownEditorPage != null)
    {
      m_shownEditorPage.updateView(status_p);
      // If the shown page hid itself while updating, the whole editor is hidden. Sub-statuses are
      // only added when not absolutely OK.
      if (m_shownEditorPage.isShown() == false)
      {
        OperationStatus s = OperationStatus.getOkStatus();
        hide(s);
        if (s.isAbsolutelyOk() == false)
          status_p.addSubStati(s);
      }
    }
    OperationStatus s = OperationStatus.getOkStatus();
    super.updateView(s);
    if (s.isAbsolutelyOk() == false)
      status_p.addSubStati(s);
  }

  @Override
  public void cancelEditing(OperationStatus status_p)
  {
    if (m_shownEditorPage != null)
      m_shownEditorPage.cancelEditing(status_p);
  }

  public void printTree(String spaces_p)
  {
    for (AbstractEditorPageElement<C, P> page : m_editorPages)
    {
      page.printTree(page, spaces_p);
    }
  }

  @Override
  public void variantChanged(EnumSet<VariantChangeEvent.EVENT_TYPE> types_p)
  {
    // Variant events may arrive off the UI thread, so the refresh runs through UI.run; the event
    // types are ignored and the status is discarded.
    UI.run(new IR()
    {
      @Override
      public void r() throws Exception
      {
         updateView(OperationStatus.getOkStatus());
      }
    });
  }
}
