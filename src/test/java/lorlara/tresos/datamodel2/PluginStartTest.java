/*
 * Checks that starting the plug-in host fills several registries: data model factories, parser
 * factories, XPath function namespaces, rules and rule sets, and XDM handlers. It also checks that
 * a parser factory contribution whose class cannot be created is dropped while the other factories
 * still load. The second test adds a contribution to the Eclipse extension registry and clears the
 * cached factory list by reflection so that the list is built again. Afterwards it removes the
 * contribution and puts the cached list back.
 */
package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.Test;

import host.PluginHost;
import lorlara.tresos.datamodel2.asc.rules.RuleSet;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleRegistry;
import lorlara.tresos.datamodel2.data.AbstractDataModelFactory;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.ChildEnableXDMHandler;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.datamodel2.parser.ParserFactoryRegistry;
import lorlara.tresos.datamodel2.xdm.parser.XDMParser;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.platform.ExtensionManager;

/** The start fills every registry of the code from plugin.xml and the activator. */
class PluginStartTest
{
    @Test
    void startRegistersFactoriesNamespacesRulesAndHandlers() throws Exception
    {
        PluginHost.start();
        assertNotNull(AbstractDataModelFactory.getRegisteredFactory("default"));
        assertNotNull(AbstractDataModelFactory.getRegisteredFactory("autosar"));

        // Collects the factory classes so that, if XDMParserFactory is missing, the assertion
        // message lists every factory that did register.
        List<Class<?>> parsers = new ArrayList<Class<?>>();
        for (AbstractParserFactory factory : ParserFactoryRegistry.getFactories())
            parsers.add(factory.getClass());
        assertTrue(parsers.contains(XDMParserFactory.class), parsers.toString());

        // every namespace contributed to the jxpathengine point is a function namespace of XPath
        XPathContext context = TestModels.xpath(new DataModel().getRootNode());
        // The final count of 8 pins how many elements are contributed to the jxpathengine point,
        // so adding or removing a contribution means changing that number.
        int namespaces = 0;
        for (IConfigurationElement element : ExtensionManager.getConfigurationElementsForPoint("lorlara.tresos.datamodel2.plugin.jxpathengine"))
        {
            // Only the first classregistration child of each element is checked; an element
            // without one would throw ArrayIndexOutOfBoundsException here.
            String namespace = element.getChildren("classregistration")[0].getAttribute("namespace");
            assertNotNull(context.getFunctionClass(namespace), namespace);
            namespaces++;
        }
        assertEquals(8, namespaces);

        assertNotNull(RuleRegistry.getRegisteredRule("EB03"));
        RuleSet active = RuleRegistry.getRegisteredRuleSet("EB_ACTIVE");
        // EB03 is in the active rule set, while EB06 is only in the full EB set, so the two sets
        // must differ.
        assertTrue(active.contains("EB03"));
        assertFalse(active.contains("EB06"));
        assertTrue(RuleRegistry.getRegisteredRuleSet("EB").contains("EB06"));

        assertNotNull(XDMParser.getXDMHandler("http://www.tresos.de/_projects/DataModel2/06/data.xsd"));
        // The handler is looked up by the namespace it reports itself, so this check follows that
        // namespace if it changes.
        assertNotNull(XDMParser.getXDMHandler(new ChildEnableXDMHandler().getNamespace()));
    }

    /** a parser factory of another plug-in that cannot be created is logged and left out, the others load */
    @Test
    void factoryThatCannotBeCreatedIsLeftOut() throws Exception
    {
        PluginHost.start();
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        // The contribution names AbstractParserFactory as the class to create, and an abstract
        // class cannot be instantiated.
        String contribution = "<plugin><extension id=\"brokenFactory\" point=\"" + ParserFactoryRegistry.EXTENSION_POINT_PARSER_FACTORY
            + "\"><parserfactory classregistration=\"" + AbstractParserFactory.class.getName() + "\"/></extension></plugin>";
        // With persist false the contribution lives only in this registry session; the contributor
        // name and the extension id make up the unique id test.parsers.brokenFactory that is
        // removed below.
        registry.addContribution(new ByteArrayInputStream(contribution.getBytes(StandardCharsets.UTF_8)),
            ContributorFactorySimple.createContributor("test.parsers"), false, "parsers", null, null);
        // The cached list is read first so it can be restored, then set to null so the next call
        // builds it again from the registry.
        Field factories = ParserFactoryRegistry.class.getDeclaredField("s_factories");
        factories.setAccessible(true);
        Object loaded = factories.get(null);
        factories.set(null, null); // loads again, as at the start
        try
        {
            assertNotNull(ParserFactoryRegistry.getFactoryInstance(XDMParserFactory.class));
            // Only XDMParserFactory is expected, which means the broken contribution was left out
            // rather than failing the whole load.
            assertEquals(1, ParserFactoryRegistry.getFactories().size());
        }
        finally
        {
            // Removing the extension and restoring the list keep later tests from seeing the
            // broken contribution or a list built during this test.
            registry.removeExtension(registry.getExtension("test.parsers.brokenFactory"), null);
            factories.set(null, loaded);
        }
    }
}
