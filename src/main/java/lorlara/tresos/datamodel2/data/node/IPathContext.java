package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.List;

/** An IPathContext is a persistent uri evaluation context that can be
 * used to get a PathPointer, String or Object by relative uri
 */
public interface IPathContext {
  /**
   * Builds a pointer from a root node, a context object and a type.
   */
  public PathPointer createPointer(final INode root, final Object context, final int type);

  public PathPointer createPointer(PathPointer refPointer);

  // Other context, to allow "/SchemaBase" as uri prefix
  public IPathContext newRelativePathContext(PathPointer basePointer)
  throws InvalidOperationException ;

  /**
   * Like newRelativePathContext, but paths resolve from the absolute base.
   */
  public IPathContext newAbsolutePathContext(PathPointer basePointer)
  throws InvalidOperationException ;

  public PathPointer getContextPointer() throws InvalidOperationException;

  public String asPath() throws InvalidOperationException;

  /**
   * Steps through the parts of a path without resolving them.
   */
  public Iterator<String> iteratePath(String path)
  throws InvalidOperationException;

  public Object getValue(String path) throws InvalidOperationException;

  /**
   * The typed overloads convert the result to targetClass.
   */
  public <T> T getValue (String path, Class<T> targetClass)
  throws InvalidOperationException;

  public Object getValue (PathPointer pointer) throws InvalidOperationException;

  public <T> T getValue (PathPointer pointer, Class<T> targetClass)
  throws InvalidOperationException;

  /**
   * For a single target. getPointers returns every match.
   */
  public PathPointer getPointer(String path)
  throws InvalidOperationException;

  public Iterator<Object> iterate(String path)
  throws InvalidOperationException;

  public List<PathPointer> getPointers(String path)
  throws InvalidOperationException;
}
