package lorlara.tresos.datamodel2.ui.schemarenderer;

import com.google.common.base.Strings;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.DefaultDataModelFactory;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.BooleanSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.MultilineStringSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.datamodel2.ui.AbstractChoiceElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractDataElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorGroupElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorLabelElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorLoader;
import lorlara.tresos.datamodel2.ui.AbstractEditorPageElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorTabElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractGroupElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractPageElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractRowElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractTableElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.datamodel2.ui.elements.AbstractLinkImpl;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.SWTReferenceStateSwitchActionFactory;
import lorlara.tresos.datamodel2.ui.swt.table.BooleanColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.ChoiceColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.ConvertibleTextWidget;
import lorlara.tresos.datamodel2.ui.swt.table.FloatVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IndexColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.InstanceReferenceColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IntegerVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.MultilineTextVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.NameColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.NavigatableTextWidget;
import lorlara.tresos.datamodel2.ui.swt.table.ReferenceColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.TextVariableColumnHelper;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;
import lorlara.tresos.lib2.form.swt.SWTComboBoxStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.SWTTextStateSwitchActionFactory;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.BooleanTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ComboTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.MultilineTextTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.TextTreeColumnDefinition;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This utility implementation creates an Editor structure for the passed
 * model schema. The editor structure will consist of pages, tabs, groups,
 * tables, variable entries, links and so on.
 * <p>
 * Pages are created for the root container and for containers forming the rows
 * of a list. Containers are rendered as groups, lists as tables, choices as
 * choice groups and all other non aggregate elements as variables.
 * The options passed to the constructor and the registered
 * {@link ISchemaLoaderStylesheet}s modify this behavior.
 */
public class SchemaEditorLoader<C, P> extends AbstractEditorLoader<C, P>
{

	public static final int MAX_AUTO_COLUMNS = 40;
    /** 
     * No options set.
     */
    public static final int OPT_NONE = 0x00;
    /** 
     * Option that prevents lists and instance reference containers from being
     * placed onto their own tabs.
     */
    public static final int OPT_NO_TABS = 0x01;
    /** 
     * Option that indicates not to insert link elements into the editor when
     * elements are placed onto a tab different from their natural tab.
     */
    public static final int OPT_NO_LINKS = 0x02;
    /** 
     * Option that causes forward links to be collected in a link group element.
     */
    public static final int OPT_GROUP_LINKS = 0x04;
    /**
     * Option that causes container elements to be added as groups.
     * Default is to add them like variables.
     */
    public static final int OPT_GROUP_CONTAINERS = 0x08;
    /**
     * Option that causes list elements to be added as tables.
     * Default is to add them like variables.
     */
    public static final int OPT_GROUP_TABLES = 0x10;
    /**
     * Option that creates a label element for all schema elements having a
     * TEXT data attribute, placed before the element itself.
     */
    public static final int OPT_INFO_LABEL = 0x20;
    /**
     * Option that creates the general tab of a page only if the page has
     * elements other than links.
     */
    public static final int OPT_OPTIONAL_GENERAL_TAB = 0x40;

    public static final String TYPE_PAGE = "PAGE";
    public static final String TYPE_TAB = "TAB";
    public static final String TYPE_CHOICETAB = "CHOICETAB";
    public static final String TYPE_GROUP = "GROUP";
    public static final String TYPE_CHOICE = "CHOICE";
    public static final String TYPE_REF = "REF";
    public static final String TYPE_ROW = "ROW";
    public static final String TYPE_INDEX = "INDEX";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_MULTILINE_TEXT = "MULTILINE_TEXT";
    public static final String TYPE_INFO = "INFO";
    public static final String TYPE_LABEL = "LABEL";
    public static final String TYPE_LINK = "LINK";
    public static final String TYPE_CHECK = "CHECK";
    public static final String TYPE_LIST = "LIST";
    public static final String TYPE_TABLE = "TABLE";
    public static final String TYPE_MULTI_TABLE = "MULTI_TABLE";
    public static final String TYPE_TEXTCOL = "TEXTCOL";
    public static final String TYPE_CHECKCOL = "CHECKCOL";
    public static final String TYPE_LISTCOL = "LISTCOL";
    public static final String TYPE_REFCOL = "REFCOL";
    public static final String TYPE_NAMECOL = "NAMECOL";
    public static final String TYPE_CHOICECOL = "CHOICECOL";
    public static final String NODETYPE_INSTANCEREF = IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF;
	public static final String NAME_IREF_TARGET = IAutosarConstants.NAME_TARGET_REF;
	public static final String NAME_IREF_CONTEXT = IAutosarConstants.NAME_CONTEXT_LIST;
    
	/**
	 * Name of the general tab of a page.
	 */
	public static final String TABNAME_GENERAL = "GENERAL";

	private int m_options = OPT_NONE;
    private ContainerSchemaNode m_rootNode = null;
    private Vector<ISchemaLoaderStylesheet> m_styleSheets = new Vector<>();
    private List<String> m_pageNames = null;
    // currently built page
    private EditorLoaderElement<C, P> m_page = null;
    // true if we are in the middle of customizing (to prevent infinite recursion)
    private boolean m_customizing = false;
    
	private static final String PREFERENCE_MAX_ELEMENTS_PER_TAB = "maxElementsPerTab";
	/**
	 * The tab size limit is read once from the preferences, with 100 as the default. It applies to
	 * all pages.
	 */
	private static final int MAX_ELEMENTS_PER_TAB = DefaultPreferencesProperties.INSTANCE.get(PREFERENCE_MAX_ELEMENTS_PER_TAB, 100);

    
    /**
     * Standard Constructor for the SchemaEditorLoader.
     * @param model the DataModel in which the operation will work.
     * @param rootNode the root node or subroot node that describes the page to be created.
     */
    public SchemaEditorLoader(DataModel model, ISchemaNode rootNode)
    {
        this(model, rootNode, OPT_NONE );
    }
    
	/**
	 * Standard Constructor for the SchemaEditorLoader.
	 * @param model the DataModel in which the operation will work.
	 * @param rootNode the root node or subroot node that describes the page to be created.
	 * @param options the options for this loader. You may restrict the automatic
	 * 		generation of tabs, tables and group frames as part of the form.
	 */
	public SchemaEditorLoader(DataModel model, ISchemaNode rootNode, int options)
    {
        super(model);
        m_options = options;
        // The root must be a container of this loader's data model. Pages and tabs are built from
        // it, and the factory lookup goes through the data model.
        if(!(rootNode instanceof ContainerSchemaNode))
            throw new IllegalArgumentException("rootNode must be a ContainerSchemaNode");
        if(rootNode.getDataModel() != getDataModel())
            throw new IllegalArgumentException("rootNode references wrong DataModel");
        m_rootNode = (ContainerSchemaNode) rootNode;
    }
    
	/** Returns the options for this loader. The options can be specified
	 * using the constructor of this loader and decide about details of
	 * tab, table and frame creation, while loading the schema nodes
	 */
	public int getOptions() { return m_options;}
    
    /** This method replaces all stylesheets by the given one.
     * @param stylesheet the specified stylesheet
     */
    public void setStyleSheet( ISchemaLoaderStylesheet stylesheet )
    {
        m_styleSheets.clear();
        m_styleSheets.add(stylesheet);
        // Page names come from the stylesheets, so the cache must be cleared whenever they change.
        m_pageNames = null;
    }
    
    /** This method adds a stylesheet to the loader.
     * @param stylesheet the stylesheet to add.
     */
    public void addStyleSheet( ISchemaLoaderStylesheet stylesheet )
    {
        m_styleSheets.add(stylesheet);
        m_pageNames = null;
    }

    /** Returns the stylesheets currently defined.
     * @return the array of stylesheets, never null.
     */
    public ISchemaLoaderStylesheet[] getStyleSheets()
    {
        return m_styleSheets.toArray(new ISchemaLoaderStylesheet[0]);
    }

    /** Returns the root node of the editor structure.
     * @return the root node specified in the constructor.
     */
    public ContainerSchemaNode getRootNode()
    {
        return m_rootNode;
    }

    @Override
    public void load( OperationStatus status )
    {
        processTree(getRootNode(), status);
    }
    
    /** Creates the pages for the given schema node if it is the root node or a
     * container forming the row of a list, then descends into its children.
     * @param schemaNode the node to process
     * @param status the status to which errors are reported
     */ 
    protected void processTree( ISchemaNode schemaNode, OperationStatus status )
    {
    	/*
    	 *  process tree: step one: create pages for the root container and for
    	 *  containers forming a list row, directly or below a choice
    	 */
		if(schemaNode instanceof ContainerSchemaNode &&
		   (schemaNode == getRootNode() ||
		    schemaNode.getParent() instanceof ListSchemaNode ||
		    schemaNode.getParent() instanceof ChoiceSchemaNode &&
		    schemaNode.getParent().getParent() instanceof ListSchemaNode))
		{
			// One status object is handed from step to step. The first failing step, whether page
			// creation or layout, stops all further pages and the descent into the subtree.
			OperationStatus s = OperationStatus.getOkStatus();
			for(Iterator<String> it = getPageNames().iterator(); it.hasNext();)
			{
				String pageName = it.next();
				/* first step: create pages and populate page with somehow preprocessed elements: */
				EditorLoaderElement<C, P> pageElement = processPage(pageName, (ContainerSchemaNode)schemaNode, s);
				status.addSubStati(s);
				
				// A null page without an error means the page was filtered out or invisible. The
				// next page name is tried instead.
				if(!s.isOk())
					return;
				else if(pageElement == null)
					continue;
				/* 2nd step: force layout */
				s = OperationStatus.getOkStatus();
				initPage(pageName, pageElement, s);
				status.addSubStati(s);
				
				if(!s.isOk())
					return;
			}
		}

		/*     Now processTree through page, and all downwards */
		List<INode> childs;
		try
		{
			// Pages are only built for the root, for list rows, and for rows below a choice inside
			// a list. The descent still visits every node that accepts children, so nested lists
			// get their row pages as well.
			childs = schemaNode.getChilds(INode.FL_GC_EXISTING);
		}
		catch(InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return;
		}
        for(INode childNode : childs)
        {
            // Leaf nodes cannot form pages and have nothing below them, so they are skipped.
            if(!(childNode instanceof ISchemaNode) || !childNode.acceptsChilds())
                continue;
            processTree((ISchemaNode) childNode, status);
        }
    }

	private EditorLoaderElement<C, P> processPage(String pageName, ContainerSchemaNode schemaNode, OperationStatus status)
	{
		/* insert the page as major element */
		m_page = createPage(pageName, schemaNode, status);
		// m_page is the page being built. processContainer, calculateTabName and addElement all
		// read it, so it must be set before any children are created.
		if(m_page == null || !status.isOk())
			return null;
		getEditor().addEditorPage(m_page.getAccessor(), (AbstractEditorPageElement) m_page.getElement(), status);
		
		/*
		 * For each child: if an info label is requested, add it to the page,
		 * then add the element of the child itself.
		 */
		List<INode> childs;
		try
		{
			childs = schemaNode.getChilds(INode.FL_GC_EXISTING);
		}
		catch(InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return null;
		}
		for(INode childNode : childs)
		{
			if(!(childNode instanceof ISchemaNode))
				continue;
			
			/* create a LABEL variable as the INFO to be displayed for this page */
			OperationStatus s = OperationStatus.getOkStatus();
			// Info labels always go straight onto the page, even when the child itself is later
			// moved to another tab.
			EditorLoaderElement<C, P> element = createInfoLabel(pageName, (ISchemaNode)childNode, s);
			status.addSubStati(s);
			if(element != null)
			{
				s = OperationStatus.getOkStatus();
				addElement(pageName, m_page, element,s);
				status.addSubStati(s);
			}

			s = OperationStatus.getOkStatus();
			element = createDefault(pageName, m_page, (ISchemaNode) childNode, s );
			status.addSubStati(s);
			if(element == null)
				continue;
			s = OperationStatus.getOkStatus();
			addElement(pageName, m_page, element,s);
			status.addSubStati(s);
		}
		
		/*
		 * If OPT_OPTIONAL_GENERAL_TAB is given, only non link elements require a general tab.
		 * Otherwise variables, groups or links require it.
		 */
		boolean createGeneralTab;
		// With OPT_OPTIONAL_GENERAL_TAB, a page that holds only links gets no general tab. Without
		// it, links alone are enough to create one.
		if( (m_options & OPT_OPTIONAL_GENERAL_TAB) != 0)
			createGeneralTab = m_page.hasNonLinks();
		else
			createGeneralTab =  m_page.hasVariables() ||
								m_page.hasGroups() ||
								m_page.hasLinks();
		
		/*
		 * If we have an INSTANCE REFERENCE CONTAINER, then also create a GENERAL TAB,
		 * to ensure that the instance reference list is displayed to the user.
		 */
		if(NODETYPE_INSTANCEREF.equals(schemaNode.getNodeType()))
			createGeneralTab = true;
		
		/*
		 * Create the GENERAL tab as first tab if needed, otherwise drop the links of the page.
		 */
		if(createGeneralTab)
		{
			// The general tab goes in at position 0, so it is always the first tab. A general tab
			// that already exists, for example one made earlier by addElement, is reused.
			EditorLoaderElement<C, P> generalTab = m_page.getTab(TABNAME_GENERAL);
			if(generalTab == null)
				generalTab = createTabElement(pageName, 
					TABNAME_GENERAL,
					0, 
					m_page,
					m_page.getSchemaNode(), 
					status);
			if(generalTab == null)
				return null;
		}
		else
		{
			// Without a general tab there is nowhere to put the link group, so the page's links
			// are dropped.
			m_page.removeLinks();
		}

		return m_page;
	}

	private void initPage(String pageName, EditorLoaderElement<C, P> page, OperationStatus status)
	{
		/*
		 * Let the stylesheets lay out the page.
		 */
		layoutElement(pageName, page);
			

		/*
		 * If a GENERAL Element had been generated, then use that element as the target for VAR, TABLE an LINK.
		 * Otherwise need to add variables, tables and so on directly under the page.
		 */
		EditorLoaderElement<C, P> generalTab = page.getTab(TABNAME_GENERAL);
		// Without a general tab, variables, tables, groups and the link group go directly under
		// the page.
		if(generalTab == null)
			generalTab = page;

		/*
		 * Finally insert all created tab elements to the page
		 */
		for(EditorLoaderElement<C, P> tab : page.getTabs())
		{
			// Tabs are added first so that the tab folder has its tabs before any content goes in.
			// They are made non-navigable only after addAndInit, once their editor elements are
			// attached.
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, page.getTabElement(), tab, s);
			/* turn navigation off for those elements ... */
			tab.getElement().setNavigateable(false);
			status.addSubStati(s);
			
		}
		
		for(EditorLoaderElement<C, P> element : page.getVariables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, generalTab, element, s);
			status.addSubStati(s);
		}
	
		for(EditorLoaderElement<C, P> element : page.getTables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, generalTab, element, s);
			status.addSubStati(s);
		}
	
		for(EditorLoaderElement<C, P> element : page.getGroups())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, generalTab, element, s);
			status.addSubStati(s);
		}
	
		/*
		 * For the LINKS, we build a group element that contains the links.
		 */
		if(page.hasLinks())
		{
			// The link group is added as the last child of the general tab, after variables,
			// tables and groups. A failure while creating or adding it stops the page's link
			// handling.
			OperationStatus s = OperationStatus.getOkStatus();
			EditorLoaderElement<C, P> linkGroup = createLinkGroupElement(pageName, page.getSchemaNode(), s);
			status.addSubStati(s);
			if(!s.isOk())
				return;
			
			s = OperationStatus.getOkStatus();
			addAndInit(pageName, generalTab, linkGroup, s);
			status.addSubStati(s);
			if(!s.isOk())
				return;

			for(EditorLoaderElement<C, P> element : page.getLinks())
			{
				s = OperationStatus.getOkStatus();
				addAndInit(pageName, linkGroup, element, s);
				status.addSubStati(s);
			}
		}
	}

	/**
	 * Adds the elements for all children of the schema node to the container.
	 * Info labels of the children are added to the current page.
	 * @return the container
	 */
	private EditorLoaderElement<C, P> processContainer(
		String pageName,
		EditorLoaderElement<C, P> container,
		ISchemaNode schemaNode,
		OperationStatus status)
	{
		List<INode> childs;
		try
		{
			childs = schemaNode.getChilds(INode.FL_GC_EXISTING);
		}
		catch(InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return container;
		}
		for(INode childNode : childs)
		{
			if(!(childNode instanceof ISchemaNode))
				continue;
			OperationStatus s = OperationStatus.getOkStatus();
			EditorLoaderElement<C, P> element = createInfoLabel(pageName, (ISchemaNode) childNode, s);
			status.addSubStati(s);
			if(element != null)
			{
				s = OperationStatus.getOkStatus();
				addElement(pageName, m_page, element,s);
				status.addSubStati(s);
			}
			
			s = OperationStatus.getOkStatus();
			element = createDefault(pageName, container, (ISchemaNode) childNode, s );
			status.addSubStati(s);
			if(element == null)
				continue;
			s = OperationStatus.getOkStatus();
			addElement(pageName, container, element,s);
			status.addSubStati(s);
		}
		return container;
	}

	/**
	 * If this container does not yet have a calculated or forced tab name and
	 * its requested tab is already full, a new tab name is calculated for it.
	 * @param container the container into which the next elements go.
	 */
	private void calculateTabName(EditorLoaderElement<C, P> container)
	{
		// This runs once per container. The first calculated name sticks, and a forced tab always
		// wins over it. The fullness check uses the page's running counter, so a group lands on an
		// overflow tab only if the elements created before it already filled the tab.
		if(container.getCalculatedTabName() != null)
			return; /* already calculated */
		
		if(getForcedTabName(container) != null)
			return;
		
		String tabName = getRequestedTabName(null, container);
		if(m_page.getNrOfElements(tabName) >= MAX_ELEMENTS_PER_TAB)
		{
			String newTabName = calculateNextTabName(tabName);
			container.setCalculatedTabName(newTabName);
		}
	}

	/**
	 * Checks if we can put the subtree into that tab. Else change the tab's name
	 * until we find a tab that is not full yet. If the number of elements in a tab
	 * reaches MAX_ELEMENTS_PER_TAB, then a new tab name is generated.
	 * @param tabName the tab we are checking the tab usage
	 * @return the name of a tab that is not full.
	 */
	private String calculateNextTabName(String tabName)
	{
		// This recurses until it finds a name whose tab holds fewer than MAX_ELEMENTS_PER_TAB
		// elements, counted on the current page. If the name passed in is not full, it comes back
		// unchanged.
		if(m_page.getNrOfElements(tabName) < MAX_ELEMENTS_PER_TAB)
			return tabName;
		
		String newTabName;
		if("GENERAL".equals(tabName))
    		tabName = DataModel2NLS.LABEL_GENERAL_TAB();

		int underlinePos;
		// The suffix after the last underscore is treated as a counter. For example, "Ports" gives
		// "Ports_1" and "Ports_1" gives "Ports_2". "Ports_x" gives "Ports_x_1", because the
		// NumberFormatException branch appends a fresh counter. "GENERAL" is first swapped for its
		// localized label, so its overflow tab carries the label text plus "_1".
		if((underlinePos = tabName.lastIndexOf('_')) == -1)
			newTabName = tabName + "_1";
		else
		{
			String nr = tabName.substring(underlinePos + 1);
			try
			{
				// An empty suffix, as in "Ports_", fails to parse and so takes the "_1" branch,
				// which gives "Ports__1".
				long newTabNr = Long.parseLong(nr) + 1;
				newTabName = tabName.substring(0, underlinePos + 1) + newTabNr;
			}
			catch(NumberFormatException ex)
			{
				/* no number after the underline, just concatenate */
				newTabName = tabName + "_1";
			}
		}
		/* continue to test this! */
		return calculateNextTabName(newTabName);
	}

	/**
	 * This adds the children in a fixed order: variables, tables, groups, then a link group
	 * holding the links. Without the OPT_GROUP options, groups and tables were stored as
	 * variables, so they keep the order in which they were created.
	 */
	private void initContainer(
	                String pageName,
	                EditorLoaderElement<C, P> container,
	                ISchemaNode schemaNode,
	                OperationStatus status )
	{
		/*
		 * add and initialize all children
		 */
		for(EditorLoaderElement<C, P> element : container.getVariables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, container, element, s);
			status.addSubStati(s);
		}

		for(EditorLoaderElement<C, P> element : container.getTables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, container, element, s);
			status.addSubStati(s);
		}

		for(EditorLoaderElement<C, P> element : container.getGroups())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, container, element, s);
			status.addSubStati(s);
		}
		 
		/*
		 * For the LINKS, we build a group element that contains the links.
		 */
		if(container.hasLinks())
		{
			EditorLoaderElement<C, P> linkGroup = createLinkGroupElement(pageName, schemaNode, status);
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, container, linkGroup, s);
			status.addSubStati(s);
	
			for(EditorLoaderElement<C, P> element : container.getLinks())
			{
				s = OperationStatus.getOkStatus();
				addAndInit(pageName, linkGroup, element, s);
				status.addSubStati(s);
			}
		}
	}

	private EditorLoaderElement<C, P> processChoice(
		String pageName,
		EditorLoaderElement<C, P> choiceGroup,
		ISchemaNode schemaNode,
		OperationStatus status )
	{
		// The choice selector goes first as a variable. It is followed by one sub-container
		// holding the elements of the choice's children. An empty sub-container is left out.
		EditorLoaderElement<C, P> choiceElement = 
			createChoiceElement(pageName, schemaNode, status);
		if(!status.isOk())
			return null;
		choiceGroup.addVariable(choiceElement);
		
		EditorLoaderElement<C, P> element = createChoiceSubContainerElement(pageName, schemaNode, status);
		if(element == null)
			return choiceGroup;

		OperationStatus s = OperationStatus.getOkStatus();
		processContainer(pageName, element, schemaNode, s);
		status.addSubStati(s);
		
		// An empty sub-container would only show a blank frame, so it is added only when it holds
		// elements.
		if(!element.isEmpty())
			choiceGroup.addGroup(element);
		
		return choiceGroup;
	}

	private void initChoice(
	                String pageName,
	                EditorLoaderElement<C, P> choiceGroup,
	                OperationStatus status )
	{
		/*
		 * add and initialize all children
		 */
		for(EditorLoaderElement<C, P> element : choiceGroup.getVariables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, choiceGroup, element, s);
			status.addSubStati(s);
		}

		for(EditorLoaderElement<C, P> element : choiceGroup.getTables())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, choiceGroup, element, s);
			status.addSubStati(s);
		}

		for(EditorLoaderElement<C, P> element : choiceGroup.getGroups())
		{
			OperationStatus s = OperationStatus.getOkStatus();
			addAndInit(pageName, choiceGroup, element, s);
			status.addSubStati(s);
		}
	}

	private EditorLoaderElement<C, P> processInstanceRef(
		                String pageName,
		                EditorLoaderElement<C, P> refContainer,
		                ISchemaNode schemaNode,
		                OperationStatus status )
	{
		MapAdapter adapter = MapAdapter.get(schemaNode);
		if(adapter == null)
		{
			return null;
		}

		// Every part is looked up through the map adapter. Without an adapter, a
		// ReferenceSchemaNode target, or a context list with at least one child, no group is
		// returned, so the instance reference container does not appear.
		INode targetNode = adapter.getChild(NAME_IREF_TARGET, 0, status);
		if(!(targetNode instanceof ReferenceSchemaNode))
			return null;
		
		INode contextNode = adapter.getChild(NAME_IREF_CONTEXT, 0, status);
		if(!(contextNode instanceof ListSchemaNode))
			return null;
		if(contextNode.getChildNumber() < 1)
			return null;
		
		
		EditorLoaderElement<C, P> instanceRefTarget=
			createInstanceRefTarget(pageName, refContainer, (ISchemaNode) targetNode, status);
		if(instanceRefTarget == null)
			return null;
		
		// the context list is placed onto the natural tab of the target
		final String tabName = getNaturalTabName(refContainer, instanceRefTarget);
		
		// The context list goes onto the natural tab of the target reference. That keeps the list
		// and its target together, even if the list type would otherwise get its own tab.
		EditorLoaderElement<C, P> instanceRefList= 
			createInstanceRefList(pageName, refContainer, (ISchemaNode) contextNode, tabName, status);
		if(instanceRefList == null)
			return null;

		return refContainer;
	}

	/**
	 * This method calculates the number of elements inserted as descendants of
	 * <tt>element</tt> into the requested tab with name <tt>tabName</tt>.
	 * It returns 0 if <tt>element</tt> will be put on another tab than
	 * <tt>tabName</tt>.
	 * @param element that element having or not having children
	 * @param tabName the name of the tab that is critical.
	 * @return the updated counter for the tab <tt>tabName</tt>
	 */
	private int getNrOfElements(EditorLoaderElement<C, P> element, String tabName)
	{
		String forcedTabName = getForcedTabName(element);
		
		// An element forced onto some other tab adds nothing, and neither do any of its
		// descendants. For example, take a group with three children where one child is forced
		// onto tab "X". Counting for "GENERAL" gives 1 for the group plus 2, so 3. Counting for
		// "X" gives 0, because the group itself is not on "X".
		int counter = 0;
		if(Strings.isNullOrEmpty(forcedTabName) || forcedTabName.equals(tabName))
		{
			counter++;
			
			for(EditorLoaderElement<C, P> child : element.getAllChildElements())
			{
				counter += getNrOfElements(child,tabName);
			}
		}
		return counter;
	}

	/**
	 * Creates the default element for the schema node and adds the number of
	 * its elements to the counter of the tab it will be placed on.
	 */
    private EditorLoaderElement<C, P> createDefault( String pageName, EditorLoaderElement<C, P> parent, ISchemaNode schemaNode, OperationStatus status  )
    {
    	EditorLoaderElement<C, P> element = doCreateDefault(pageName, schemaNode, status);
    	if (element != null)
    	{
			String tabName = getForcedTabName(element);
			// Only elements placed directly on the page fall back to the requested tab name.
			// Elements inside a group are counted only when they carry a forced tab name.
			// Otherwise they belong to their group, and the group has already been counted.
			if(Strings.isNullOrEmpty(tabName) && parent == m_page)
				tabName = getRequestedTabName(null, parent);
			if(!Strings.isNullOrEmpty(tabName)) {
				long nrOfElements = getNrOfElements(element,tabName);
				m_page.incNrOfElements(tabName, nrOfElements);
			}
    	}
    	return element;
    }

    /**
	 * Creates the default element. Children of an instance reference container
	 * only create elements if the container is the row of a list.
	 */
    private EditorLoaderElement<C, P> doCreateDefault( String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
		// elements that are part of an instance reference are only created for instance reference rows
		if(schemaNode.getParent() instanceof ContainerSchemaNode && NODETYPE_INSTANCEREF.equals(schemaNode.getParent().getNodeType()))
		{
			// Children of an instance reference container only get elements when that container is
			// a list row. There only the target reference and the context list are built, with no
			// container, so the caller places them. In every other case the container's own group
			// handles them, and null comes back here.
			if(schemaNode.getParent().getParent() instanceof ListSchemaNode)
			{
				if(schemaNode instanceof ReferenceSchemaNode)
					return createInstanceRefTarget(pageName, null, schemaNode, status);
				else if(schemaNode instanceof ListSchemaNode)
					return createInstanceRefList(pageName, null, schemaNode, null, status);
			}
			return null;
		}
    	
		if(schemaNode instanceof ReferenceSchemaNode)
            return createReference(pageName, schemaNode, status);
		else if(schemaNode instanceof AbstractVariableSchemaNode)
			return createVariable(pageName, schemaNode, status);
    	else if( schemaNode instanceof ContainerSchemaNode && NODETYPE_INSTANCEREF.equals(schemaNode.getNodeType()))
    		return createInstanceRefContainer(pageName, schemaNode, status);
        else if( schemaNode instanceof ContainerSchemaNode )
            return createContainer(pageName, schemaNode, status);
        else if( schemaNode instanceof ChoiceSchemaNode )
            return createChoice(pageName, (ChoiceSchemaNode) schemaNode, status);
        else if( schemaNode instanceof ListSchemaNode )
        {
        	// An empty list creates no table at all.
        	if(schemaNode.getChildNumber() == 0)
        		return null; /* no element for a list without child */
        	else
        		return createTable(pageName, schemaNode, status);
        }
        else
            return null;
    }
	
    /**
	 * Creates an information label for {@link ISchemaNode}s having a TEXT data attribute,
	 * if the option {@link #OPT_INFO_LABEL} is set. Otherwise null is returned.
	 */
    public EditorLoaderElement<C, P> createInfoLabel( String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
        // Info labels are only made with OPT_INFO_LABEL, and only for nodes with a TEXT data
        // attribute. They are not navigation targets.
        if((m_options & OPT_INFO_LABEL) == 0)
        	return null;
        
		IAttribute attribute = schemaNode.getDataAttribute(IAttributeConstants.ATTR_TEXT);
		if(attribute == null)
			return null;
		
		EditorLoaderElement<C, P> loaderElem = createLabel(pageName, schemaNode,status);
		if(loaderElem != null && loaderElem.getElement() != null)
		{
			/* this label is not a navigation target */
			loaderElem.getElement().setNavigateable(false);
		}
		return loaderElem;
    }
    
	private EditorLoaderElement<C, P> addElement(String pageName, EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> element,OperationStatus status )
	{
		return addElement(pageName, container, element, -1, null, -1, true, status);
	}

    public EditorLoaderElement<C, P> addElement(String pageName, EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> element, int elementPosition, String tabName, int tabPosition, boolean createLinks, OperationStatus status )
    {
    	// A null natural tab name means the element is not added at all, and the caller gets null
    	// back.
    	String naturalTabName = getNaturalTabName(container, element);
    	if(naturalTabName == null )
    		return null;
    	/*
    	 * Use the passed tab name or else the requested tab name of the element.
    	 */
		String requestedTabName = tabName;
    	// An explicit tabName argument overrides the forced, calculated and natural names.
    	if(Strings.isNullOrEmpty(requestedTabName))
    		requestedTabName = getRequestedTabName(container, element);
    	
    	
    	/*
    	 * Do remember the actual container, because this is the target where
    	 * a potentially needed backlink will be created ...
    	 */
    	EditorLoaderElement<C, P> actualContainer = container;
    	
    	/*
    	 * Put the actual element onto the requested tab if it differs from the natural tab
    	 */
    	boolean placeOntoDifferentTab = !requestedTabName.equals(naturalTabName);
    	/*
    	 * Links are only created for elements placed onto another tab, unless
    	 * OPT_NO_LINKS is set or the element is a label.
    	 */
    	createLinks = createLinks &&
    	              placeOntoDifferentTab &&
    				  (m_options & OPT_NO_LINKS) == 0 &&
    				  !(element.getElement() instanceof AbstractEditorLabelElement);
  
    	// The tab group is created on first use at tabPosition, where -1 means append. If the
    	// requested tab is the one the container already sits on, the element stays in its
    	// container and no links are made. Otherwise it moves into the tab group, and the original
    	// container is kept for the links.
    	if(placeOntoDifferentTab)
    	{
    		EditorLoaderElement<C, P> tabGroup = m_page.getTab(requestedTabName);
			if(tabGroup == null)
				tabGroup = createTabElement(pageName, 
											requestedTabName,
											tabPosition,
											m_page, 
											m_page.getSchemaNode(), 
											status);
			if(tabGroup == null)
				return null;
			
			String containerTabName = getRequestedTabName(null, container);
    		if(!requestedTabName.equals(containerTabName))
    			container = tabGroup;
    		else
    			// the container is already on the requested tab, so no links are needed
    			createLinks = false;
    			
    		element.setTabName(requestedTabName);
    	}
    	
    	// This adds the element to the container before the links are built. The forward link goes
    	// into actualContainer, the place the element would naturally have had.
    	doAddElement(container, element, elementPosition);
	    if(createLinks)
	        doAddElementForwardBackwardLinks( pageName, container, element, status, actualContainer );
	    return element;

		}

	/**
	 * Creates the forward link to the element in the original container and
	 * the backward link to the original container in the new container.
	 * @param pageName the pageName for which this is done.
	 * @param container the new container of the element
	 * @param element the element added to the container
	 * @param status the status to which errors from link creation are reported
	 * @param actualContainer the original container of the element.
	 */
	private void doAddElementForwardBackwardLinks(String pageName,
	                                                      EditorLoaderElement<C, P> container, 
	                                                      EditorLoaderElement<C, P> element, 
	                                                      OperationStatus status,
	                                                      EditorLoaderElement<C, P> actualContainer)
	{
		/*
		 * Forward Link is added to the original container
		 */
		EditorLoaderElement<C, P> forwardLinkElement =
			createLink(pageName, element.getSchemaNode(), status);
		if(forwardLinkElement != null)
			addLink(actualContainer, element, forwardLinkElement, true);

		/*
		 * Backward Link to the original container is added to the new container
		 */
		EditorLoaderElement<C, P> backwardLinkElement =
			createBackLinkElement(pageName, actualContainer, status);
		if(backwardLinkElement != null)
			addBackLink(container,actualContainer, backwardLinkElement);
	}

	private void doAddElement(EditorLoaderElement<C, P> container, 
	                                  EditorLoaderElement<C, P> element, int elementPosition)
	{
		ISchemaNode schemaNode = element.getSchemaNode();
        if( schemaNode instanceof ReferenceSchemaNode )
            addVariable(container,element,elementPosition);
        else if( schemaNode instanceof AbstractVariableSchemaNode )
            addVariable(container,element,elementPosition);
    	else if( schemaNode instanceof ContainerSchemaNode && NODETYPE_INSTANCEREF.equals(schemaNode.getNodeType()))
    		addGroup(container,element,elementPosition);
        else if( schemaNode instanceof ContainerSchemaNode )
            addGroup(container,element,elementPosition);
        else if( schemaNode instanceof ChoiceSchemaNode )
            addGroup(container,element,elementPosition);
        else if( schemaNode instanceof ListSchemaNode )
            addTable(container,element,elementPosition);
        else
        	addVariable(container,element,elementPosition);
	}


	private EditorLoaderElement<C, P> createPage(String pageName, ISchemaNode schemaNode, OperationStatus status)
	{
        if(filterElement(pageName,schemaNode))
        	return null;
		
		EditorLoaderElement<C, P> page = createElement(pageName,schemaNode,TYPE_PAGE,status);
		if(page != null && page.getAccessor() instanceof AbstractPageElementNodeAccessor && 
		                   page.getElement() instanceof AbstractEditorPageElement )
		{
		    /*
		     * Default the label to the page name and the layout to vertical.
		     */
		    page.getAccessor().getAttributeAccessor().setSchemaAttributeDefaults(
		                    IAttributeConstants.ATTR_LABEL, new String[] {pageName});
		    page.getAccessor().getAttributeAccessor().setSchemaAttributeDefaults(
		                    IAttributeConstants.ATTR_LAYOUT, new String[] {"VERTICAL"});
		    
		    String title;
		    // A page for a choice alternative takes its title from the choice, not from the
		    // alternative container.
		    if(schemaNode.getParent() instanceof ChoiceDataNode || 
		       schemaNode.getParent() instanceof ChoiceSchemaNode )
		        title = schemaNode.getParent().getName();
		    else
		        title = schemaNode.getName();
			page.getAccessor().getAttributeAccessor().setDataAttributeDefaults(
						    IAttributeConstants.ATTR_TITLE, new String[] {title});

			customizeElement(pageName, page);
			if(isInvisible(schemaNode, page.getAccessor()))
				return null;
			return page;
		}
		else
		    return null;
	}
	
	public EditorLoaderElement<C, P> getTabElement(String pageName, EditorLoaderElement<C, P> pageElement, String label)
    {
        return pageElement.getTab(label);
    }

	private EditorLoaderElement<C, P> createTabElement(String pageName, String label, int position, 
			EditorLoaderElement<C, P> pageElement, ISchemaNode schemaNode, OperationStatus status)
	{
			/* create the TAB folder on the page if there is none yet */
			if(pageElement.getTabElement() == null)
			{
				// The tab folder is created once per page, the first time any tab is needed. If it
				// cannot be created or attached, no tab is returned.
				EditorLoaderElement<C, P> tabElement = createTabElement(pageName, schemaNode, status);
				if(tabElement == null)
					return null;
				tabElement = addTabElement(pageElement, tabElement, status);
				if(tabElement == null)
					return null;
				pageElement.setTabElement (tabElement);
				/* the tab folder cannot be used as a link target */
				tabElement.getElement().setNavigateable(false);
			}
			
			/* create just a generic group window */
			EditorLoaderElement<C, P> element =createElement(pageName, schemaNode, TYPE_GROUP, status);
			// A generic group stands in for each tab. A result of any other accessor or element
			// type is rejected, because later code casts to the group types.
			if(element == null || !(element.getAccessor() instanceof AbstractGroupElementNodeAccessor) ||
			                      !(element.getElement() instanceof AbstractEditorGroupElement))
			    return null;

			setSchemaAttributeDefault(element, IAttributeConstants.ATTR_LAYOUT, new String[] {"VERTICAL"});
			setSchemaAttributeDefault(element, IAttributeConstants.ATTR_FRAME, new String[] {"NONE"});
			// The general tab gets its localized label only as a default, which stylesheets may
			// replace. Other tabs overwrite LABEL with the tab name, so the label shown matches
			// the key used in m_page.
			if(TABNAME_GENERAL.equals(label))
				setSchemaAttributeDefault(element, IAttributeConstants.ATTR_LABEL, new String[] {DataModel2NLS.LABEL_GENERAL_TAB()});
			else
				setSchemaAttributeOverwrite(element, IAttributeConstants.ATTR_LABEL, new String[] {label});
			
			customizeElement(pageName, element);

            // Position -1 appends the tab; any other value inserts it at that index.
            if(position == -1)
                m_page.addTab(label, element);
            else
                m_page.addTab(label, position, element);
			return element;
	}

	private EditorLoaderElement<C, P> createTabElement(String pageName, ISchemaNode schemaNode, OperationStatus status)
	{
		EditorLoaderElement<C, P> element = createElement(pageName, schemaNode, TYPE_TAB, status);
			
		if(element != null && element.getAccessor() instanceof AbstractGroupElementNodeAccessor && element.getElement() instanceof AbstractEditorTabElement)
		{
			customizeElement(pageName, element);
			return element;
		}
		else
			return null;
	}

    private EditorLoaderElement<C, P> addTabElement(EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> tabElement, OperationStatus status )
    {
        ((AbstractEditorPageElement) container.getElement()).addChildElement(
                tabElement.getAccessor(), 
                tabElement.getElement(), 
                getEditor(), 
                status);
        // A failed attach returns null, even though the tab folder element was created.
        return  (status.isOk() ? tabElement : null);
    }
    
    public EditorLoaderElement<C, P> createContainer(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
    	EditorLoaderElement<C, P> group = createGroup(pageName, schemaNode, status);
    	if(group == null)
    		return null;
    	// The tab is calculated before the children are processed, so that the children counted
    	// below already see the group's overflow tab.
    	calculateTabName(group);
    	return processContainer(pageName, group, schemaNode, status );
    }
    
    public EditorLoaderElement<C, P> createGroup(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
        if(filterElement(pageName,schemaNode))
        	return null;
		EditorLoaderElement<C, P> group = createElement(pageName,schemaNode,TYPE_GROUP,status);
		if(!status.isOk())
			return null;
		
		if(group != null && group.getAccessor() instanceof AbstractGroupElementNodeAccessor && group.getElement() instanceof AbstractEditorGroupElement)
		{
        	// Groups directly inside a choice get no frame, because the choice group already draws
        	// a line frame around them.
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LAYOUT, new String[] {"VERTICAL"});
            // do not draw the frame if you are inside a choice node schema
            if(schemaNode.getParent() instanceof ChoiceSchemaNode)
                setSchemaAttributeDefault(group, IAttributeConstants.ATTR_FRAME, new String[] {"NONE"});
            else
                setSchemaAttributeDefault(group, IAttributeConstants.ATTR_FRAME, new String[] {"TITLE"});
			customizeElement(pageName, group);
			if(isInvisible(schemaNode, group.getAccessor()))
				return null;
			return group;
		}
		else
		    return null;
    }

    private EditorLoaderElement<C, P> createChoice(String pageName, ChoiceSchemaNode schemaNode, OperationStatus status)
    {
        if(filterElement(pageName,schemaNode))
        	return null;
		EditorLoaderElement<C, P> group = createElement(pageName,schemaNode,TYPE_GROUP,status);
		
		if(group != null && group.getAccessor() instanceof AbstractGroupElementNodeAccessor && group.getElement() instanceof AbstractEditorGroupElement)
		{
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LAYOUT, new String[] {"VERTICAL"});
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_FRAME, new String[] {"LINE"});
        	String title = schemaNode.getName();
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_TITLE, new String[] {title});
			customizeElement(pageName, group);
			if(isInvisible(schemaNode, group.getAccessor()))
				return null;
			return processChoice(pageName, group, schemaNode, status);
		}
		else
		    return null;
    }

	private EditorLoaderElement<C, P> createChoiceElement(String pageName, ISchemaNode schemaNode, OperationStatus status)
	{
		EditorLoaderElement<C, P> element = createElement(pageName,schemaNode,TYPE_CHOICE,status);
		if(element != null && element.getAccessor() instanceof AbstractChoiceElementNodeAccessor && element.getElement() instanceof AbstractEditorDataElement)
		{
			customizeElement(pageName, element);
			return  element;
		}
		else
		    return null;
	}

	private EditorLoaderElement<C, P> createChoiceSubContainerElement(
	                String pageName,
	                ISchemaNode schemaNode,
	                OperationStatus status )
	{
		EditorLoaderElement<C, P> tab = createElement(pageName,schemaNode,TYPE_CHOICETAB,status);
		
		if(tab != null && tab.getAccessor() instanceof AbstractGroupElementNodeAccessor && tab.getElement() instanceof AbstractEditorGroupElement)
		{
			customizeElement(pageName, tab);
			if(isInvisible(schemaNode, tab.getAccessor()))
				return null;
			else
				return tab;
		}
		else
		    return null;
	}

	public EditorLoaderElement<C, P> createVariable(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
		
        if(filterElement(pageName,schemaNode))
        	return null;

		// Type rules: booleans become CHECK and multiline strings become MULTILINE_TEXT. Other
		// variables with a non-default RANGE become LIST, and all the rest become TEXT.
		String type = TYPE_TEXT;
        if(schemaNode instanceof BooleanSchemaNode)
            type = TYPE_CHECK;
        else if(schemaNode instanceof MultilineStringSchemaNode)
            type = TYPE_MULTILINE_TEXT;
        else
        {
	        IAttribute attribute = schemaNode.getDataAttribute(IAttributeConstants.ATTR_RANGE);
	        if(attribute != null && !attribute.isDefault())
	            type = TYPE_LIST;
        }
		EditorLoaderElement<C, P> variable = createElement(pageName,schemaNode,type,status);
		if(variable == null)
			return null; /* probably missing attribute value or unsupported */
		customizeElement(pageName, variable);
        if(isInvisible(schemaNode, variable.getAccessor()))
			return null;
        return variable;
    }
	
	protected EditorLoaderElement<C, P> createReference(String pageName, ISchemaNode schemaNode, OperationStatus status  )
	{
        if(filterElement(pageName,schemaNode))
        	return null;
	    EditorLoaderElement<C, P> reference = createElement(pageName,schemaNode,TYPE_REF,status);
		if(reference == null)
		    return null; // no element could be created for the type
		customizeElement(pageName, reference);
        if(isInvisible(schemaNode, reference.getAccessor()))
			return null;
        return reference;
	}

	/**
	 * Creates a LINK element.
	 */
	public EditorLoaderElement<C, P> createLink(String pageName, ISchemaNode schemaNode, OperationStatus status  )
	{
        if(filterElement(pageName, schemaNode))
        	return null;

		EditorLoaderElement<C, P> link = createElement(pageName,schemaNode,TYPE_LINK,status);
		if(link == null)
			return null; /* probably missing attribute value or unsupported */
		createLinkTooltip(link);
		customizeElement(pageName, link);
		if(isInvisible(schemaNode, link.getAccessor()))
			return null;
		return  link;
	}

    private EditorLoaderElement<C, P> createLinkGroupElement(
                    String pageName,
                    ISchemaNode schemaNode,
                    OperationStatus status )
    {
		EditorLoaderElement<C, P> group = createElement(pageName,schemaNode,TYPE_GROUP,status);
		/* formats ... */
		if(group != null && group.getAccessor() instanceof AbstractGroupElementNodeAccessor && group.getElement() instanceof AbstractEditorGroupElement)
		{
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LAYOUT, new String[]{"VERTICAL"});
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_FRAME, new String[]{"NONE"});
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LABEL, new String[]{"Included Elements"});
			customizeElement(pageName, group);
			if(isInvisible(schemaNode, group.getAccessor()))
				return null;
			return group;
		}
		else
		    return null;
	}
	
	public EditorLoaderElement<C, P> createLabel(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
        if(filterElement(pageName,schemaNode))
        	return null;

		EditorLoaderElement<C, P> label = createElement(pageName,schemaNode,TYPE_LABEL,status);
		if(label == null)
			return null; /* probably missing attribute value or unsupported */
		
		customizeElement(pageName, label);
        if(isInvisible(schemaNode, label.getAccessor()))
			return null;
		return  label;
    }
	
	public EditorLoaderElement<C, P> createInfo(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
        if(filterElement(pageName,schemaNode))
        	return null;

		EditorLoaderElement<C, P> label = createElement(pageName,schemaNode,TYPE_INFO,status);
		if(label == null)
			return null; /* probably missing attribute value or unsupported */
		
		customizeElement(pageName, label);
        if(isInvisible(schemaNode, label.getAccessor()))
			return null;
		return  label;
    }
	
	public EditorLoaderElement<C, P> createTable(String pageName, ISchemaNode schemaNode, OperationStatus status  )
    {
        if(filterElement(pageName,schemaNode))
        	return null;

        // Lists of node type MULTI_CONFIG get the MULTI_TABLE element type; all other lists get
        // TABLE.
        String type = IAutosarConstants.TYPE_MULTI_CONFIG.equals(schemaNode.getNodeType()) ? 
        				TYPE_MULTI_TABLE : TYPE_TABLE;
		EditorLoaderElement<C, P> table = createElement(pageName,schemaNode,type,status);

		// The factory may return a different element type. Only an SWTTableImpl with a table
		// accessor is accepted, because initTable casts to it.
		if(table != null && table.getAccessor() instanceof AbstractTableElementNodeAccessor && table.getElement() instanceof SWTTableImpl )
		{
			customizeElement(pageName, table);
			if(isInvisible(schemaNode, table.getAccessor()))
				return null;
			return table;
		}
		else
		    return null;
    }
	
	/**
	 * Creates for a ContainerSchemaNode having the TYPE_INSTANCE_REFERENCE_DEF
	 * a group labelled with the default tab name of the container, holding
	 * the reference target and the context list.
	 */
	private EditorLoaderElement<C, P> createInstanceRefContainer(String pageName, ISchemaNode schemaNode, OperationStatus status  )
	{
        if(filterElement(pageName,schemaNode))
        	return null;

		EditorLoaderElement<C, P> group = createElement(pageName,schemaNode,TYPE_GROUP,status);
		if(!status.isOk()) 
			return null;
		
		if(group != null && group.getAccessor() instanceof AbstractGroupElementNodeAccessor && group.getElement() instanceof AbstractEditorGroupElement)
		{
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LAYOUT, new String[] {"VERTICAL"});
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_FRAME, new String[] {"LINE"});
        	setSchemaAttributeDefault(group, IAttributeConstants.ATTR_LABEL, new String[] {getDefaultTabNameForListTypes(schemaNode)});
			customizeElement(pageName, group);
			if(isInvisible(schemaNode, group.getAccessor()))
				return null;
			return processInstanceRef(pageName, group, group.getSchemaNode(), status);
		}
		else
		    return null;
	}

	private EditorLoaderElement<C, P> createInstanceRefTarget(String pageName, EditorLoaderElement<C, P> container, ISchemaNode schemaNode, OperationStatus status  )
    {
		EditorLoaderElement<C, P> ref = createElement(pageName,schemaNode, TYPE_REF,status);
		if(ref != null && ref.getAccessor() instanceof AbstractDataElementNodeAccessor && ref.getElement() instanceof AbstractEditorDataElement)
		{
			String label = schemaNode.getName();
			IAttribute refAttr = schemaNode.getDataAttribute(IAttributeConstants.ATTR_REF);
			String[] values;
			try
			{
				values = refAttr != null ? refAttr.getValues(schemaNode) : null;
			}
			catch(InvalidOperationException e)
			{
				values = null;
			}
			// This applies only when REF holds exactly one value with the "ASTyped:" prefix. The
			// label drops the first 8 characters, the length of "ASTyped" plus the colon, so
			// "ASTyped:Foo" gives "Foo". In every other case the label is the node name.
			if(values != null && values.length == 1 && values[0].startsWith("ASTyped:"))
			{
				/*
				 * The value has the form ASTyped:<type of the referenced object>
				 * and we only need the type as label
				 */
				label = values[0].substring("ASTyped".length() + 1);
			}
			/* most important : set the correct label */
			setSchemaAttributeDefault(ref, IAttributeConstants.ATTR_LABEL, new String[] {label});
			customizeElement(pageName, ref);
			// A null container means the caller places the element itself.
			if(container != null)
				addElement(pageName, container, ref, status);
			return ref;
		}
		else
		    return null;
    }

	private EditorLoaderElement<C, P> createInstanceRefList(String pageName, EditorLoaderElement<C, P> container, ISchemaNode listSchemaNode, String tabName, OperationStatus status  )
    {
		EditorLoaderElement<C, P> table = createTable(pageName,listSchemaNode, status);
		if(!status.isOk())
			return null;
		
		if(table != null && table.getAccessor() instanceof AbstractTableElementNodeAccessor && table.getElement() instanceof SWTTableImpl )
		{
			/* most important : set the correct label */
			setSchemaAttributeDefault(table, IAttributeConstants.ATTR_LABEL, new String[] {DataModel2NLS.TITLE_CONTEXT_REFERENCES()});
			// The list is added with an explicit tabName, so it skips its own forced tab name.
			if(container != null)
			{
				addElement(pageName, container, table, -1, tabName, -1, true,status);
				if(!status.isOk())
					return null;
			}
			return table;
		}
		else
		    return null;
    }

    /** 
     * Creates the element of the given type for the schema node. The stylesheets
     * are asked first to create a customized element; otherwise the element
     * accessor and the editor element are created by the factory of the node.
     * @param pageName the page this element stays on.
     * @param schemaNode the schema node used to derive the element from.
     * @param type the type of the element, e.g. "TAB".
     * @param status the status to which errors are reported
     * @return the created element or null.
     */
    public EditorLoaderElement<C, P> createElement(String pageName, ISchemaNode schemaNode, String type, OperationStatus status  )
    {
    	// A stylesheet element is returned as it is. It skips the factory, the type checks and the
    	// status checks below.
    	EditorLoaderElement<C, P> customizedElement = createCustomizedElement(pageName, schemaNode, type);
    	if(customizedElement != null)
    		return customizedElement;

    	AbstractElementNodeAccessor accessor = createElementNodeAccessor(schemaNode,type, status);
        // The empty statement marks the success path. Either a null result or an error status ends
        // in null.
        if(accessor != null && status.isOk())
        	;
        else
        	return null;
        
        AbstractEditorElement<C, P> element = createEditorElement(schemaNode, type, status);
        if(element != null && status.isOk())
        	;
        else
        	return null;
        
        return new EditorLoaderElement<>(accessor, element, schemaNode);
    }

	private AbstractElementNodeAccessor createElementNodeAccessor(ISchemaNode schemaNode, String type, OperationStatus status)
	{
		IDataModelFactory factory = getFactory(schemaNode);
		AbstractElementNodeAccessor accessor;
        try
		{
			accessor = (AbstractElementNodeAccessor) factory.createObject(ISchemaElementNodeAccessor.class,	type);
		}
		catch(InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return null;
		}
        if(accessor == null)
        {
            status.addStatus(UIOperationStatus.MISSING_NODE_ACCESSOR());
            return null;
        }
        // The factory result must also implement ISchemaElementNodeAccessor so that it can be
        // bound to the schema node.
        if(!(accessor instanceof ISchemaElementNodeAccessor))
        {
            status.addStatus(UIOperationStatus.INVALID_NODE_ACCESSOR(accessor.getClass(), ISchemaElementNodeAccessor.class));
            return null;
        }
        ((ISchemaElementNodeAccessor) accessor).configure(schemaNode);
        return accessor;
	}

	private AbstractEditorElement<C, P> createEditorElement(ISchemaNode schemaNode, String type, OperationStatus status )
	{
		IDataModelFactory factory = getFactory(schemaNode);
		AbstractEditorElement<C, P> element;
        try
		{
			element = factory.createObject(AbstractEditorElement.class, type);
		}
		catch(InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return null;
		}
        if(element == null)
        {
            status.addStatus(UIOperationStatus.MISSING_EDITOR_NODE(schemaNode) );
            
            return null;
        }
        return element;
	}

    /**
     * Convenience method to get the child schema nodes of the schema node that
     * the specified element was created from. It has no guarantee that any values
     * exist, so it is only a structure information.
     * @param element the element.
     * @return the child schema nodes, never null.
     */
    public ISchemaNode[] getChildNodes( EditorLoaderElement<C, P> element )
    {
        ISchemaNode schemaNode = element.getSchemaNode();
        return getChildNodes(schemaNode);
    }
    
    /**
     * Convenience method to get the child schema nodes of a schema node.
     * It has no guarantee that any values exist, so it is only a structure information.
     * @param schemaNode the schema node, may be null.
     * @return the child schema nodes, never null.
     */
    public ISchemaNode[] getChildNodes( ISchemaNode schemaNode )
    {
        // A null node or a failed child lookup gives an empty array, never null. Non-schema
        // children are dropped.
        if(schemaNode == null)
            return new ISchemaNode[0];
        List<INode> childs;
        try
		{
			childs = schemaNode.getChilds(INode.FL_GC_EXISTING);
		}
		catch(InvalidOperationException e)
		{
            return new ISchemaNode[0];
		}
        ArrayList<ISchemaNode> childNodes = new ArrayList<ISchemaNode>();
        for(INode subchild : childs)
        {
            if(!(subchild instanceof ISchemaNode))
                continue;
            childNodes.add((ISchemaNode) subchild);
        }
        return childNodes.toArray(new ISchemaNode[childNodes.size()]);
    }
    
	public void setSchemaAttributeDefault(EditorLoaderElement<C, P> element, String attributeName, String[] values)
	{
		element.getAccessor().getAttributeAccessor().setSchemaAttributeDefaults(attributeName, values);
	}
	
	public void setDataAttributeDefault(EditorLoaderElement<C, P> element, String attributeName, String[] values)
	{
		element.getAccessor().getAttributeAccessor().setDataAttributeDefaults(attributeName, values);
	}
    
	public void setSchemaAttributeOverwrite(EditorLoaderElement<C, P> element, String attributeName, String[] overwrites)
	{
	    element.getAccessor().getAttributeAccessor().setSchemaAttributeOverwrites(attributeName, overwrites);
	}
	
	public void setDataAttributeOverwrite(EditorLoaderElement<C, P> element, String attributeName, String[] overwrites)
	{
	    element.getAccessor().getAttributeAccessor().setDataAttributeOverwrites(attributeName, overwrites);
	}

	private void addAndInit(String pageName, EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> element, OperationStatus status)
	{
		((AbstractEditorGroupElement)container.getElement()).addChildElement(element.getAccessor(), element.getElement(),
						getEditor(), 
						status);
		// Children are only initialized after this element has been attached to its container.
		if(!status.isOk())
			return;

		// Tables get their columns here, once they are attached. Instance reference rows of a list
		// are not expanded. Containers and choices recurse into their collected children.
		if(element.getElement() instanceof SWTTableImpl && element.getSchemaNode() instanceof ListSchemaNode)
		{
			initTable(pageName, element, status);
		}
		else if(element.getElement() instanceof AbstractEditorGroupElement && 
		                element.getSchemaNode() instanceof ContainerSchemaNode &&
   		                NODETYPE_INSTANCEREF.equals(element.getSchemaNode().getNodeType()) &&
   		                element.getSchemaNode().getParent() instanceof ListSchemaNode)
		{
			/* instance reference rows of a list are not initialized */
		}
		else if(element.getElement() instanceof AbstractEditorGroupElement && element.getSchemaNode() instanceof ContainerSchemaNode)
		{
			initContainer(pageName, element, element.getSchemaNode(), status);
		}
		else if(element.getElement() instanceof AbstractEditorGroupElement && element.getSchemaNode() instanceof ChoiceSchemaNode)
		{
			initChoice(pageName, element, status);
		}
	}
	
	private void initTable(String pageName,EditorLoaderElement<C, P> element, OperationStatus status)
	{
		SWTTableImpl table = (SWTTableImpl)element.getElement();
		ISchemaNode list = element.getElement().getSchemaNode();
		
		// create the columns
		createColumns(pageName, table, list, status);
		ISchemaNode rowNode = table.getRowElementNodeAccessor().getSchemaNode();
		Set<ISchemaNode> defaultVisibility = getDefaultVisibleColumns(list, rowNode);
		// sets all common column properties into the real table
		List<AbstractTreeColumnDefinition> columns = table.getNonOptionalColumns();
		columns.addAll(table.getOptionalColumns());
		for(AbstractTreeColumnDefinition column : columns)
		{
			IColumnHelper helper = table.getColumnHelper(column);
			column.setComparator(helper.getComparator(column));
			column.setAlignment(helper.getAlignment());
			column.setTitle(helper.getTitle());
			column.setTooltip(helper.getTooltip());
	        long width = helper.getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(helper.getSchemaNode(), IAttributeConstants.ATTR_COLUMN_WIDTH);
	        // A COLUMN_WIDTH of zero or below keeps the column's default width.
	        if(width > 0)
	        	column.setWidth((int)width);
			
			// When COLUMNS is given, every column outside that set is hidden. The index and name
			// columns are always left as they are.
			if (defaultVisibility != null)
			{
				if ( !(helper instanceof IndexColumnHelper) && !(helper instanceof NameColumnHelper))
					column.setVisible(defaultVisibility.contains(helper.getSchemaNode()));
			}
		}
	}
	
	private Set<ISchemaNode> getDefaultVisibleColumns(ISchemaNode list, ISchemaNode rowNode)
	{
		String[] columns = null;
		try
		{
			columns = list.getAttributeValueAsStringArray(IAttributeConstants.ATTR_COLUMNS);
		} 
		catch(InvalidOperationException e)
		{
			// ignore
		}
		// A missing or empty COLUMNS attribute returns null. Null means the default column
		// visibility is left untouched. So does the case where no path resolves to a schema node.
		if (columns == null || columns.length == 0)
			return null;
		Set<ISchemaNode> nodes = new HashSet<ISchemaNode>();
		for(String column : columns)
		{
			PathPointer[] pointers;
			try
			{
				pointers = rowNode.getNodesByPath(column, 1, PathPointer.TargetModel.NO_SYSTEM);
			} 
			catch(InvalidOperationException e)
			{
				// A path that cannot be resolved is logged and skipped, so one bad entry does not
				// hide the other columns.
				getEditor().log(e.getStatus());
				continue;
			}
			if ( pointers == null || pointers.length == 0)
				continue;
			for(PathPointer pointer : pointers)
			{
				INode columnNode = pointer.getNodeAsINode();
				if ( columnNode instanceof ISchemaNode)
					nodes.add((ISchemaNode) columnNode);
			}
		}
		if (nodes.size() == 0)
			return null;
		else
			return nodes;
	}
	
	/**
	 * Creates the table columns for the given visible schema node and its descendants.
	 */
	private void createColumns(String pageName, SWTTableImpl table, ISchemaNode node, OperationStatus status)
	{
		try
		{
			// Invisible nodes contribute no columns, and neither do their descendants.
			if (!node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_VISIBLE))
				return;
		} catch(InvalidOperationException ex)
		{
			status.addStatus(ex.getStatus());
			return;
		}

		try
		{
			// A list must have exactly one child, its row node. Any other count produces no
			// columns at all.
			if(node instanceof ListSchemaNode)
			{
				/* otherwise a corrupted list type ... */
				if(node.getChildNumber() != 1)
					return;
	
				INode rowNode = node.getChildAt(0);
				if(!(rowNode instanceof ISchemaNode))
					return;
				
				// Column order: the index column, then the row's own columns, then any extra
				// columns named by COLUMNS that are not already present.
				createIndexColumn(table, (ISchemaNode) rowNode, status);
				if(!status.isOk())
					return;
	
				/*
				 * create the row accessor with the real rowNode
				 */
				AbstractElementNodeAccessor accessor = createElementNodeAccessor((ISchemaNode) rowNode, TYPE_ROW, status);
				// The row accessor is built from the actual row node so that the table reads row
				// values from it.
				table.setRowNodeAccessor((AbstractRowElementNodeAccessor) accessor);
	
				/*
				 * visit all nodes of the row node
				 */
				createColumns(pageName, table, (ISchemaNode) rowNode, status);
				if(!status.isOk())
					return;
				createCustomColumns(pageName, table, status);
				if(!status.isOk())
					return;
				return;
			}
			else if(node instanceof AbstractVariableSchemaNode)
			{
				/* only the variable columns */
				createVariableColumns(table, (AbstractVariableSchemaNode) node, status);
				if(!status.isOk())
					return;
				return;
			}
	        else if(node instanceof ContainerSchemaNode)
	        {
	            createContainerColumns(pageName, table, (ContainerSchemaNode) node, status);
	            if(!status.isOk())
	                return;
	            return;
	                
	        }
			else if(node instanceof ChoiceSchemaNode)
			{
				// Optional choices get no columns. A mandatory choice gets a name column, shown
				// only for map-adapted list rows, and a read-only combo column for the chosen
				// alternative.
				if(AttributeUtility.isOptional(node))
					return;
			    // the name column
			    createNameColumn(table, node, status);
				if(!status.isOk())
					return;
			    
	            // the choice column
				AbstractElementNodeAccessor accessor = createElementNodeAccessor(node, TYPE_CHOICECOL, status);
		        accessor.getAttributeAccessor().setSchemaAttributeDefaults(IAttributeConstants.ATTR_COLUMN_TITLE,
	       		                    			           new String[] { DataModel2NLS.COLTITLE_CHOICE()} );
		        accessor.getAttributeAccessor().setSchemaAttributeDefaults(IAttributeConstants.ATTR_COLUMN_TOOLTIP,
                            new String[] { DataModel2NLS.COLTOOLTIP_CHOICE()} );
				if(!status.isOk())
					return;
				IColumnHelper helper = new ChoiceColumnHelper(accessor);
				
				AbstractTreeColumnDefinition column = new ComboTreeColumnDefinition(node, helper.getTitle());
		    	((ComboTreeColumnDefinition) column).setWriteable(false);
				table.addColumn(column, helper, status);
				if(!status.isOk())
					return;
				return;
			}
		} catch(InvalidOperationException ex)
		{
			status.addStatus(ex.getStatus());
			return;
		}
	}
	
	private void createIndexColumn(SWTTableImpl table, ISchemaNode node, OperationStatus status)
	{
		AbstractElementNodeAccessor accessor = createElementNodeAccessor(node, TYPE_INDEX, status);
		if(!status.isOk())
			return;

		IndexColumnHelper helper = new IndexColumnHelper(accessor);
		AbstractTreeColumnDefinition indexColumn = new TextTreeColumnDefinition(node, helper.getTitle());
		// The index column is fixed at 50 wide and can be neither moved nor edited. It is
		// registered as the table's index column only after it was added successfully.
		indexColumn.setWidth(50);
		indexColumn.setMoveable(false);
		indexColumn.setEditable(false);
		table.addColumn(indexColumn, helper, status);
		if(!status.isOk())
			return;
		
		table.setIndexColumn(indexColumn);
	}
	
	private void createVariableColumns(SWTTableImpl table, AbstractVariableSchemaNode columnNode, OperationStatus status )
	{
	    AbstractTreeColumnDefinition column;
	    IColumnHelper helper;
	    if(columnNode instanceof BooleanSchemaNode )
	    {
			AbstractElementNodeAccessor accessor = createElementNodeAccessor(columnNode, TYPE_CHECKCOL, status);
			accessor.init(table);
	    	helper = new BooleanColumnHelper(accessor);
	        column = new BooleanTreeColumnDefinition(columnNode, helper.getTitle());
	    }
	    else if(columnNode instanceof ReferenceSchemaNode)
	    {
			AbstractElementNodeAccessor accessor = createElementNodeAccessor(columnNode, TYPE_REFCOL, status);
			accessor.init(table);
	        column = new ComboTreeColumnDefinition(columnNode, null);
	    	((ComboTreeColumnDefinition) column).setWriteable(true);
			
			/*
			 * Check if the reference is the target of an instance reference row:
			 * container(IREF) in list
			 */
			NavigatableTextWidget widget = new NavigatableTextWidget(table, column);
			// This branch applies to a reference inside a list that is itself inside an instance
			// reference container, which is the target of an instance reference row. It gets the
			// instance reference helper and a factory with no button widget.
			if( columnNode.getParent() instanceof ListSchemaNode &&
			    columnNode.getParent().getParent() instanceof ContainerSchemaNode &&
			    IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(
			    		columnNode.getParent().getParent().getNodeType()))
			{
	            AbstractStateSwitchActionFactory factory = new SWTReferenceStateSwitchActionFactory(null /* no button widget available*/ );
	            helper = new InstanceReferenceColumnHelper(accessor, widget, factory);
			}
			else
			{
				// The navigatable widget drives state switching only when the reference has no
				// schema node paths.
				AbstractStateSwitchActionFactory factory = null;
				
				/*
				 * Only use the widget for state switching if schema node paths exist
				 */
				if(SWTReferenceStateSwitchActionFactory.getSchemaNodePaths(columnNode).isEmpty())
					factory = new SWTReferenceStateSwitchActionFactory(null /* no button widget available */);
				else
					factory = new SWTReferenceStateSwitchActionFactory(widget);
			    helper = new ReferenceColumnHelper(accessor, widget,factory);
			}
	    }
		else if(columnNode instanceof MultilineStringSchemaNode)
	    {
			AbstractElementNodeAccessor accessor = createElementNodeAccessor(columnNode, TYPE_TEXTCOL, status);
			accessor.init(table);

	    	helper = new MultilineTextVariableColumnHelper(accessor);
			column = new MultilineTextTreeColumnDefinition(columnNode, helper.getTitle());
			((MultilineTextTreeColumnDefinition) column).setDialogRows(((MultilineTextVariableColumnHelper) helper).getRows());
			((MultilineTextTreeColumnDefinition) column).setDialogWidth(((MultilineTextVariableColumnHelper) helper).getWidth());
	    }
	    else
	    {
	        boolean isRangeColumn;
	        IAttribute range = columnNode.getDataAttribute(IAttributeConstants.ATTR_RANGE);
	        // isRangeColumn is true when there is no RANGE attribute or only its default. Such
	        // columns are free text; a non-default RANGE gives an editable combo instead. This
	        // mirrors the TYPE_LIST rule in createVariable.
	        isRangeColumn = (range == null || range.isDefault());
	        AbstractElementNodeAccessor accessor;
		    if(isRangeColumn)
			{
				accessor = createElementNodeAccessor(columnNode, TYPE_TEXTCOL, status);
		        column = new TextTreeColumnDefinition(columnNode, null);
			}
		    else
			{
		        column = new ComboTreeColumnDefinition(columnNode, null);
		    	((ComboTreeColumnDefinition) column).setWriteable(true);
				accessor = createElementNodeAccessor(columnNode,TYPE_LISTCOL, status);
			}
			accessor.init(table);
			
		    if(columnNode instanceof FloatSchemaNode)
		    {
		        IConvertibleWidget widget = new ConvertibleTextWidget(table, column, 2);
		        AbstractStateSwitchActionFactory stateSwitchFactory;
				if(isRangeColumn)
					stateSwitchFactory = new SWTComboBoxStateSwitchActionFactory(widget);
				else
				    stateSwitchFactory = new SWTTextStateSwitchActionFactory(widget);
				helper = new FloatVariableColumnHelper(accessor,widget,stateSwitchFactory);
		    }
			else if(columnNode instanceof IntegerSchemaNode)
			{
		        IConvertibleWidget widget = new ConvertibleTextWidget(table, column, 1);
		        AbstractStateSwitchActionFactory stateSwitchFactory;
				if(isRangeColumn)
					stateSwitchFactory = new SWTComboBoxStateSwitchActionFactory(widget);
				else
				    stateSwitchFactory = new SWTTextStateSwitchActionFactory(widget);
				helper = new IntegerVariableColumnHelper(accessor,widget,stateSwitchFactory);
			}
			else
			{
			    helper = new TextVariableColumnHelper(accessor);
			}
	    }
	    table.addColumn(column, helper, status);
	    if(!status.isOk())
    		return;
	}
	
	/**
	 * Creates the columns for container nodes: an instance reference column for
	 * instance reference containers, otherwise a name column and the columns
	 * of the non list children.
	 */
	private void createContainerColumns(String pageName, SWTTableImpl table, ContainerSchemaNode columnNode, OperationStatus status)
	{
		boolean isOptional = AttributeUtility.isOptional(columnNode, status);
		if(!status.isOk()) 
			return;
	    // An optional instance reference container adds no column. A mandatory one adds a single
	    // combo column for its target reference, titled with the context references label.
	    if(columnNode.getNodeType().equals(NODETYPE_INSTANCEREF))
	    {
			if(isOptional)
				return;
			/*
			 * Else create an instance reference column for the target reference
			 */
			ISchemaNode refNode = null;
			// This looks for the child named like the target reference that is also a
			// ReferenceSchemaNode, and takes the first match.
			for(INode child : columnNode.getChilds())
			{
				if(child.getName().equals(NAME_IREF_TARGET) && child instanceof ReferenceSchemaNode)
				{
						refNode = (ISchemaNode) child;
						break;
				}				
			}
			AbstractTreeColumnDefinition column = new ComboTreeColumnDefinition(refNode, DataModel2NLS.TITLE_CONTEXT_REFERENCES());
			
			AbstractElementNodeAccessor accessor = 
				createElementNodeAccessor(refNode, NAME_IREF_TARGET, status);
			if(!status.isOk())
				return;
			accessor.init(table);
	        ((ComboTreeColumnDefinition) column).setWriteable(true);
	        
	        NavigatableTextWidget widget = new NavigatableTextWidget(table, column);
	        AbstractStateSwitchActionFactory factory = new SWTReferenceStateSwitchActionFactory(null /* no button widget available*/ );
	        IColumnHelper helper = new InstanceReferenceColumnHelper(accessor, widget, factory);
			table.addColumn(column, helper, status);
			if(!status.isOk())
				return;
			return;
	    }
	    else
	    {
			/*
			 * Show a title column if title is not optional
			 */
			if(!isOptional)
			{
				// Optional containers get no name column. Their children still add their own
				// columns.
				createNameColumn(table, columnNode, status);
				if(!status.isOk()) 
					return;
			}

	        /*
	         * Insert all non list child columns into the table as well
	         */
			try
			{
				for(INode subchild : columnNode.getChilds(INode.FL_GC_EXISTING))
				{
					if(!(subchild instanceof ISchemaNode))
	                    continue;
					// Nested lists are skipped, so a table shows only the scalar content of a row.
					if(subchild instanceof ListSchemaNode)
						continue;
					createColumns(pageName, table,(ISchemaNode) subchild, status);
	    			if(!status.isOk())
	    				return;
				}
			}
			catch(InvalidOperationException ex)
			{
				status.addStatus(ex.getStatus());
				return;
			}
		}
	}

	private void createCustomColumns(String pageName, SWTTableImpl table, OperationStatus status)
	{
	    try
		{
			ISchemaNode list = table.getSchemaNode();
			String[] columns = list.getAttributeValueAsStringArray(IAttributeConstants.ATTR_COLUMNS);
			if(columns == null)
				return;
			
			for(String columnPath : columns)
			{
				// The COLUMNS paths are resolved relative to the list node, and the 1 is passed as
				// given. In getDefaultVisibleColumns the same paths are resolved relative to the
				// row node.
				PathPointer[] pointers =
					list.getNodesByPath(columnPath, 1, PathPointer.TargetModel.NO_SYSTEM);
				if(pointers == null || pointers.length == 0)
					continue;
				for(PathPointer pointer : pointers)
				{
					INode columnNode = pointer.getNodeAsINode();
					
					if(!(columnNode instanceof ISchemaNode))
						continue;
					
					/*
					 * Is there already a column assigned ?
					 */
					boolean assigned = false;
					// A path from the COLUMNS attribute that resolves to a node already shown as a
					// non-optional column is skipped, so no column is created twice. Nodes are
					// matched by identity, not by name.
					for(AbstractTreeColumnDefinition definition : new ArrayList<AbstractTreeColumnDefinition>(table.getNonOptionalColumns()))
					{
						IColumnHelper helper = table.getColumnHelper(definition);
						if(helper.getSchemaNode() == columnNode )
						{
							assigned = true;
						}
					}
					
					if(assigned)
						continue;
					
					/*
					 * Create the columns for the defined schema node
					 */
					createColumns(pageName, table,(ISchemaNode) columnNode, status);
				}
			}
		} catch(InvalidOperationException ex)
		{
			status.addStatus(ex.getStatus());
			return;
		}

	}
	
	private void createNameColumn(SWTTableImpl table, ISchemaNode columnNode, OperationStatus status)
	{
		/*
		 * Name column added only for rows of lists having a map adapter
		 */
		INode parent = columnNode.getParent();
		// A name column is only added for rows of lists that have a map adapter. For any other
		// node this method does nothing.
		if(!(parent instanceof ListSchemaNode))
			return;
		
		if(MapAdapter.get(parent) == null)
			return;
		
		AbstractTreeColumnDefinition nameCol = new TextTreeColumnDefinition(columnNode, DataModel2NLS.LABEL_NAME());
		AbstractElementNodeAccessor accessor = createElementNodeAccessor(columnNode, TYPE_NAMECOL,status);
		if(!status.isOk())
			return;
		IColumnHelper helper = new NameColumnHelper(accessor);
		table.addColumn(nameCol,helper,status);
		if(!status.isOk())
			return;
	}

	
	public void addLink( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> linkedElement, EditorLoaderElement<C, P> element, boolean groupLinks )
    {
	    // Forward links pass true here. With OPT_GROUP_LINKS they are collected as links and later
	    // put into a link group. Otherwise they go where the linked element would go: with groups,
	    // with tables, or with variables.
	    if(groupLinks && (m_options & OPT_GROUP_LINKS) != 0)
	        container.addLink(element);
	    else if((m_options & OPT_GROUP_CONTAINERS) != 0 && linkedElement.getElement() instanceof AbstractEditorGroupElement)
	        container.addGroup(element);
	    else if((m_options & OPT_GROUP_TABLES) != 0 && linkedElement.getElement() instanceof SWTTableImpl )
	        container.addTable(element);
	    else
	        container.addVariable(element);
    }
	
	private void addBackLink( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> linkedElement,EditorLoaderElement<C, P> element )
	{
	    // add link always variable at the top position 
	    int pos = 0;
	    // Back links sit as one block at the top of the variable list. The scan stops at the first
	    // element that is not a link, and the new back link goes right after the existing ones. A
	    // second back link to the same schema node is dropped, so moving several children of one
	    // container onto a tab gives only one back link.
	    for(EditorLoaderElement<C, P> existingElement : container.getVariables())
	    {
	        if(!(existingElement.getElement() instanceof AbstractLinkImpl))
	            break;
	        if(existingElement.getSchemaNode() == linkedElement.getSchemaNode())
	            return; // back link already registered (so stop here)
	        pos++;
	    }
	    container.addVariable(element,pos);
	}
	
	private EditorLoaderElement<C, P> createBackLinkElement(String pageName, EditorLoaderElement<C, P> container, OperationStatus status )
	{
		/*
		 * walk up from the container while the node is optional and its parent is a
		 * ChoiceSchemaNode or a ContainerSchemaNode, and use the reached node as link target.
		 */
		try
		{
			ISchemaNode backLinkNode = container.getSchemaNode();
			// This climbs while the current node is optional and its parent is a choice or a
			// container. The back link then points at the first non-optional ancestor, which is an
			// element that always exists in the editor. When the target differs from the
			// container, the label is set back to the container's own name.
			for(;;)
			{
				if(!AttributeUtility.isOptional(backLinkNode))
					break;
			
				INode parent = backLinkNode.getParent();
				
				if(!(parent instanceof ChoiceSchemaNode) && !(parent instanceof ContainerSchemaNode))
					break;
	
				backLinkNode = (ISchemaNode)parent;
			}
	
			EditorLoaderElement<C, P> backwardLinkElement =
				createLink(pageName, backLinkNode, status);
			if(backwardLinkElement == null)
				return null;
			createBacklinkTooltip(backwardLinkElement);
			if(backLinkNode != container.getSchemaNode())
				setSchemaAttributeDefault(backwardLinkElement, 
				                IAttributeConstants.ATTR_LABEL, 
				                new String[] {container.getSchemaNode().getName()});
			return backwardLinkElement;
		} catch(InvalidOperationException ex)
		{
			status.addStatus(ex.getStatus());
			return null;
		}
	}

	public void addGroup( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> group )
    {
        // Without OPT_GROUP_CONTAINERS, groups are kept in the variable list. The same rule
        // applies to tables and OPT_GROUP_TABLES.
        if((m_options & OPT_GROUP_CONTAINERS) == 0 )
            container.addVariable(group);
        else
            container.addGroup(group);
    }
    
    public void addGroup( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> group, int position )
    {
        if((m_options & OPT_GROUP_CONTAINERS) == 0 )
            container.addVariable(group,position);
        else
            container.addGroup(group,position);
    }

	public void addVariable( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> variable )
    {
        container.addVariable(variable);
    }

    public void addVariable( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> variable, int position )
    {
        container.addVariable(variable, position);
    }

	public void addTable( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> table )
    {
        if((m_options & OPT_GROUP_TABLES) != 0 )
            container.addTable(table);
        else
            container.addVariable(table);
    }

    public void addTable( EditorLoaderElement<C, P> container, EditorLoaderElement<C, P> table, int position )
    {
        if((m_options & OPT_GROUP_TABLES) != 0 )
            container.addTable(table, position); 
        else
            container.addVariable(table, position);
    }
    
    public String getNaturalTabName(EditorLoaderElement<C, P> parent, EditorLoaderElement<C, P> element)
    {
		// The natural tab is the parent's tab, or the element's own tab when there is no parent.
		return (parent != null) ? parent.getTabName() : element.getTabName();
    }

	private String getRequestedTabName(EditorLoaderElement<C, P> parent, EditorLoaderElement<C, P> element)
	{
		String tabName;
		// A forced tab name wins over the parent's calculated overflow tab, which wins over the
		// natural tab.
		tabName = getForcedTabName(element);
		if(!Strings.isNullOrEmpty(tabName)) {
			return tabName;
		}
		if(parent != null && !Strings.isNullOrEmpty(parent.getCalculatedTabName()))
				return parent.getCalculatedTabName(); 

		return getNaturalTabName(parent, element); 
	}

	private String getForcedTabName(EditorLoaderElement<C, P> element)
	{
		String tabName;
		// Priority order: an explicit TAB schema attribute, then the own tab that list types get,
		// then a calculated overflow name. Null means the element has no tab of its own.
		tabName = element.getAccessor().getAttributeAccessor().getSchemaAttributeValueAsString(
										element.getSchemaNode(),
										IAttributeConstants.ATTR_TAB);
		if(!Strings.isNullOrEmpty(tabName)) 
			return tabName;

		ISchemaNode schemaNode = element.getSchemaNode();
		// Lists and instance reference containers get their own tab unless OPT_NO_TABS is set or
		// they sit inside an instance reference container. The tab is named by the LABEL schema
		// attribute, or else by a list name made unique below the top-level editor parent.
		if ( (m_options & OPT_NO_TABS) == 0 && 
			!NODETYPE_INSTANCEREF.equals(schemaNode.getParent().getNodeType()) &&
			isListType(schemaNode)) 
		{
			tabName = getLabel(element);
			if( Strings.isNullOrEmpty(tabName))
				tabName = getDefaultTabNameForListTypes(schemaNode);
			if( !Strings.isNullOrEmpty(tabName))
				return tabName;
		}

		tabName = element.getCalculatedTabName();
		if(!Strings.isNullOrEmpty(tabName)) 
			return tabName;
		return null;
	}
	
	private boolean isListType(INode node)
	{
		if ( node instanceof ListSchemaNode )
			return true;
		else if ( node instanceof ContainerSchemaNode && NODETYPE_INSTANCEREF.equals(node.getNodeType()))
			return true;
		else
			return false;
	}
	
	private String getDefaultTabNameForListTypes(ISchemaNode schemaNode)
	{
		/*
		 * use the name of the list, unless other lists with the same name exist
		 * below the toplevel editor parent; then prefix parent names until unique
		 */
		List<ISchemaNode> sameLists = new ArrayList<ISchemaNode>();
		collectListsWithSameName(schemaNode.getName(), getTopLevelEditorParent(schemaNode), sameLists);
		if ( sameLists.size() < 2 )
		{
			return schemaNode.getName();
		}
		else
		{
			return getUniqueListName(schemaNode, sameLists);
		}
	}
	
	private INode getTopLevelEditorParent(INode node)
	{
		INode parent;
		INode lastValidParent = node;
		// This walks up through schema nodes only. When it meets a list, it returns the child of
		// that list on the path, which is the row container, so name clashes are checked per row
		// type. When it meets a module definition container, it returns that container. Otherwise
		// it returns the topmost schema ancestor.
		for(parent = node.getParent(); parent != null && parent instanceof ISchemaNode; parent = parent.getParent())
		{
			if ( parent instanceof ListSchemaNode)
				return lastValidParent;
			
			if ( parent instanceof ContainerSchemaNode && IAutosarConstants.TYPE_MODULE_DEF.equals(parent.getNodeType()))
				return parent;
			lastValidParent = parent;
		}
		return lastValidParent;
	}

	private void  collectListsWithSameName(String tabName, INode parent, List<ISchemaNode> sameLists)
	{
		for(INode child : parent.getChilds())
		{
			// The walk does not descend into lists or instance reference containers. Lists nested
			// inside another list never count as a clash.
			if ( isListType(child))
			{
				if ( tabName.equals(child.getName()) )
					sameLists.add((ISchemaNode) child);
			}
			else
			{
				collectListsWithSameName(tabName, child, sameLists);
			}
		}
	}
	
	private String getUniqueListName(ISchemaNode theList, List<ISchemaNode> sameLists)
	{
		int nrOfParentsRequired = 1;
		String theListName;
		String name;
		
		// This grows the number of parent names used as a prefix until theList's name differs from
		// every other list in sameLists. Example: "Cfg" under "A" and under "B" becomes "A/Cfg"
		// with one parent. "X/A/Cfg" and "Y/A/Cfg" need two parents. After 99 attempts it falls
		// back to the plain list name.
		L1:
		while(nrOfParentsRequired < 100)
		{
			theListName = getListName(theList, nrOfParentsRequired);
			
			for(INode list : sameLists)
			{
				name = getListName(list, nrOfParentsRequired);
				if ( list != theList && theListName.equals(name))
				{
					nrOfParentsRequired++;
					continue L1;
				}
			}
			return theListName;
		}
		return theList.getName();
	}
	
	private String getListName(INode node, int nrOfParents)
	{
		StringBuilder name = new StringBuilder(node.getName());
		INode parent;
		// Each step reads the parent's name, so the node must have at least nrOfParents ancestors.
		// The prefixes are joined with "/", for example "Outer/Inner/List" for two parents.
		for (int i = 0; i < nrOfParents; i++)
		{
			parent = node.getParent();
			name.insert(0, "/");
			name = name.insert(0, parent.getName());
			node = parent;
		}
		return name.toString();
	}



	private String getLabel(EditorLoaderElement<C, P> element)
	{
		String label = null;
		// LABEL is read only when the node has it as a schema attribute. Otherwise this returns
		// null, so the default list tab name is used.
		IAttributeAccessor accessor = element.getAccessor().getAttributeAccessor();
		if( accessor.hasSchemaAttribute(element.getSchemaNode(), IAttributeConstants.ATTR_LABEL))
			label = accessor.getSchemaAttributeValueAsString(element.getSchemaNode(), IAttributeConstants.ATTR_LABEL);
		return label;
	}

	public IDataModelFactory getFactory(ISchemaNode schemaNode)
    {
        // The factory is taken from the node, then from the data model, then from the default
        // factory, so a non-null node always yields a factory.
        if(schemaNode == null)
            throw new IllegalArgumentException("Missing parameter schemaNode");
        IDataModelFactory factory = schemaNode.getFactory();
        if(factory != null)
            return factory;
        factory = getDataModel().getDataModelFactory();
        if(factory != null)
            return factory;
        return DefaultDataModelFactory.INSTANCE;
    }
    
    /**
     * When the node has no VISIBLE attribute at all, the element is always visible. Otherwise the
     * accessor's value decides, and stylesheets may have changed it.
     */
    public boolean isInvisible(ISchemaNode schemaNode, AbstractElementNodeAccessor accessor)
    {
    	/* without a VISIBLE attribute, the element is always visible */
    	if(schemaNode.getAttributeProperties(IAttributeConstants.ATTR_VISIBLE) == null)
    		return false;
		return !accessor.getAttributeAccessor().getSchemaAttributeValueAsBoolean(schemaNode, IAttributeConstants.ATTR_VISIBLE);
    }

	private List<String> getPageNames()
    {
        // The names are cached until the stylesheets change. Each stylesheet's names are appended
        // in order and duplicates are kept. With no names at all, a single "Default" page is
        // built.
        if(m_pageNames != null)
            return m_pageNames;
        m_pageNames = new Vector<>();
        for(Iterator<ISchemaLoaderStylesheet> it = m_styleSheets.iterator(); it.hasNext(); )
        {
            ISchemaLoaderStylesheet stylesheet = it.next();
            String[] pageNames = stylesheet.getPageNames(this);
            if(pageNames == null)
                continue; 
            m_pageNames.addAll(Arrays.asList(pageNames));
        }
        if(m_pageNames.size() == 0)
            m_pageNames.add("Default");
        return m_pageNames;
    }

    public boolean isCustomizing()
    {
    	return m_customizing;
    }
    
    private boolean filterElement(String pageName,ISchemaNode schemaNode)
    {
    	// While a stylesheet is running, nested element creation is never filtered. Returning
    	// false here lets the nested call go on to build the element.
    	if(m_customizing)
    		return false;
    	
    	// Stylesheets get this loader passed in and may call back into it. While any stylesheet
    	// hook runs, the flag makes the nested filter, customize, layout and custom-create calls
    	// return at once. This stops endless recursion, but it also means elements a stylesheet
    	// creates are neither filtered nor customized again. The finally block clears the flag
    	// even if a stylesheet throws.
    	m_customizing = true;
    	try
		{
	        for(Iterator<ISchemaLoaderStylesheet> it = m_styleSheets.iterator(); it.hasNext(); )
	        {
	            ISchemaLoaderStylesheet stylesheet = it.next();
	            if(stylesheet.filter(this, pageName, schemaNode))
	            	return true;
	        }
	        return false;
		}
    	finally
    	{
    		m_customizing = false;
    	}
    }

    private EditorLoaderElement<C, P> createCustomizedElement(String pageName, ISchemaNode schemaNode, String typeName)
    {
    	// A null result here makes createElement fall back to the factory. So while a stylesheet
    	// is running, the elements it asks for are always built by the node factories.
    	if(m_customizing)
    		return null;
    	
    	m_customizing = true;
    	try
		{
	        for(Iterator<ISchemaLoaderStylesheet> it = m_styleSheets.iterator(); it.hasNext(); )
	        {
	            ISchemaLoaderStylesheet stylesheet = it.next();
	            EditorLoaderElement<C, P> customElement = stylesheet.createElement(this, pageName, schemaNode, typeName);
	            if(customElement != null)
	            	return customElement;
	        }
	        return null;
		}
    	finally
    	{
    		m_customizing = false;
    	}
    }

    private void customizeElement(String pageName, EditorLoaderElement<C, P> element)
    {
    	if(m_customizing)
    		return;

    	m_customizing = true;
    	try
    	{
        	for(Iterator<ISchemaLoaderStylesheet> it = m_styleSheets.iterator(); it.hasNext(); )
    		{
    			ISchemaLoaderStylesheet stylesheet = it.next();
    			stylesheet.customize(this, pageName, element);
    		}
    	}
    	finally

    	{
    		m_customizing = false;
    	}
    }

    private void layoutElement(String pageName, EditorLoaderElement<C, P> element)
    {
    	if(m_customizing)
    		return;

    	m_customizing = true;
    	try
    	{
        	for(Iterator<ISchemaLoaderStylesheet> it = m_styleSheets.iterator(); it.hasNext(); )
    		{
    			ISchemaLoaderStylesheet stylesheet = it.next();
    			stylesheet.layout(this, pageName, element);
    		}
    	}
    	finally

    	{
    		m_customizing = false;
    	}
    }
    
    private void createLinkTooltip(EditorLoaderElement<C, P> element)
    {
    	ISchemaNode schemaNode = element.getSchemaNode();
    	String targetName = schemaNode.getName();
    	if(targetName == null)
    		return;
    	
    	String msg;
		if(schemaNode instanceof ContainerSchemaNode)
		    msg = DataModel2NLS.MSG_JUMP_TO_CONTAINER(targetName);
		else if(schemaNode instanceof ChoiceSchemaNode)
		    msg = DataModel2NLS.MSG_JUMP_TO_CHOICE(targetName);
		else if(schemaNode instanceof ListSchemaNode)
		    msg = DataModel2NLS.MSG_JUMP_TO_LIST(targetName);
		else if(schemaNode instanceof ReferenceSchemaNode)
		    msg = DataModel2NLS.MSG_JUMP_TO_REF(targetName);
		else if(schemaNode instanceof AbstractVariableSchemaNode)
		    msg = DataModel2NLS.MSG_JUMP_TO_VAR(targetName);
		else
		    msg = DataModel2NLS.MSG_JUMP_TO_ELT(targetName);
		setDataAttributeDefault(element, IAttributeConstants.ATTR_TOOLTIP, new String[] {msg});
    }
    
    private void createBacklinkTooltip(EditorLoaderElement<C, P> element)
    {
    	ISchemaNode schemaNode = element.getSchemaNode();
    	String targetName = schemaNode.getName();
    	if(targetName == null)
    		return;
    	
    	String msg;
		// For a module definition, the tooltip names the parent of the module instead of the
		// module itself.
		if(schemaNode instanceof ContainerSchemaNode)
		{
		    if(IAutosarConstants.TYPE_MODULE_DEF.equals(schemaNode.getNodeType()))
				targetName = schemaNode.getParent().getName();
			msg = DataModel2NLS.MSG_BACKJUMP_TO_CONTAINER(targetName);
		}
		else if(schemaNode instanceof ChoiceSchemaNode)
		    msg = DataModel2NLS.MSG_BACKJUMP_TO_CHOICE(targetName);
		else if(schemaNode instanceof ListSchemaNode)
		    msg = DataModel2NLS.MSG_BACKJUMP_TO_LIST(targetName);
		else if(schemaNode instanceof ReferenceSchemaNode)
		    msg = DataModel2NLS.MSG_BACKJUMP_TO_REF(targetName);
		else if(schemaNode instanceof AbstractVariableSchemaNode)
		    msg = DataModel2NLS.MSG_BACKJUMP_TO_VAR(targetName);
		else
		    msg = DataModel2NLS.MSG_BACKJUMP_TO_ELT(targetName);
		setDataAttributeDefault(element, IAttributeConstants.ATTR_TOOLTIP, new String[] {msg});
    }
}
