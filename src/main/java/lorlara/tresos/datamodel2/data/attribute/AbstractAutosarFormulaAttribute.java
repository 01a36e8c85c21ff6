/*
 * Stores an attribute made of formula expressions, each with an optional name, one formula text
 * and any number of named queries. It converts them to and from the generic XML tree used by the
 * XDM format. setXMLContent reads formulaExpr children into FormulaExpression objects, and
 * getXMLContent writes them back in the same shape under a root named after the attribute. clone
 * copies every expression and query into the new instance.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.AbstractXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AbstractAutosarFormulaAttribute extends AbstractGenericAttribute
    implements IAutomaticAttribute {

  private static final String FORM_EXPR_TAG = "formulaExpr";
  private static final String FORM_TAG = "formula";
  private static final String QUERY_TAG = "query"; 
  private static final String NAME_ATTR = "name";

  public static final String NAMESPACE_PREFIX = "f";
  public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/14/formulaexpr.xsd";
  
  public AbstractAutosarFormulaAttribute() {}

  public AbstractAutosarFormulaAttribute(final String name) {
    super(name);
  }
  
  /**
   * Mutable holder for one formula; queries can only be added, and getQuerys gives a read-only
   * live view of them.
   */
  public static class FormulaExpression {
    private String name;
    private String formula;
    private List<Query> querys = new ArrayList<Query>();

    public FormulaExpression(final String name, final String formula) {
      this.name = name;
      this.formula = formula;
    }

    public FormulaExpression(final String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    public String getFormula() {
      return formula;
    }

    public void setFormula(final String formula) {
      this.formula = formula;
    }
    
    /**
     * Delegates to the XML parser helper, which extracts the references that the formula text uses
     * within the given model.
     */
    public List<String> getUsedReferences(final DataModel model) {
      return AbstractXMLParser.getReferencesFromFormula(model, formula);
    }
    
    public Collection<Query> getQuerys() {
      return Collections.unmodifiableCollection(this.querys);
    }
    
    public void addQuery(final Query query) {
      this.querys.add(query);
    }

    /**
     * Copy with its own query list: the name and formula strings are shared, and each query is
     * cloned.
     */
    protected Object clone() {
      final FormulaExpression formExpr = new FormulaExpression(this.name, this.formula);
      for (final Query q : this.querys)
        formExpr.addQuery((Query) q.clone());
      return formExpr;
    }
  }

  /**
   * Name/value pair; the lookups below skip queries whose name is null.
   */
  public static class Query {
    private String name;
    private String value;

    public Query(final String name, final String value) {
      this.name = name;
      this.value = value;
    }

    public String getQueryName() {
      return this.name;
    }

    public String getValue() {
      return this.value;
    }
    
    protected Object clone() {
      final Query query = new Query(this.name, this.value);
      return query;
    }
  }
  
  /**
   * Package-visible list kept in insertion order; clone appends to the copy's own list, which
   * starts empty from this initializer.
   */
  List<FormulaExpression> formulaExpressions = new ArrayList<FormulaExpression>();
  
  public void addFormulaExpressions(final FormulaExpression formExpr) {
    formulaExpressions.add(formExpr);
  }
  
  public Collection<FormulaExpression> getFormulaExpressions() {
    return Collections.unmodifiableCollection(formulaExpressions);
  }

  /**
   * Returns the first query named queryName inside the expressions whose name equals
   * formulaExprName. formulaExprName must not be null, since equals is called on it. Several
   * expressions with that name are searched in turn, and null comes back when nothing matches.
   */
  public Query getQuery(final String formulaExprName, final String queryName) {
    for (final FormulaExpression expression : getFormulaExpressions())
      if (formulaExprName.equals(expression.getName())) {
        for (final Query query : expression.getQuerys()) {
          final String name = query.getQueryName();
          if ((name != null) && name.equals(queryName)) {
            return query;
          }
        }
      }
    return null;
  }
  
  /**
   * Searches all expressions in insertion order and returns the first query with that name, so if
   * two expressions both hold a query "x", the one from the earlier expression wins.
   */
  public Query getQuery(final String queryName) {
    for (final FormulaExpression expression : getFormulaExpressions())
      for (final Query query : expression.getQuerys()) {
        final String name = query.getQueryName();
        if ((name != null) && name.equals(queryName))
          return query;
      }
    return null;
  }

  /**
   * Only the XDM content type is accepted; any other throws. Each expression becomes a formulaExpr
   * node with an optional name attribute, a formula child when the text is set, and one query
   * child per query carrying its name.
   */
  public GenericTreeObject getXMLContent(final ContentType type, boolean ignoreValidationProblems)
      throws IllegalStateException {
    if (XDMParserFactory.CONTENT_TYPE_XDM.equalsType(type)) {
      GenericTreeObject result = new GenericTreeObject(this.getName(), null);
      for (final FormulaExpression expression : formulaExpressions) {
        
        final GenericTreeObject formExprTreeObject = new GenericTreeObject(FORM_EXPR_TAG, null);
        final String formExprName = expression.getName();
        if (formExprName != null) {
          formExprTreeObject.addAttrib(NAME_ATTR, formExprName);
        }
        if (expression.getFormula() != null) {
          final GenericTreeObject formulaTreeObject = new GenericTreeObject(FORM_TAG, expression.getFormula());
          formExprTreeObject.addChild(formulaTreeObject);
        }
        for (final Query query : expression.getQuerys()) {
          final GenericTreeObject queryTreeObject = new GenericTreeObject(QUERY_TAG, query.getValue());
          queryTreeObject.addAttrib(NAME_ATTR, query.getQueryName());
          formExprTreeObject.addChild(queryTreeObject);
        } 
        result.addChild(formExprTreeObject);
      } 
      return result;
    } 
      
    throw new IllegalStateException("Only XDM content type is supported to store formula expression attribute.");
  }

  /**
   * Adds one expression per formulaExpr child and passes over children with other names; calling
   * it again appends further expressions. Within an expression, a repeated formula element
   * overwrites the earlier text, while every query element is added. An IllegalArgumentException
   * is recorded in status instead of being thrown, and expressions added before it stay in place.
   */
  public void setXMLContent(final GenericTreeObject content, final IXMLParser parser, final OperationStatus status)
      throws IllegalStateException {
    try {
      for (final GenericTreeObject child : content.getChilds()) {
        if ((FORM_EXPR_TAG).equals(child.getName())) {
          final FormulaExpression expression = new AbstractAutosarFormulaAttribute.FormulaExpression(child.getAttributeValue(NAME_ATTR));
          for (final GenericTreeObject secondLevelChild : child.getChilds()) {
            if ((FORM_TAG).equals(secondLevelChild.getName())) {
              expression.setFormula(secondLevelChild.getValue());
            }
            if ((QUERY_TAG).equals(secondLevelChild.getName())) {
              final Query query = new AbstractAutosarFormulaAttribute.Query(secondLevelChild.getAttributeValue(NAME_ATTR), secondLevelChild.getValue());
              expression.addQuery(query);
            } 
          } 
          addFormulaExpressions(expression);
        } 
      } 
    } catch (final IllegalArgumentException ex) {
      status.addStatus(XDMOperationStatus.INVALID_ATTRIBUTE_EXCEPTION(parser.getFile(), parser.getLine(), content.getName(), content.getName(), ex.getMessage()));
    } 
  }

  @Override
  public String getNsPrefix() {
    return NAMESPACE_PREFIX;
  }

  @Override
  public String getNsURL() {
    return NAMESPACE_URL;
  }

  @Override
  public ContentType introducedWith() {
      return XDMParserFactory.CONTENT_TYPE_XDM60;
  }
  
  /**
   * super.clone builds a fresh instance whose expression list is empty; each expression is then
   * copied into it, so the two attributes share no FormulaExpression or Query objects.
   */
  @Override
  public Object clone() {
    AbstractAutosarFormulaAttribute attr = (AbstractAutosarFormulaAttribute) super.clone();
    for (final FormulaExpression formExpr : formulaExpressions) {
      final FormulaExpression clonedFormExpr = (FormulaExpression) formExpr.clone();
      attr.formulaExpressions.add(clonedFormExpr);
    }

    
    return attr;
  }
}
