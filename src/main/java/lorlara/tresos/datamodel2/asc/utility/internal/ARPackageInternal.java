/*
 * Finds and creates packages in a data model. getAll walks the top-level package list and then
 * each package's own sub-package list recursively, giving a flat read-only list that is cached per
 * model and checked against the model revision; lookups by qualified name scan this list. Creation
 * splits a slash-separated name and reuses or adds one package per segment under the sub-package
 * list of the previous one. The caches hold models weakly and lists softly, so an entry may
 * disappear and is then rebuilt.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.ARPackage;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * @internal
 */
public abstract class ARPackageInternal extends ARPackage {
	/*
	 * data model query
	 */
	private static final String XPATH_ARPACKAGES = "/" + IAutosarConstants.NAME_AUTOSAR_ROOT + "/" +
			IAutosarConstants.NAME_TOPLEVEL_PACKAGES + "/*[@type='" +
			IAutosarConstants.TYPE_AR_PACKAGE + "']";

	// direct sub-packages of a package
	private static final String SUB_PACKAGES = IAutosarConstants.NAME_TOPLEVEL_PACKAGES + "/*[@type='" +
			IAutosarConstants.TYPE_AR_PACKAGE + "']";
	
	/**
	 * Holds the model revision at which the cached list was built; if it differs from the current
	 * revision, the list is stale.
	 */
	private static WeakHashMap<DataModel, Long> s_cacheRevision = new WeakHashMap<DataModel, Long>();

	/**
	 * The garbage collector may clear the soft reference under memory pressure, and getAll then
	 * rebuilds the list.
	 */
	private static WeakHashMap<DataModel, SoftReference<List<ContainerDataNode>>> s_cacheARElements =
			new WeakHashMap<DataModel, SoftReference<List<ContainerDataNode>>>();

	/**
	 * @see ARPackage#get(DataModel, String, OperationStatus)
	 */
	public static ContainerDataNode get(DataModel model, String pkgName, OperationStatus status) {
		// A null name returns null without touching the status.
		if (pkgName == null) {
			return null;
		}
		List<ContainerDataNode> allPkgs = getAll(model, status);
		if (!status.isOk()) {
			return null;
		}
		for (ContainerDataNode pkg : allPkgs) {
			try {
				// The first package whose qualified name equals pkgName is returned; "not found"
				// also returns null, with the status unchanged.
				if (!pkgName.equals(getQualifiedName(pkg))) {
					continue;
				}
			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus());
				return null;
			}
			return pkg;
		}
		return null; // not found
	}

	/**
	 * @see ARPackage#get(DataModel, String, boolean, OperationStatus)
	 */
	public static ContainerDataNode get(DataModel model, String pkgName, boolean createOnDemand, OperationStatus status) {
		ContainerDataNode pkg = get(model, pkgName, status);
		// Creation runs only when the lookup found nothing, and create reuses any existing leading
		// packages in the path.
		if ((pkg == null) && createOnDemand) {
			return create(model, pkgName, status);
		}
		return pkg;
	}

	/**
	 * Creates a package with name pkgName.
	 */
	public static ContainerDataNode create(DataModel model, String pkgName, OperationStatus status) {
		/* create sub-packages on demand */
		INode parent = TopLevelPackagesInternal.get(model, true, status);
		if (!status.isOk()) {
			return null;
		}

		ContainerDataNode arPackage = null;
		try {
			// For "A/B/C", A is looked up or added under the top-level list, B under A's
			// sub-package list and C under B's, and C is returned.
			String[] names = pkgName.split("/");
			for (String name : names) {
				if (arPackage != null) {
					parent = TopLevelPackagesInternal.get(arPackage, true, status);
					if (!status.isOk()) {
						return null;
					}
				}
				// An existing child with this segment name is reused, so only missing segments are
				// created.
				arPackage = getPackageWithName(parent, name);
				if (arPackage == null) {
					arPackage = (ContainerDataNode) ASDataModelFactory.INSTANCE.createNode(name,
							ContainerDataNode.class, IAutosarConstants.TYPE_AR_PACKAGE);
					parent.addChild(arPackage, status);
					if (!status.isOk()) {
						return null;
					}
				}
			}
		} catch (InvalidOperationException e) {
			status.addStatus(e.getStatus());
			return null;
		}
		return arPackage;
	}

	private static ContainerDataNode getPackageWithName(INode subPackageList, String name)
			throws InvalidOperationException {
		// Only the first match is used, and a match that is not a ContainerDataNode counts as
		// absent.
		PathPointer[] nodesByPath = subPackageList.getNodesByPath(name, PathPointer.TargetModel.NO_SYSTEM);
		if (nodesByPath.length > 0) {
			INode childNode = nodesByPath[0].getNodeAsINode();
			if (childNode instanceof ContainerDataNode) {
				return (ContainerDataNode)childNode;
			}
		}
		return null;
	}

	/**
	 * Adds a new package under parentPackage's sub-package list without looking for an existing
	 * one, and treats pkgName as one name without splitting it.
	 */
	public static ContainerDataNode create(ContainerDataNode parentPackage, String pkgName, OperationStatus status) {
		ListDataNode topLevelPackagesNode = TopLevelPackagesInternal.get(parentPackage, true, status);
		if (!status.isOk()) {
			return null;
		}

		ContainerDataNode arPackage;
		try {
			arPackage = (ContainerDataNode) ASDataModelFactory.INSTANCE.createNode(pkgName,
					ContainerDataNode.class, IAutosarConstants.TYPE_AR_PACKAGE);
		} catch (InvalidOperationException e) {
			status.addStatus(e.getStatus());
			return null;
		}
		topLevelPackagesNode.addChild(arPackage, status);
		if (!status.isOk()) {
			return null;
		}
		return arPackage;
	}

	// Returns an unmodifiable list of all autosar packages, represented by [ContainerDataNode]s.
	public static List<ContainerDataNode> getAll(DataModel model, OperationStatus status) {
		if (model == null) {
			return new ArrayList<ContainerDataNode>(0);
		}
		// Locking the revision map guards both caches, so the revision check and the list lookup
		// stay consistent.
		synchronized (s_cacheRevision) {
			long revision = model.getRevision();

			// try to get cached versions
			Long cachedRev = s_cacheRevision.get(model);
			// The cached list is reused only if its revision equals the current one and the soft
			// reference has not been cleared.
			if ((cachedRev != null) && (revision == cachedRev)) {
				SoftReference<List<ContainerDataNode>> cache = s_cacheARElements.get(model);
				if (cache != null) {
					List<ContainerDataNode> list = cache.get();
					if (list != null) {
						// valid cache => return it
						return list;
					}
				}
			}

			// compute the desired view
			try {
				List<ContainerDataNode> ret = new ArrayList<ContainerDataNode>();
				for (INode node: model.getNodesByPathExpression(XPATH_ARPACKAGES, PathPointer.TargetModel.NO_SYSTEM)) {
					if (node instanceof ContainerDataNode) {
						ret.add((ContainerDataNode)node);
						// Each package is followed by all of its descendants, so the list order is
						// a depth-first pre-order.
						ret.addAll(getSubPackages(node));
					}
				}
				((ArrayList<ContainerDataNode>)ret).trimToSize();
				// The same read-only list is handed to every caller until the revision changes, so
				// callers cannot change the shared cache.
				ret = Collections.unmodifiableList(ret);

				// cache result
				s_cacheRevision.put(model, revision);
				s_cacheARElements.put(model, new SoftReference<List<ContainerDataNode>>(ret));

				return ret;
			} catch (InvalidOperationException ioex) {
				// invalidate caches
				s_cacheARElements.remove(model);
				s_cacheRevision.remove(model);
				status.addStatus(ioex.getStatus());
				return Collections.emptyList();
			}
		}
	}

	/**
	 * Recursively collects the sub-packages of pkg in depth-first pre-order, with each package
	 * placed before its own sub-packages.
	 */
	private static Collection<? extends ContainerDataNode> getSubPackages(INode pkg) throws InvalidOperationException {
		Collection<ContainerDataNode> subPackages = new ArrayList<ContainerDataNode>();
		PathPointer[] nodes = pkg.getNodesByPathExpression(SUB_PACKAGES, PathPointer.TargetModel.NO_SYSTEM);
		if (nodes != null) {
			for (PathPointer subPackagePointer : nodes) {
				INode subPackage = subPackagePointer.getNodeAsINode();
				if (subPackage instanceof ContainerDataNode) {
					subPackages.add((ContainerDataNode)subPackage);
					subPackages.addAll(getSubPackages(subPackage));
				}
			}
		}
		return subPackages;
	}

	public abstract Collection<ISchemaNode> getAllWithModuleDefs(final DataModel model);
	public abstract Collection<IDataNode> getAllWithModuleConfigs(final DataModel model);
}
