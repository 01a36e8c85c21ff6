package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/** This node has a String value, maybe empty */
public interface IValueNode extends INode {
  /**
   * Same as the flags overload with no flags.
   */
  public void setValue(String value, OperationStatus status);

  /**
   * 
   * @param value
   *          if value is null, then the default (if any) is used
   * @param flags
   *          FL_SY_NO_ADD_REM_WARN: do not generate warning for default value
   */
  public void setValue(String value, int flags, OperationStatus status);

  /**
   * Can throw InvalidOperationException.
   */
  public String getDefaultValue() throws InvalidOperationException;

  /**
   * True when the node currently holds its default value.
   */
  public boolean isDefault();
  
  /**
   * 
   * @return true if the default is set, false if there is no default defined in the schema
   */
  public boolean setDefaultValue(OperationStatus status);
}
