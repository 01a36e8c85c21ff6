/*
 * Turns a template into text by splitting it into plain data and tags delimited by [! and !]. Each
 * tag becomes a block from the first registered command handler that accepts it. The blocks are
 * preprocessed and then evaluated into one buffer, which is written out unless a block set the
 * skip-file flag. generate and verify both go through process, which resets the shared per-run
 * state (context stack, macros, skip flag, status) before parsing. While blocks run they call back
 * here to push and pop contexts, define and look up macros, report messages and evaluate nested
 * code strings; evalTextWithCode runs such a nested pass and then restores the outer run's state.
 */
package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.impl.AbstractDefaultGeneratorBlock;
import lorlara.tresos.datamodel2.generator.impl.AssertCommand;
import lorlara.tresos.datamodel2.generator.impl.AutoSpacingCommand;
import lorlara.tresos.datamodel2.generator.impl.Bio;
import lorlara.tresos.datamodel2.generator.impl.BreakCommand;
import lorlara.tresos.datamodel2.generator.impl.CallCommand;
import lorlara.tresos.datamodel2.generator.impl.CodeCommand;
import lorlara.tresos.datamodel2.generator.impl.DefaultGeneratorContext;
import lorlara.tresos.datamodel2.generator.impl.ExpressionCommand;
import lorlara.tresos.datamodel2.generator.impl.ForCommand;
import lorlara.tresos.datamodel2.generator.impl.GeneratorData;
import lorlara.tresos.datamodel2.generator.impl.ICommandHandler;
import lorlara.tresos.datamodel2.generator.impl.IGeneratorBlock;
import lorlara.tresos.datamodel2.generator.impl.IfCommand;
import lorlara.tresos.datamodel2.generator.impl.IncludeCommand;
import lorlara.tresos.datamodel2.generator.impl.IndentCommand;
import lorlara.tresos.datamodel2.generator.impl.LoopCommand;
import lorlara.tresos.datamodel2.generator.impl.MacroCommand;
import lorlara.tresos.datamodel2.generator.impl.MessageCommand;
import lorlara.tresos.datamodel2.generator.impl.NewLineCommand;
import lorlara.tresos.datamodel2.generator.impl.NoCodeCommand;
import lorlara.tresos.datamodel2.generator.impl.RootCommand;
import lorlara.tresos.datamodel2.generator.impl.SkipFileCommand;
import lorlara.tresos.datamodel2.generator.impl.VarCommand;
import lorlara.tresos.datamodel2.generator.impl.WhenCommand;
import lorlara.tresos.datamodel2.generator.impl.WhiteSpaceCommand;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.ITimeConstants;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

public class DefaultGenerator implements IGenerator {
    /**
     * Names of the variables that addDateTimeVars sets on an XPathContext; they are filled with
     * empty strings when the suppressTimestamps system property is set.
     */
    public static final String VAR_DATETIME = "datetime";
    public static final String VAR_DATE = "date";
    public static final String VAR_TIME = "time";

    /**
     * Handlers in registration order; parseOpenTag asks them in this order and the first one
     * returning a block wins.
     */
    private Vector<ICommandHandler> m_commands = new Vector<ICommandHandler>();
    /**
     * Line separator handed out through getLineFeed; it is only stored here and can be replaced
     * with setLineFeed.
     */
    private String m_lf = "\r\n";

    /** flag indicating that the [!CODE!] tag should be omitted. */
    private boolean m_omitCodeTag = false;

    /**
     * Status of the current run, replaced by each process call; evaluateError adds OK messages to
     * it.
     */
    private OperationStatus m_status = null;
    /**
     * Active context; newContext pushes the old one onto m_contextStack and discardContext pops it
     * back, so the two calls must come in pairs.
     */
    private DefaultGeneratorContext m_context = null;
    private Stack<DefaultGeneratorContext> m_contextStack = new Stack<DefaultGeneratorContext>();

    /**
     * Macro name to default parameters and macro name to body blocks; addMacro fills both under
     * the same key and process clears both at the start of each run.
     */
    private HashMap<String, HashMap<String, String>> m_macroParameters = new HashMap<String, HashMap<String, String>>();
    private HashMap<String, Vector<IGeneratorBlock>> m_macroCode = new HashMap<String, Vector<IGeneratorBlock>>();

    /**
     * Resource names for which auto spacing is switched on, kept without duplicates.
     */
    private Vector<String> m_autoSpacing = new Vector<String>();
    private boolean m_skipFile = false;

    /** last time the date/time variables were set */
    private long m_lastAddDateTimeVars = 0;

    public DefaultGenerator() {
        // Registered first, so every tag is offered to the expression handler before any of the
        // keyword handlers below.
        registerCommand(new ExpressionCommand.Handler());

        registerCommand(new IfCommand.Handler());
        registerCommand(new WhenCommand.Handler());
        registerCommand(new LoopCommand.Handler());
        registerCommand(new ForCommand.Handler());
        registerCommand(new VarCommand.Handler());

        registerCommand(new MacroCommand.Handler());
        registerCommand(new CallCommand.Handler());

        registerCommand(new CodeCommand.Handler());
        registerCommand(new NoCodeCommand.Handler());
        registerCommand(new MessageCommand.Handler());
        registerCommand(new AssertCommand.Handler());
        registerCommand(new SkipFileCommand.Handler());

        registerCommand(new IncludeCommand.Handler());
        registerCommand(new BreakCommand.Handler());
        registerCommand(new IndentCommand.Handler());
        registerCommand(new WhiteSpaceCommand.Handler());
        registerCommand(new NewLineCommand.Handler());
        registerCommand(new AutoSpacingCommand.Handler());
    }

    @Override
    public final void registerCommand(ICommandHandler handler) {
        // A handler equal to one already registered is ignored, so registering twice does not
        // change the lookup order.
        if (!m_commands.contains(handler)) {
            m_commands.add(handler);
        }
    }

    @Override
    public boolean generate(IPathContext context, CryptoFile template, OutputStream os, OperationStatus status) {
        if (template == null) {
            throw new IllegalArgumentException("Missing parameter template");
        }
        if (os == null) {
            throw new IllegalArgumentException("Missing parameter os");
        }
        Bio bio = null;
        try {
            // Creating the Bio or processing can throw InvalidOperationException; its status is
            // merged into the caller's status and the method returns true.
            bio = new Bio(this, template);

            return process(context, bio, os, status);
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return true;
        } finally {
            // Both the template reader and the caller's stream are closed here, even on failure.
            Files.close(new Closeable[] {bio, os});
        }
    }

    public boolean generate(IPathContext context, CryptoFile template, Writer writer, OperationStatus status) {
        if (template == null) {
            throw new IllegalArgumentException("Missing parameter template");
        }
        if (writer == null) {
            throw new IllegalArgumentException("Missing parameter writer");
        }
        Bio bio = null;
        try {
            bio = new Bio(this, template);
            // Unlike the stream variant, the writer is not closed here; only the returned result
            // and the status report the outcome.
            return process(context, bio, writer, status);
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return true;
        }
    }

    public String evalTextWithCode(String input) throws InvalidOperationException {
        // The nested pass resolves paths against the XPath context of the currently active
        // generator context.
        IPathContext context = getContext().getXPathContext();

        Bio bio = null;
        OutputStream out = new ByteArrayOutputStream();
        // process clears the context stack, the macros and the skip flag and replaces the status
        // and the context, so everything is copied here and put back in the finally block to leave
        // the outer run untouched.
        Stack<DefaultGeneratorContext> savedStack = new Stack<DefaultGeneratorContext>();
        savedStack.addAll(m_contextStack);
        // HashMap's copy constructor copies only the map's entries, so the parameter maps and
        // block vectors themselves are shared with the saved copy.
        HashMap<String, HashMap<String, String>> savedParams = new HashMap<String, HashMap<String, String>>(m_macroParameters);
        HashMap<String, Vector<IGeneratorBlock>> savedCode = new HashMap<String, Vector<IGeneratorBlock>>(m_macroCode);
        boolean savedSkip = m_skipFile;
        OperationStatus savedStatus = m_status;
        DefaultGeneratorContext savedContext = m_context;
        try {
            bio = new Bio(this, input, "StringGenerator");

            // A fresh status isolates the nested pass, so its messages do not land in the outer
            // run's status; only failure is passed on, as an exception.
            OperationStatus status = OperationStatus.getOkStatus();

            process(context, bio, out, status);
            if (!status.isOk()) {
                // if processing fails (syntax errors etc.) an InvalidOperationException is thrown
                throw new InvalidOperationException(status);
            }
        } finally {
            Files.close(new Closeable[] {out, bio});
            m_contextStack.clear();
            m_contextStack.addAll(savedStack);
            m_macroParameters.clear();
            m_macroParameters.putAll(savedParams);
            m_macroCode.clear();
            m_macroCode.putAll(savedCode);
            m_skipFile = savedSkip;
            m_status = savedStatus;
            m_context = savedContext;
        }
        String ret = out.toString();
        // Trims one trailing line break, "\n" first and then "\r", so "abc\r\n" and "abc\n" both
        // become "abc".
        if (ret.endsWith("\n")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        if (ret.endsWith("\r")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public String evalCode(String input) throws InvalidOperationException {
        // Input that already starts with a tag is evaluated as is; otherwise it is wrapped as
        // TAG_START + '"' + input + PARAMTAG_END, so "x" becomes [!"x"!].
        if (input.startsWith(TAG_START)) {
            return evalTextWithCode(input);
        } else {
            return evalTextWithCode(TAG_START + '"' + input + PARAMTAG_END);
        }
    }

    public INode evalAndGetNode(String input) throws InvalidOperationException {
        List<INode> nodes = evalAndGetNodes(input);
        // An empty result yields null; otherwise the first node is returned.
        if (nodes.size() == 0) {
            return null;
        } else {
            return nodes.get(0);
        }
    }

    public List<INode> evalAndGetNodes(String input) throws InvalidOperationException {
        // Wraps the expression as node:path(...) and evaluates it to a path string, which is then
        // resolved against the data model of the current context node.
        input = "node:path(" + input + ')';
        String path = evalCode(input);
        if (path == null) {
            return new Vector<INode>();
        } else {
            return getContext().getContextNode().getDataModel().getNodesByPathExpression(path, 1, null);
        }
    }

    @Override
    public void verify(IPathContext context, CryptoFile template, OperationStatus status) {
        if (template == null) {
            throw new IllegalArgumentException("Missing parameter template");
        }
        Bio bio = null;
        try {
            bio = new Bio(this, template);

            // A null stream makes process skip the write step, so only parsing, preprocessing,
            // evaluation and status reporting take place.
            process(context, bio, (OutputStream) null, status);
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        } finally {
            Files.close(bio);
        }
    }

    private boolean process(IPathContext context, Bio bio, OutputStream os, OperationStatus status)
            throws IllegalArgumentException {
        // OutputStreamWriter without a charset encodes with the platform default charset; process
        // flushes the writer after writing.
        BufferedWriter writer = (os != null) ? new BufferedWriter(new OutputStreamWriter(os)) : null;
        return process(context, bio, writer, status);
    }

    private boolean process(IPathContext context, Bio bio, Writer writer, OperationStatus status)
            throws IllegalArgumentException {
        if (status == null) {
            throw new IllegalArgumentException("Missing parameter status");
        }
        if (context == null) {
            throw new IllegalArgumentException("Missing parameter context");
        }
        // Each run starts with an empty context stack, no macros and the skip flag cleared; nested
        // evaluations rely on evalTextWithCode to restore this state.
        m_contextStack.clear();
        m_macroParameters.clear();
        m_macroCode.clear();
        m_skipFile = false;

        m_status = status;
        m_context = initContext(context);
        try {
            // Every run starts with tabs set to "0"; if that fails the run ends at once and
            // reports true.
            m_context.setVariable(TABS_VARIABLE, "0");
        } catch (InvalidOperationException ioex) {
            m_status.addStatus(ioex.getStatus());
            return true;
        }
        StringBuffer buffer = new StringBuffer(1024);

        TagContents c = null;
        try {
            // The whole template is parsed at top level with no end tags, so any unmatched block
            // end shows up as an unexpected token.
            c = parseTagContent(null, bio, new String[] {});
        } catch (InvalidOperationException e) {
            m_status.addStatus(e.getStatus());
        }
        if (c != null) {
            // If parsing left a non-OK status, nothing is evaluated or written and false is
            // returned.
            if (m_status.isOk()) {
                RootCommand root = new RootCommand(this, null, bio);
                for (IGeneratorBlock block : c.blocks) {
                    root.addChild(block);
                }
                try {
                    // Iterates over a snapshot because preprocessing a block can remove siblings
                    // from the root; blocks already removed are skipped by the contains check.
                    ArrayList<IGeneratorBlock> childs = new ArrayList<IGeneratorBlock>(root.getChilds());
                    for (IGeneratorBlock block : childs) {
                        if (root.getChilds().contains(block)) {
                            preProcess(block);
                        }
                    }

                    // Each block appends to the buffer and returns the one to continue with; a
                    // RuntimeException is reported for that block and evaluation goes on with the
                    // next one.
                    for (IGeneratorBlock block : new ArrayList<IGeneratorBlock>(root.getChilds())) {
                        try {
                            buffer = block.evaluate(root, buffer, this, m_omitCodeTag);
                        } catch (RuntimeException re) {
                            AbstractDefaultGeneratorBlock.unexpectedError(block, re);
                        }
                    }
                } catch (InvalidOperationException e) {
                    m_status.addStatus(e.getStatus());
                }

                // When a block set the skip flag nothing is written and false is returned.
                if (writer != null && !m_skipFile) {
                    try {
                        writer.write(buffer.toString());
                        writer.flush();
                    } catch (IOException e) {
                        m_status.addStatus(GeneratorOperationStatus.IOEXCEPTION(bio.getResourceName(), bio
                                .getLineNumber(), e.getMessage()), e);
                    }
                }
                return !m_skipFile;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Preprocesses the block first and then its children depth-first, since a block's
     * preprocessing can change its child list.
     */
    public void preProcess(IGeneratorBlock block) throws InvalidOperationException {
        block.preProcessing();

        for (IGeneratorBlock child : new ArrayList<IGeneratorBlock>(block.getChilds())) {
            // skip deleted blocks
            if (block.getChilds().contains(child)) {
                preProcess(child);
            }
        }
    }

    @Override
    public void setLineFeed(String lf) {
        m_lf = lf;
    }

    @Override
    public String getLineFeed() {
        return m_lf;
    }

    @Override
    public void setUseCodeTag(boolean useTag) {
        // Stored inverted because process passes the omit flag straight to each block's evaluate.
        m_omitCodeTag = !useTag;
    }

    @Override
    public boolean getUseCodeTag() {
        return !m_omitCodeTag;
    }

    public void setAutoSpacing(String resourceName, boolean active) {
        // A null resource name is ignored in both directions; switching on twice adds the name
        // only once.
        if (resourceName == null) {
            return;
        }

        if (active) {
            if (!m_autoSpacing.contains(resourceName)) {
                m_autoSpacing.add(resourceName);
            }
        } else {
            m_autoSpacing.remove(resourceName);
        }
    }

    public boolean isAutoSpacingActive(String resourceName) {
        return m_autoSpacing.contains(resourceName);
    }

    /**
     * These four report methods build a status of the matching kind for the given resource, line
     * and node, and pass it to evaluateError.
     */
    public void info(String resourceName, int line, INode node, String message) throws InvalidOperationException {
        evaluateError(GeneratorOperationStatus.GENERATOR_INFO(resourceName, line, node, message));
    }

    public void warning(String resourceName, int line, INode node, String message) throws InvalidOperationException {
        evaluateError(GeneratorOperationStatus.GENERATOR_WARNING(resourceName, line, node, message));
    }

    public void error(String resourceName, int line, INode node, String message) throws InvalidOperationException {
        evaluateError(GeneratorOperationStatus.GENERATOR_ERROR(resourceName, line, node, message));
    }

    public void asert(String resourceName, int line, INode node, String message) throws InvalidOperationException {
        evaluateError(GeneratorOperationStatus.GENERATOR_ASSERT(resourceName, line, node, message));
    }

    public void message(OperationStatus status) throws InvalidOperationException {
        evaluateError(status);
    }

    private void evaluateError(OperationStatus status) throws InvalidOperationException {
        // A non-OK status aborts the current evaluation by throwing; an OK one is only recorded in
        // the run's status.
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        } else {
            m_status.addStatus(status);
        }
    }

    public DefaultGeneratorContext initContext(IPathContext pathContext) {
        DefaultGeneratorContext generatorContext = new DefaultGeneratorContext(this, pathContext);
        if (pathContext instanceof XPathContext) {
            try {
                // Resetting the timestamp forces the date/time variables to be set for every new
                // root context, whatever the previous run left.
                m_lastAddDateTimeVars = 0;
                addDateTimeVars((XPathContext) pathContext);
            } catch (InvalidOperationException e) {
            }
        }
        m_context = generatorContext;
        return generatorContext;
    }

    public DefaultGeneratorContext getContext() {
        // Every access refreshes the date/time variables (at most once per second) when the
        // context is an XPathContext.
        IPathContext pathContext = m_context.getXPathContext();
        if (pathContext instanceof XPathContext) {
            try {
                addDateTimeVars((XPathContext) pathContext);
            } catch (InvalidOperationException e) {
            }
        }
        return m_context;
    }

    public Stack<DefaultGeneratorContext> getContextStack() {
        return m_contextStack;
    }

    public DefaultGeneratorContext newContext() {
        m_contextStack.push(m_context);
        // The parent context is pushed before being replaced, so discardContext can restore it;
        // this variant returns through getContext, which also refreshes the date/time variables.
        m_context = m_context.newContext();
        return getContext();
    }

    public DefaultGeneratorContext newContext(PathPointer node) throws InvalidOperationException {
        m_contextStack.push(m_context);
        m_context = m_context.newContext(node);
        return m_context;
    }

    public DefaultGeneratorContext discardContext() {
        // Stack.pop throws EmptyStackException when there was no matching newContext call.
        m_context = m_contextStack.pop();
        return m_context;
    }

    private void addDateTimeVars(XPathContext context) throws InvalidOperationException {
        long currentTimeMillis = System.currentTimeMillis();
        // Refreshes only when more than 1000 ms have passed: with the last refresh at 5000, a call
        // at 6000 gives 5000 <= 5000 and returns, while a call at 6001 updates.
        if (currentTimeMillis - 1000 <= m_lastAddDateTimeVars) {
            // update the variables at most once per second
            return;
        }
        m_lastAddDateTimeVars = currentTimeMillis;
        Date current = new Date(currentTimeMillis);
        if (SystemProperties.getBoolean("suppressTimestamps")) {
            // if timestamps are suppressed, use empty strings instead of dates
            context.setVariable(VAR_DATE, "");
            context.setVariable(VAR_TIME, "");
            context.setVariable(VAR_DATETIME, "");
        } else {
            context.setVariable(VAR_DATE, ((SimpleDateFormat) ITimeConstants.DATE_YYYYMMDD.get()).format(current));
            context.setVariable(VAR_TIME, ((SimpleDateFormat) ITimeConstants.TIME_HHMMSS.get()).format(current));
            context.setVariable(VAR_DATETIME,
                    ((SimpleDateFormat) ITimeConstants.TIMESTAMP_YYYYMMDD_HHMMSS.get()).format(current));
        }
    }

    public OperationStatus getOperationStatus() {
        return m_status;
    }

    public void addMacro(String name, HashMap<String, String> parameters, Vector<IGeneratorBlock> blocks) {
        // A second macro with the same name replaces both the parameters and the body of the
        // first.
        m_macroParameters.put(name, parameters);
        m_macroCode.put(name, blocks);
    }

    public boolean isMacro(String name) {
        return m_macroCode.containsKey(name);
    }

    public HashMap<String, String> getMacroDefaultParameters(String name) {
        return m_macroParameters.get(name);
    }

    public Vector<IGeneratorBlock> getMacroCode(String name) {
        return m_macroCode.get(name);
    }

    public void setSkipFile(boolean skip) {
        m_skipFile = skip;
    }

    public boolean getSkipFile() {
        return m_skipFile;
    }

    public String readNextToken(Bio bio) throws InvalidOperationException {
        int startIdx = 0;

        // readToTag returns the index of the next TAG_START or -1; reaching the end of data
        // returns null, which ends parsing.
        startIdx = bio.readToTag(TAG_START, false);
        if (bio.getEOD()) {
            return null;
        }

        if (startIdx == -1) {
            // -1 is returned only, if no TAG_START is included in the rest of data.
            // beside it means/implies, that the rest of data
            // does not contain a newline any more and as a result
            // we are in the last line of file.
            // so we can safely return the rest of the data and
            // delete everything in bio.
            String data = bio.getData().toString();
            bio.delete();
            return data;
        } else if (startIdx == 0) {
            String end_tag = TAG_END;

            if (((bio.getData().length() > startIdx + QUOTE_START_LEN) && (bio.substring(startIdx, startIdx
                    + QUOTE_START_LEN).equals(QUOTE_START)))) {
                end_tag = QUOTE_END;
            }

            int endIdx = bio.readToTag(end_tag, true);
            if (endIdx == -1) {
                // message throws when the missing-token status is not OK.
                message(GeneratorOperationStatus.MISSING_TOKEN(bio.getResourceName(), bio.getLineNumber(), end_tag));
            }
            // The token includes its end tag, and exactly that much is removed from the Bio.
            String data = bio.substring(0, endIdx + end_tag.length());
            bio.delete(endIdx + end_tag.length());
            return data;
        } else {
            // data found before next token.
            // no data after found token have been read.
            // so we do not delete last token.
            String data = bio.substring(0, startIdx);
            bio.delete(startIdx);
            return data;
        }
    }

    /**
     * Collects blocks until a token starts with one of endTags, returning that token as the end
     * tag, or until the data runs out, returning a null end tag. Blocks of the current line are
     * held in lineBlocks until a new line starts, so a handler can see the blocks already read on
     * its line.
     */
    public TagContents parseTagContent(IGeneratorBlock parent, Bio bio, String[] endTags)
            throws InvalidOperationException {
        int startLine = bio.getLineNumber();
        Vector<IGeneratorBlock> blocks = new Vector<IGeneratorBlock>(5, 5);
        String token = null;
        Vector<IGeneratorBlock> lineBlocks = new Vector<IGeneratorBlock>(5, 5);
        while ((token = readNextToken(bio)) != null) {
            if (bio.queryNewLine()) {
                blocks.addAll(lineBlocks);
                lineBlocks.clear();
            }
            // A token at least as long as TAG_START that starts with it is a tag; anything else is
            // literal data.
            if ((token.length() >= TAG_START_LEN) && token.startsWith(TAG_START)) {
                // Identify Tokens and process..

                // Is it a end tag
                for (int i = 0; i < endTags.length; ++i) {
                    // End tags are matched as prefixes of the token, so a closing tag that carries
                    // extra text still matches.
                    if (token.startsWith(endTags[i])) {
                        blocks.addAll(lineBlocks);
                        if (parent != null) {
                            parent.setLastLine(bio.getLineNumber());
                        }
                        return new TagContents(token, blocks);
                    }
                }

                // Is it a quote start tag
                if (token.startsWith(QUOTE_START)) {
                    // A comment token must end with QUOTE_END and be at least as long as both
                    // markers together; it produces no block either way.
                    if ((token.length() < QUOTE_START_LEN + QU_END_LEN) || !token.endsWith(QUOTE_END)) {
                        message(GeneratorOperationStatus.OPEN_QUOTE(bio.getResourceName(), bio.getLineNumber(),
                                TAG_END));
                    }
                    continue;
                }
                // A second TAG_START after the opening one is reported; the message shows at most
                // the first 100 characters followed by "...".
                if (token.substring(TAG_START_LEN).contains(TAG_START)) {
                    String within = (token.length() < 100) ? token : (token.substring(0, 100) + "...");
                    message(GeneratorOperationStatus.NESTED_MACRO_OPENING(bio.getResourceName(),
                            bio.getLineNumber(), within));
                    continue;
                }

                // Is it a open tag
                IGeneratorBlock block = null;
                block = parseOpenTag(parent, bio, token, lineBlocks);
                if (block == null) {
                    message(GeneratorOperationStatus.UNEXPECTED_TOKEN(bio.getResourceName(), bio.getLineNumber(),
                            token));
                }
                lineBlocks.add(block);
            } else {
                // Can only be data
                lineBlocks.add(new GeneratorData(this, parent, bio, token));
            }
        }
        if (endTags.length != 0) {
            // Running out of data while end tags are expected is reported against the line where
            // this level started, naming the first expected end tag.
            message(GeneratorOperationStatus.MISSING_END_TAG(bio.getResourceName(), startLine, endTags[0]));
        }

        blocks.addAll(lineBlocks);
        if (parent != null) {
            parent.setLastLine(bio.getLineNumber());
        }
        return new TagContents(null, blocks);
    }

    private IGeneratorBlock parseOpenTag(IGeneratorBlock parent, Bio bio, String token, Vector<IGeneratorBlock> lineBlocks)
            throws InvalidOperationException {
        for (ICommandHandler handler : m_commands) {
            IGeneratorBlock block = handler.getGeneratorBlock(this, parent, bio, token, lineBlocks);
            if (block != null) {
                return block;
            }
        }
        return null;
    }

    /**
     * Synchronized on the class so concurrent callers do not race while creating the same
     * directories; an existing directory adds no status at all.
     */
    public static synchronized void mkdir(File path, OperationStatus status) {
        if (path.isDirectory()) {
            return;
        }
        if (status != null) {
            // The creation notice is added before the attempt, and a failure adds a second status;
            // with a null status both are silent.
            status.addStatus(GeneratorOperationStatus.CREATING_DIRECTORY(path));
        }
        if (!Files.mkDirs(path)) {
            if (status != null) {
                status.addStatus(GeneratorOperationStatus.FAILED_TO_CREATE_DIR(path));
            }
        }
    }

    public static class TagContents {
        /**
         * The token that ended parsing at this level, or null when the data ran out.
         */
        public String endTag;
        public Vector<IGeneratorBlock> blocks;

        public TagContents(String endTagName, Vector<IGeneratorBlock> generatorBlocks) {
            this.endTag = endTagName;
            // A null block list is replaced by an empty one, so blocks is never null.
            this.blocks = (generatorBlocks != null) ? generatorBlocks : new Vector<IGeneratorBlock>();
        }

        public void printTree() {
            for (IGeneratorBlock block : blocks) {
                if (block instanceof AbstractDefaultGeneratorBlock) {
                    ((AbstractDefaultGeneratorBlock) block).printTree();
                }
            }
        }
    }
}
