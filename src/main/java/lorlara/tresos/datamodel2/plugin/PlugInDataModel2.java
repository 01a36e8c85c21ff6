/*
 * Plug-in activator for the data model bundle. On start it registers the data model factories, the
 * JXPath function classes and attribute expressions contributed through extension points, and
 * rules from the rule extension point. It then registers a fixed set of XDM attribute handlers
 * with XDMParser. The instance is kept in a static field so other code can reach the preference
 * store through getDefault. Preference defaults are seeded from DefaultPreferencesProperties, with
 * built-in fallbacks, and can be re-read on demand through reloadDefaultPreferences.
 */
package lorlara.tresos.datamodel2.plugin;

import lorlara.tresos.datamodel2.asc.attribute.AdminDataXDMHandler;
import lorlara.tresos.datamodel2.asc.attribute.CustomDataAttributeXDMHandler;
import lorlara.tresos.datamodel2.asc.attribute.FormulaExpressionXDMHandler;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassXDMHandler;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttributeXDMHandler;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleRegistry;
import lorlara.tresos.datamodel2.data.AbstractDataModelFactory;
import lorlara.tresos.datamodel2.data.DefaultDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableXDMHandler;
import lorlara.tresos.datamodel2.data.attribute.ExtensionAttributeRegistry;
import lorlara.tresos.datamodel2.data.attribute.MultiTestXDMHandler;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.ui.swt.preferences.CommentsPreferencePage;
import lorlara.tresos.datamodel2.xdm.parser.XDMParser;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.platform.ExtensionManager;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class PlugInDataModel2 extends AbstractUIPlugin
{
  public static final String ID                       = "lorlara.tresos.datamodel2.plugin";
  public static final String POINT_JXPATH             = ID + ".jxpathengine";
  private static final String TAG_JXPATH_CLASSREGISTRATION = "classregistration";
  public static final String POINT_NODEFILTER = ID + ".nodeFilters";
  public static final String POINT_PARSER_FACTORY = ID + ".parserfactory";

  public static final String POINT_VSMD_RULE              = ID + ".vsmdrule";
  public static final String POINT_VSMD_RULESET           = ID + ".vsmdruleset";
  
  /**
   * Shared instance; set when the platform constructs the activator and cleared in stop.
   */
  private static PlugInDataModel2 s_plugin;

  public PlugInDataModel2()
  {
    s_plugin = this;
  }

  @Override
  public void start(BundleContext context) throws Exception
  {
    super.start(context);
    // A failure in any of these registrations is only logged, so the XDM handlers below are still
    // registered and the bundle still starts; steps after the failing one in this block are
    // skipped.
    try
    {
      // Factories come first in this block, before the extension-based registrations.
      registerDataModelFactoryClasses();
      registerXPathExtensionClasses();
      registerAttributeExpressions();
      
      // Register rules from the extension point
      RuleRegistry.registerFromExtensionPoint();
    }
    catch (Exception ex)
    {
      ErrorLog.INSTANCE.log(ex);
    }

    // Registered outside the try block, so these run whether or not extension registration failed.
    XDMParser.registerXDMHandler(new MultiTestXDMHandler());
    XDMParser.registerXDMHandler(new ChildEnableXDMHandler());
    XDMParser.registerXDMHandler(new AdminDataXDMHandler());
    XDMParser.registerXDMHandler(new ImplConfigClassXDMHandler());
    XDMParser.registerXDMHandler(new VariantAttributeXDMHandler());
    XDMParser.registerXDMHandler(new FormulaExpressionXDMHandler());
    XDMParser.registerXDMHandler(new CustomDataAttributeXDMHandler());

  }

  /**
   * Each contribution must have a classregistration child; its namespace attribute is read from
   * the first such child. Contributions that need an absent optional plug-in are skipped before
   * any class is created.
   */
  public static void registerXPathExtensionClasses() throws Exception
  {
    IConfigurationElement[] elements = ExtensionManager
        .getConfigurationElementsForPoint(POINT_JXPATH);
    for (IConfigurationElement element : elements)
    {
      String namespace = element.getChildren(TAG_JXPATH_CLASSREGISTRATION)[0].getAttribute("namespace");
      if (ExtensionManager.executableExtensionRequiresMissingOptionalPlugin(element, TAG_JXPATH_CLASSREGISTRATION))
      {
        continue;
      }
      // The extension is instantiated only to obtain its class; XPathContext receives the class,
      // not this object.
      Object obj = element.createExecutableExtension(TAG_JXPATH_CLASSREGISTRATION);
      // Contributions using this marker namespace are created but never registered.
      if (namespace.equals("__dummy__tresos__start__")) continue;
      XPathContext.registerCoreFunctionClass(namespace, obj.getClass());
    }
  }

  /**
   * Registers the default factory and then the ASDataModelFactory singleton.
   */
  private void registerDataModelFactoryClasses()
  {
    AbstractDataModelFactory.registerFactory(DefaultDataModelFactory.INSTANCE);
    AbstractDataModelFactory.registerFactory(ASDataModelFactory.INSTANCE);
  }

  public static void registerAttributeExpressions() throws Exception
  {
    // The returned registrations are not kept; the call is made for its effect on the registry.
    ExtensionAttributeRegistry.getExpressionRegistrations();
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
    super.stop(context);
    // Cleared after super.stop, so getDefault returns null once the bundle has stopped.
    s_plugin = null;
  }

  /**
   * Returns null before the activator is constructed or after stop.
   */
  public static PlugInDataModel2 getDefault()
  {
    return s_plugin;
  }

  @Override
  protected void initializeDefaultPluginPreferences()
  {
    super.initializeDefaultPluginPreferences();
    // Comment-related defaults are delegated to the preference page before the two entries below
    // are set.
    CommentsPreferencePage.setDefaults(getPreferenceStore());
    // External default wins; if DefaultPreferencesProperties has no value for its key, true is
    // used.
    getPreferenceStore().setDefault(
        IPreferenceConstants.PREF_SHOW_DIALOG_REFERENCEABLE_NODES,
        DefaultPreferencesProperties.INSTANCE.get(
            IDefPreferenceConstants.PREF_SHOW_DIALOG_REFERENCEABLE_NODES,
            true));
    // Same pattern as above, falling back to ask_user.
    getPreferenceStore().setDefault(
        IPreferenceConstants.PREF_ADAPT_REFERENCES,
        DefaultPreferencesProperties.INSTANCE.get(
            IDefPreferenceConstants.PREF_ADAPT_REFS,
            IPreferenceConstants.VALUE_ADAPT_REFS_ASK_USER));
  }
  /**
   * Clears the cached external defaults first, so the following initialization re-reads them
   * instead of reusing stale values; the store itself is returned for convenience.
   */
  public IPreferenceStore reloadDefaultPreferences()
  {
    DefaultPreferencesProperties.INSTANCE.reset();
    initializeDefaultPluginPreferences();
    return getPreferenceStore();
  }
}
