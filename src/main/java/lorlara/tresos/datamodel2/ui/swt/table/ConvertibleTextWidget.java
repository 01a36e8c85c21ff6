/*
 * Holds the text converter for one table column, chosen by a type code, and keeps the converter's
 * radix and separator settings in the table's viewer options provider. doLoadState reads these
 * settings, falling back to the schema's default radix, and applies them to an integer or float
 * converter. doSaveState writes them back. getId builds and caches the per-column key prefix that
 * both methods use. After the converter changes, refreshComponent redraws this column's cells.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.form.swt.FloatTextConverter;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;
import lorlara.tresos.lib2.ui.options.IViewerOptionsProvider;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import org.eclipse.swt.events.VerifyEvent;

public class ConvertibleTextWidget implements IConvertibleWidget {

    private ITextConverter m_converter;
    protected SWTTableImpl m_table;
    private AbstractTreeColumnDefinition m_column;
    private int m_type;
    private String m_id;

    public ConvertibleTextWidget(SWTTableImpl table, AbstractTreeColumnDefinition column, int type) {
        m_table = table;
        m_column = column;
        m_type = type;
        // Type 1 gets an integer converter, type 2 a float converter, and any other value the
        // pass-through converter.
        switch (type) {
        case 1: // integer
            m_converter = new IntegerTextConverter();
            break;
        case 2: // float
            m_converter = new FloatTextConverter();
            break;
        default:
            m_converter = getDefaultConverter();
        }
    }

    @Override
    public ITextConverter getConverter() {
        return m_converter;
    }

    /**
     * Replaces the converter without redrawing; refreshComponent has to be called for the cells to
     * show the new conversion.
     */
    public void setConverter(ITextConverter converter) {
        this.m_converter = converter;
    }

    public void refreshComponent() {
        // To reflect the changes in the Converter, refresh the table
        for (IDataNode row : m_table.getTreeControl().getRows()) {
            m_table.getTreeControl().refreshTable(row, m_column);
        }
    }

    public int getType() {
        return m_type;
    }

    @Override
    public void doLoadState() {
        IViewerOptionsProvider provider = m_table.getViewerOptionsProvider();
        // Without an options provider nothing is loaded, and the converter keeps its current
        // settings.
        if (provider == null) {
            return;
        }

        String prefix = getId();
        // Load addSeparator value from viewer options provider
        Boolean separator = null;
        // Keys are the prefix plus an option name; for example, table id "T", container parent "C"
        // and node "P" give "T/C/P@separator".
        if (provider.hasOptions(prefix + "separator")) {
            separator = provider.getBoolean(prefix + "separator");
        }

        Integer radix = null;
        // Load radix options provider
        if (provider.hasOptions(prefix + "radix")) {
            radix = Integer.valueOf(provider.getInteger(prefix + "radix"));
        } else { // If no options are loaded from the provider use the schema default value
            try {
                String defaultRadix =
                        ((ISchemaNode)m_column.getColumnObject())
                                .getAttributeValueAsString(IAttributeConstants.ATTR_DEFAULT_RADIX);

                if (defaultRadix != null) {
                    int parsedRadix = IntegerValues.parseRadix(defaultRadix);
                    // A result of -1 means the default radix text could not be parsed, so radix
                    // stays null.
                    if (parsedRadix != -1) {
                        radix = Integer.valueOf(parsedRadix);
                    }
                }
            } catch (InvalidOperationException ex) { // Its okay, if we have a null value. In this case
                // the default radix will be used.
            }
        }

        // A missing separator option means separators are off.
        boolean showSeparators = (separator != null) ? separator.booleanValue() : false;

        if (m_converter instanceof IntegerTextConverter) {
            // If the provided radix is incorrect, the default will be used
            int radixValue = (radix != null) ? radix.intValue() : 0;

            if (IntegerValues.isValidRadix(radixValue)) {
                ((IntegerTextConverter)m_converter).setRadix(radixValue);
            }

            ((IntegerTextConverter)m_converter).setAddSeparators(showSeparators);
        }

        // Float converters take only the separator setting; radix applies to integers alone.
        if (m_converter instanceof FloatTextConverter) {
            ((FloatTextConverter)m_converter).setAddSeparators(showSeparators);
        }
    }

    private String getId() {
        // The prefix is computed once and cached. The column object is cast to INode, and the
        // parent's name is included only when the parent is a choice or container schema node.
        if (m_id == null) {
            m_id = m_table.getId() + "/";
            INode node = (INode)m_column.getColumnObject();
            INode parent = node.getParent();
            if ((parent instanceof ChoiceSchemaNode) || (parent instanceof ContainerSchemaNode)) {
                m_id += parent.getName() + "/";
            }

            m_id += node.getName();
            m_id += "@";
        }
        return m_id;
    }

    @Override
    public void doSaveState() {
        IViewerOptionsProvider provider = m_table.getViewerOptionsProvider();
        if (provider == null) {
            return;
        }

        String prefix = getId();
        // An integer converter saves its radix and separator flag, a float converter only the
        // separator flag, and the pass-through converter saves nothing.
        if (m_converter instanceof IntegerTextConverter) {
            provider.setInteger(
                    prefix + "radix",
                    ((IntegerTextConverter)m_converter).getRadix());
            provider.setBoolean(
                    prefix + "separator",
                    ((IntegerTextConverter)m_converter).isAddSeparators());
        } else if (m_converter instanceof FloatTextConverter) {
            provider.setBoolean(
                    prefix + "separator",
                    ((FloatTextConverter)m_converter).isAddSeparators());
        }
    }

    // converter that returns the input string unchanged
    private ITextConverter getDefaultConverter() {
        // Pass-through converter: it accepts every input and returns text unchanged in both
        // directions.
        return new ITextConverter() {
            public boolean verifyValue(String value) {
                return true;
            }

            public void verifyValue(String value, VerifyEvent e) {
                e.doit = true;
            }

            @Override
            public String convertToView(String value) {
                return value;
            }

            @Override
            public String convertToData(String value) {
                return value;
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
    }

}
