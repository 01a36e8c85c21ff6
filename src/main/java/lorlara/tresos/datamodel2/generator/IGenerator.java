/*
 * Declares the tag syntax shared by the template parser and its command handlers, plus the
 * operations a generator offers. These are registering handlers, generating or only verifying a
 * template into an operation status, and the line feed and code-tag settings.
 */
package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.generator.impl.ICommandHandler;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.OutputStream;

public interface IGenerator {
    /**
     * Comment tags run from QUOTE_START to QUOTE_END, so a !] inside them does not close them.
     */
    public static final String QUOTE_START = "[!/*";
    public static final int QUOTE_START_LEN = QUOTE_START.length();
    public static final String QUOTE_END = "*/!]";
    public static final int QU_END_LEN = QUOTE_END.length();
    public static final String LINE_QUOTE_TAG = "[!//";
    public static final String TAG_START = "[!";
    public static final int TAG_START_LEN = TAG_START.length();
    public static final String TAG_END = "!]";
    public static final int TAG_END_LEN = TAG_END.length();
    public static final String NOPARAMTAG_END = "!]";
    public static final int NOPARAMTAG_END_LEN = NOPARAMTAG_END.length();
    /**
     * End of a tag whose content is a quoted parameter; evalCode uses it to close code it wraps in
     * TAG_START plus a quote.
     */
    public static final String PARAMTAG_END = "\"!]";
    public static final int PARAMTAG_END_LEN = PARAMTAG_END.length();

    /**
     * Variable holding the current indent level; DefaultGenerator sets it to "0" at the start of
     * each run.
     */
    public static final String TABS_VARIABLE = "tabs";
    public static final String TABS_TAG = "%   ";
    public static final int TABS_TAG_LEN = TABS_TAG.length();

    public void registerCommand(ICommandHandler handler);

    public boolean generate(IPathContext context, CryptoFile template, OutputStream os, OperationStatus status);

    /**
     * Runs the template against the context without producing output, reporting problems only
     * through the status.
     */
    public void verify(IPathContext context, CryptoFile template, OperationStatus status);

    public void setLineFeed(String lf);

    public String getLineFeed();

    public void setUseCodeTag(boolean useTag);

    public boolean getUseCodeTag();
}
