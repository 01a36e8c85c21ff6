/*
 * Provides one shared placeholder node that can be used in place of null, where most calls throw
 * InvalidNodeException. The singleton builds a private InvalidModel, makes a second InvalidNode
 * its root and attaches itself as that root's child. Only then are exceptions switched on for both
 * nodes. After that getName, getParent and getFactory throw, while getDataModel and getRevision
 * still answer normally.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.InvalidNodeException;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * This class is a dummy implementation of a Node. It can be used instead of
 * null references; most of its methods throw an {@link InvalidNodeException}.
 */
public final class InvalidNode extends RootNode implements IValueNode
{
	/**
	 * Created on the first call to get() and returned on every later call.
	 */
	private static InvalidNode	invalidNode;

	/**
	 * Bit 24. While it is set, getChilds and getChildNumber defer to RootNode; without it they
	 * always throw, whatever activateExceptions says.
	 */
	private final static int	FLAG_NO_EXCEPTION	= 1 << 24;

	/** If this flags is set the node can throw exceptions on each method call */
	private boolean				activateExceptions	= false;

	/**
	 * The model stays locked only around addChild, and the finally block unlocks it even when
	 * addChild throws. Exceptions are enabled last, so calls made during attachment get null from
	 * getName and getParent instead of an exception.
	 */
	private InvalidNode() throws InvalidOperationException
	{
		super(null, null, null, new NodeConfiguration(null, null, null, null));

		InvalidModel invalidModel = new InvalidModel();
		InvalidNode root = new InvalidNode(invalidModel);
		invalidModel.setRootNode(root);
		invalidModel.lock(true);

		try
		{
			root.addChild(this, FLAG_NO_EXCEPTION, OperationStatus.getOkStatus());
		}
		finally
		{
			invalidModel.unlock();
		}

		root.activateExceptions = true;
		this.activateExceptions = true;
	}

	/**
	 * Builds the root of the invalid model; the outer constructor switches on its exceptions once
	 * the child is attached.
	 */
	private InvalidNode(DataModel model) throws InvalidOperationException
	{
		super(null, null, null, new NodeConfiguration(null, null, null, null));
		this.m_model = model;
	}

	/**
	 * Gets an instance of an {@link InvalidNode}
	 */
	public static InvalidNode get()
	{
		try
		{
			// A failure while building the singleton is rethrown as IllegalStateException, so
			// callers never have to handle InvalidOperationException.
			return invalidNode != null ? invalidNode : (invalidNode = new InvalidNode());
		}
		catch (Exception ex)
		{
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	@Override
	public String getName()
	{
		if (activateExceptions)
		{
			throw new InvalidNodeException("Invalid Node");
		}
		return null;
	}

	@Override
	public IDataModelFactory getFactory()
	{
		if (activateExceptions)
		{
			throw new InvalidNodeException("Invalid Node");
		}
		return null;
	}

	@Override
	public DataModel getDataModel()
	{
		return this.m_model;
	}

	/**
	 * Throws on every call, even before exceptions are enabled.
	 */
	@Override
	public String getNodeType()
	{
		{
			throw new InvalidNodeException("Invalid Node");
		}
	}

	@Override
	public NodeConfiguration getNodeConfiguration()
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public long getRevision()
	{
		return super.getRevision();
	}

	@Override
	public void setParent(DataModel model, INode parent, int flags, OperationStatus status)
	{

		// Linking an InvalidNode under another InvalidNode in an InvalidModel only records the two
		// fields. Any other parent or model goes through RootNode.
		if (parent instanceof InvalidNode && model instanceof InvalidModel)
		{
			this.m_parent = parent;
			this.m_model = model;
		}
		else
		{
			super.setParent(model, parent, flags, status);
		}
	}

	@Override
	public INode getParent()
	{
		if (activateExceptions)
		{
			throw new InvalidNodeException("Invalid Node");
		}
		return null;
	}

	@Override
	public INode getChildAt(int idx, int flags) throws InvalidOperationException
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public List<INode> getChilds(int flags) throws InvalidOperationException
	{

		if ((flags & FLAG_NO_EXCEPTION) != 0)
		{
			return super.getChilds(flags);
		}
		else
		{
			throw new InvalidNodeException("Invalid Node");
		}
	}

	@Override
	public int getChildNumber(int flags) throws InvalidOperationException
	{

		if ((flags & FLAG_NO_EXCEPTION) != 0)
		{
			return super.getChildNumber(flags);
		}
		else
		{
			throw new InvalidNodeException("Invalid Node");
		}
	}

	@Override
	public INode[] getINodesByPath(String path, int flags, PathPointer.TargetModel modelToSearch) throws InvalidOperationException
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public String getValue() throws InvalidOperationException
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public String getValue(int flags) throws InvalidOperationException
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public String getDefaultValue() throws InvalidOperationException
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public boolean isDefault()
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public boolean setDefaultValue(OperationStatus status)
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public void setValue(String val, OperationStatus status)
	{
		throw new InvalidNodeException("Invalid Node");
	}

	@Override
	public void setValue(String val, int internalFlags, OperationStatus status)
	{
		throw new InvalidNodeException("Invalid Node");
	}

	/**
	 * Because this always throws, string concatenation or logging of this node throws as well.
	 */
	@Override
	public String toString()
	{
		throw new InvalidNodeException("Invalid Node");
	}

	/**
	 * The model that the node lives in
	 */
	private static final class InvalidModel extends DataModel
	{

		public InvalidModel() throws InvalidOperationException
		{
		}

		/**
		 * Lets the outer constructor install the root node directly on the model.
		 */
		public void setRootNode(RootNode root)
		{
			this.m_rootNode = root;
		}
	}

}
