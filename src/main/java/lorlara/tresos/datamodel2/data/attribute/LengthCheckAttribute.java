/*
 * Turns length tests such as "<= 8" or "> 2" into a lower and upper bound on string length, and
 * reports nodes whose trimmed value falls outside them. Each added test is parsed by
 * parseTestExpression, which narrows m_minLength and m_maxLength through setMinLength and
 * setMaxLength before the test is handed to the superclass. Bounds build up across every added
 * test. getValues reads them and returns the messages, cached per node together with the model
 * revision.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

public class LengthCheckAttribute
      extends
      AbstractTestAttribute
      implements ILengthCheckAttribute
{
   private static final String GT_EQ = ">=";
   private static final String LT_EQ = "<=";
   private static final String LT = "<";
   private static final String GT = ">";

   /**
    * -1 means no upper bound; any accepted maximum is at least 1.
    */
   private int m_maxLength = -1;
   /**
    * -1 means no lower bound; any accepted minimum is at least 0.
    */
   private int m_minLength = -1;

   public LengthCheckAttribute()
   {}

   public LengthCheckAttribute(String name)
   {
      init(name, IAttributeConstants.TYPE_LENGTH, null);
   }

   @Override
   public void addTest(AutomaticAttributeTest test) throws InvalidOperationException
   {
      OperationStatus status = OperationStatus.getOkStatus();
      // Bounds are narrowed as a side effect, so a bound set before the min/max consistency check
      // stays set even when the exception below is thrown.
      parseTestExpression(test.getTest(), status);
      if (!status.isOk())
         throw new InvalidOperationException(status);

      super.addTest(test);
   }

   @Override
   public void addTest(String test, String default_value, String suggestion)
   {
      OperationStatus status = OperationStatus.getOkStatus();
      parseTestExpression(test, status);
      // Unlike the overload above, a bad expression is only logged and the test is still stored.
      if (!status.isOk())
         ErrorLog.INSTANCE.log(status);

      super.addTest(test, default_value, suggestion);
   }

   private void parseTestExpression(String test, OperationStatus status)
   {
      try
      {
         // "<=" must be tried before "<", and ">=" before ">", because startsWith("<") also
         // matches "<=" and would then try to parse "= 8". Strict forms are shifted to inclusive
         // ones: "< 8" gives max 7 and "> 2" gives min 3.
         if (test.startsWith(LT_EQ))
            setMaxLength(Integer.parseInt(test.substring(LT_EQ.length())
                  .trim()), status);
         else if (test.startsWith(LT))
            setMaxLength(Integer
                  .parseInt(test.substring(LT.length()).trim()) - 1, status);
         else if (test.startsWith(GT_EQ))
            setMinLength(Integer.parseInt(test.substring(GT_EQ.length())
                  .trim()), status);
         else if (test.startsWith(GT))
            setMinLength(Integer
                  .parseInt(test.substring(GT.length()).trim()) + 1, status);
         else
            status.addStatus(NodeOperationStatus.INVALID_LENGTH_EXPR(test));

         // Runs after every expression, so ">= 5" followed by "<= 3" is reported when the second
         // test is added.
         if ((m_minLength != -1) && (m_maxLength != -1))
         {
            if (m_minLength > m_maxLength)
               status.addStatus(NodeOperationStatus
                     .INVALID_LENGTH_MIN_GREATER_MAX(m_minLength, m_maxLength));
         }
      }
      catch (NumberFormatException ex)
      {
         // Also reached when no number follows the operator, since parsing an empty string fails.
         status.addStatus(NodeOperationStatus
               .INVALID_LENGTH_NUMBER_VALUE(ex.getMessage()), ex);
      }
   }

   private void setMaxLength(int length, OperationStatus status)
   {
      // "< 1" yields 0 and lands here, leaving the existing bound unchanged.
      if (length < 1)
      {
         status
               .addStatus(NodeOperationStatus.INVALID_LENGTH_MAX_SMALLER_ONE(length));
         return;
      }

      // The tighter bound wins: "<= 10" then "< 6" leaves 5.
      if (m_maxLength != -1)
         m_maxLength = Math.min(length, m_maxLength);
      else
         m_maxLength = length;
   }

   private void setMinLength(int length, OperationStatus status)
   {
      if (length < 0)
      {
         status
               .addStatus(NodeOperationStatus.INVALID_LENGTH_MIN_SMALLER_ZERO(length));
         return;
      }

      // The larger minimum wins: ">= 2" then "> 4" leaves 5.
      if (m_minLength != -1)
         m_minLength = Math.max(length, m_minLength);
      else
         m_minLength = length;
   }

   public int getMinLength()
   {
      return m_minLength;
   }

   public int getMaxLength()
   {
      return m_maxLength;
   }

   @Override
   public String[] getValues(INode node) throws InvalidOperationException
   {
      String[] cv = getCachedValues(node);
      if (cv != null)
         return cv;

      DataModel model = node.getDataModel();
      // -1 marks a node that has no model.
      final long modelRevision = model != null ? model.getRevision() : -1;

      if (m_test.size() == 0)
         return setCachedValues(node, new String[0], modelRevision);

      // Without a model the empty result is not cached.
      if (model == null)
         return new String[0];

      // get value of node
      String value = node.getValue();
      // A null value counts as length 0, and surrounding whitespace is not counted.
      value = value != null ? value.trim() : ""; //$NON-NLS-1$

      List<String> result = new ArrayList<String>();

      int length = value.length();
      // Example: with min 3 and max 5, the value "ab" has length 2 and yields the range message.
      // With only one bound set, the matching one-sided message is used instead.
      if (m_minLength != -1)
      {
         if (m_maxLength != -1)
         {
            if ((length < m_minLength) || (length > m_maxLength))
               result.add(DataModel2NLS.MSG_INVALID_LENGTH_RANGE_SET(length,
                     m_minLength, m_maxLength));
         }
         else
         {
            if (length < m_minLength)
               result.add(DataModel2NLS.MSG_INVALID_LENGTH_MIN_SET(length,
                     m_minLength));
         }
      }
      else
      {
         if (m_maxLength != -1)
         {
            if (length > m_maxLength)
               result.add(DataModel2NLS.MSG_INVALID_LENGTH_MAX_SET(length,
                     m_maxLength));
         }
      }

      return setCachedValues(node, result.toArray(new String[0]), modelRevision);
   }

   @Override
   public Object clone()
   {
      // The bounds are ints and must be copied here so the clone checks the same range.
      LengthCheckAttribute o = (LengthCheckAttribute) super.clone();
      o.m_minLength = m_minLength;
      o.m_maxLength = m_maxLength;

      return o;
   }
}
