/*
 * Base for generators that build a data model with an AUTOSAR root node, set up XPath contexts
 * over it and write template output to files. Loading the class registers the "as" XPath function
 * class before any subclass creates a context. setupModel must run before getModel or
 * getAutosarRoot return anything but null. getXPathContext builds a context whose variables come
 * from a map, and generateFile or verifyFile run an IGenerator against a template in that context.
 * Messages go to two replaceable static print streams shared by all instances, and problems are
 * recorded in the OperationStatus passed in.
 */
package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.path.XPathASPathFunction;
import lorlara.tresos.datamodel2.asc.utility.internal.AutosarNodeInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.generated.operationstatus.CryptoOperationStatus;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.OperationStatusPrinter;
import lorlara.tresos.lib2.util.SystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;

/**
 * Utility class to be used by generator classes as super class
 */
public abstract class AbstractECUCGeneratorBase implements IGeneratorConstants
{
  /**
   * These are declared before the static block, so both streams are already set when printErrors
   * runs during class loading. Setting the info stream to null silences doInfoOutput and
   * doWarningOutput, and setting the error stream to null silences doErrorOutput.
   */
  private static PrintStream s_infoOut = System.out;
  private static PrintStream s_errorOut = System.err;

  static
  {
    try
    {
      // A failed registration is printed rather than thrown, so class loading still succeeds.
      XPathContext.registerFunctionClass("as", XPathASPathFunction.class);
    } catch (InvalidOperationException ioex)
    {
      printErrors(ioex.getStatus());
    }

  }

  protected IDataModelFactory m_dataModelFactory = ASDataModelFactory.INSTANCE;

  protected DataModel m_model;
  protected IDataNode m_autosarRoot = null;
  private int m_mode = 0;

  /**
   * Replaces any previous model and root, so references that callers obtained earlier still point
   * at the old ones.
   */
  protected void setupModel(OperationStatus status)
  {
    try
    {
      m_model = new DataModel();
      m_autosarRoot = AutosarNodeInternal.get(m_model, true, status);
    } catch (InvalidOperationException e)
    {
      // The checked failure becomes an unchecked IllegalStateException, so the given status gets
      // no entry for it.
      throw new IllegalStateException("Cannot createDataModel " + e.getMessage(), e);
    }

  }

  public DataModel getModel()
  {
    return m_model;
  }

  public IDataNode getAutosarRoot()
  {
    return m_autosarRoot;
  }

  protected void setMode(int mode)
  {
    m_mode = mode;
  }

  public int getMode()
  {
    return m_mode;
  }

  /**
   * @return a File referring to the output path of the model
   */
  public abstract File getOutputPath();

  protected static void printErrors(final OperationStatus status)
  {
    OperationStatusPrinter.printErrors(status, 7, s_errorOut, s_infoOut);
  }

  /**
   * Walks the tree depth-first and adds two spaces per level: the root at "", its children at "
   * ", grandchildren at "    ". force is true, so the tree prints even when the info property is
   * false.
   */
  protected void printTree(final INode node, final String spaces)
  {
    doInfoOutput(spaces + node.toString(), true);
    for (final INode child : node.getChilds())
    {
      printTree(child, spaces + "  ");
    }
  }

  protected static void doInfoOutput(final String message, final boolean force)
  {
    // Prints when forced or when the system property info reads true, with true passed as the
    // fallback.
    if (s_infoOut != null && (force || SystemProperties.getBoolean("info", true)))
    {
      s_infoOut.println(message);
    }
  }

  /**
   * Warnings share the info stream but are gated by the warning property instead, and they cannot
   * be forced.
   */
  protected static void doWarningOutput(final String message)
  {
    if (s_infoOut != null && SystemProperties.getBoolean("warning", true))
    {
      s_infoOut.println(message);
    }
  }

  /**
   * Errors have no property switch; only a null stream suppresses them.
   */
  protected static void doErrorOutput(final String message)
  {
    if (s_errorOut != null)
    {
      s_errorOut.println(message);
    }
  }

  public static void setInfoOutputStream(final PrintStream stream)
  {
    s_infoOut = stream;
  }

  public static void setErrorOutputStream(final PrintStream stream)
  {
    s_errorOut = stream;
  }

  public static PrintStream getErrorOutputStream()
  {
    return s_errorOut;
  }

  public static PrintStream getInfoOutputStream()
  {
    return s_infoOut;
  }

  /**
   * Returns true only when the generator reports no problem, returns true itself, and its output
   * is written to outputFile.
   */
  public static boolean generateFile(final IGenerator generator, final XPathContext context,
      final CryptoFile template, final File outputFile, final OperationStatus status)
  {
    ByteArrayOutputStream outBuffer = null;
    FileOutputStream stream = null;
    boolean result = true;

    try
    {
      // Output is collected in memory first, so when generation fails the output file is never
      // opened.
      outBuffer = new ByteArrayOutputStream();
      // A separate status keeps the generator's own problems apart, so they can be inspected
      // before merging into the caller's status.
      final OperationStatus generatorStatus = OperationStatus.getOkStatus();
      result = generator.generate(context, template, outBuffer, generatorStatus);

      if (!generatorStatus.isOk())
      {
        // a crypto error means the template could not be unlocked
        for (final OperationStatus error : generatorStatus.getErrors())
        {
          // The first crypto error found adds a single INVALID_LICENSE entry, and the generator's
          // sub-statuses are not merged.
          if (error instanceof CryptoOperationStatus)
          {
            status.addStatus(GeneratorOperationStatus.INVALID_LICENSE(error.getErrorMessage(true)));
            return false;
          }
        }

        status.addSubStati(generatorStatus);
        status.addStatus(GeneratorOperationStatus.FAILED_TO_GENERATE(template.toString()));

        return false;
      } else
      {
        status.addSubStati(generatorStatus);

        // If the generator returns false without reporting a problem, nothing is written and false
        // is returned with no entry added.
        if (result)
        {
          final File path = outputFile.getParentFile();

          DefaultGenerator.mkdir(path, status);

          // Checks the caller's whole status, so an error already in it before this call, or one
          // added by mkdir, also stops the write.
          if (status.isOk())
          {
            try
            {
              stream = new FileOutputStream(outputFile);
              stream.write(outBuffer.toByteArray());
            } catch (final IOException e)
            {
              status.addStatus(GeneratorOperationStatus.FAILED_TO_WRITE_FILE(outputFile), e);
              result = false;
            }
          } else
          {
            result = false;
          }
        }
      }
    } finally
    {
      // Runs on every path, including the early returns.
      Files.close(new Closeable[] { stream, outBuffer });
    }

    return result;
  }

  /**
   * The generator reports straight into the caller's status, so an error present before this call
   * also triggers ERRORS_DURING_VERIFY.
   */
  public static void verifyFile(final IGenerator generator, final XPathContext context, final CryptoFile template, final OperationStatus status)
  {
    generator.verify(context, template, status);

    if (!status.isOk())
    {
      status.addStatus(GeneratorOperationStatus.ERRORS_DURING_VERIFY(template.toString()));

      return;
    }
  }

  /**
   * Returns null and fills status on InvalidOperationException. A missing context or an unknown
   * configClass name throws unchecked instead.
   */
  public static XPathContext getXPathContext(DataModel model, INode node, final CryptoFile codeTemplate, Map<String, String> variables,
    final OperationStatus status)
  {
    XPathContext context = null;

    try
    {
      String config = variables.get("configClass");
      // Uses PostBuild when the map has no configClass entry. valueOf needs an exact enum constant
      // name; anything else throws IllegalArgumentException, which is not caught here.
      ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.ConfigClass.valueOf(config != null ? config : ImplConfigClassAttribute.ConfigClass.PostBuild.toString());
      // The config class's node flag is OR-ed with 1 to form the required flags handed to the
      // pointer.
      int reqFlags = 1 | (ImplConfigClassAttribute.ConfigClass.getNodeFlagForContext(configClass));
      XPathPointer pointer = new XPathPointer(model.getRootNode(), node, reqFlags, null);
      context = (XPathContext) ASDataModelFactory.INSTANCE.createPathContext("XPath", pointer);
      if (context == null)
      {
        throw new RuntimeException("Missing context");
      }
    } catch (InvalidOperationException e)
    {
      status.addStatus(GeneratorOperationStatus.FAILED_TO_INITIALIZE_GENERATOR(codeTemplate
          .toString()));
      status.addStatus(e.getStatus());
      return null;
    }
    try
    {
      // The template variable is set first from the template's file name; the map entries follow,
      // including configClass itself.
      context.setVariable("template", codeTemplate.getFileName());

      for (String varName : variables.keySet())
      {
        String varValue = variables.get(varName);
        // Null values are skipped, so a key mapped to null sets no variable.
        if (varValue != null)
        {
          context.setVariable(varName, varValue);
        }
      }
      return context;
    } catch (InvalidOperationException ioex)
    {
      status.addStatus(ioex.getStatus());
      return null;
    }
  }

  /**
   * Entry point each subclass implements, given the args array and a status to fill.
   */
  public abstract void run(String args[], final OperationStatus status);
}
