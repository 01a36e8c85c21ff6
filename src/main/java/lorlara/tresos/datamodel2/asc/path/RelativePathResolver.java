/*
 * Turns a relative reference path found in an XML tree into an absolute path by finding the
 * reference base that applies to the reference node. Starting at the reference, it walks up
 * through the enclosing AR-PACKAGE elements. It collects each package's REFERENCE-BASE entries and
 * picks the one whose short label equals the reference's BASE attribute or, when that attribute is
 * absent, one flagged as default. That base's package reference is put in front of the relative
 * path. A package reference can itself be relative, so getPackageRef calls back into
 * resolveRelativeReference from the base's own node. Problems are added to the caller's
 * OperationStatus as errors or warnings, chosen by addErrorStatus, and several steps return null
 * once the status is not ok.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.ASPathOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLTree;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

public class RelativePathResolver {

    /**
     * Attribute on the reference element whose value selects a reference base by its SHORT-LABEL.
     */
    private static final String TAG_BASE       = "BASE";
    private static final String TAG_SHORT_NAME = "SHORT-NAME";
    /**
     * Only ancestors with this local name count as packages when walking up the tree.
     */
    private static final String TAG_AR_PACKAGE = "AR-PACKAGE";

    private RelativePathResolver() {

    }

    /**
     * Example: relativePath "Sub/Elem" whose applicable base has package ref "/A/B" gives
     * "/A/B/Sub/Elem". It returns null when no base is found or the status is not ok after the
     * base lookup or package-ref step.
     */
    public static String resolveRelativeReference(final IXMLTree reference,
            String relativePath, final boolean addErrorStatus,
            final OperationStatus status) {
        // Null or empty input is returned as it is, without touching the status.
        if ((relativePath == null) || relativePath.isEmpty()) {
            return relativePath;
        }

        // A path that already starts with "/" counts as absolute and needs no base.
        if (relativePath.startsWith("/")) {
            return relativePath;
        }

        // A non-null result means the path carries a type prefix, which is set aside here and put
        // back on the resolved path.
        String pathPointerPrefix = PathPointer.getType(relativePath, null);

        if (pathPointerPrefix != null) {
            String plainPath = PathPointer.getWithoutType(relativePath);
            // A typed path whose plain part is already absolute is returned whole, prefix
            // included.
            if (plainPath.startsWith("/")) {
                return relativePath;
            }
            relativePath = plainPath;
        }

        ReferenceBase referenceBase = getReferenceBase(reference,
                addErrorStatus, status);

        if (!status.isOk() || (referenceBase == null)) {
            return null;
        }

        String packageRef = referenceBase.getPackageRef(addErrorStatus, status);

        if (!status.isOk() || (packageRef == null)) {
            return null;
        }

        if (referenceBase.isGlobal()) {
            // A global reference base is reported, but the path is still
            // resolved against its package.
            status.addStatus(ASPathOperationStatus
                    .GLOBAL_REFERENCES_NOT_ALLOWED(
                            referenceBase.getXMLNode().getFileAndLineInfo()));
        }

        // The package ref has no trailing slash in the example above, so one is inserted between
        // it and the relative path.
        packageRef += "/" + relativePath;

        if (pathPointerPrefix != null) {
            packageRef = pathPointerPrefix + packageRef;
        }

        return packageRef;
    }

    /**
     * Wraps one AR-PACKAGE element. A new wrapper is created on every lookup, so it holds no state
     * beyond the node.
     */
    private static class Package {

        private IXMLTree m_xmlNode;

        public Package(final IXMLTree xmlNode) {
            m_xmlNode  = xmlNode;
        }

        /**
         * Takes the NAME attribute first, then the content of the first SHORT-NAME child. If
         * neither exists, it records an error or warning and returns null.
         */
        public String getShortName(final boolean addErrorStatus,
                final OperationStatus status) {

            String name = m_xmlNode.getXMLAttribute("NAME");
            if (name != null) {
                return name;
            }

            for (IXMLTree child : m_xmlNode.getXmlNodeChilds()) {
                if (TAG_SHORT_NAME.equals(child.getLocalName())) {
                    return child.getXMLContent();
                }
            }

            if (addErrorStatus) {
                status.addStatus(ASPathOperationStatus.
                        CANNOT_GET_SHORT_NAME_ERROR(
                        m_xmlNode.getFileAndLineInfo()));
            } else {
                status.addStatus(ASPathOperationStatus.
                        CANNOT_GET_SHORT_NAME_WARNING(
                        m_xmlNode.getFileAndLineInfo()));
            }

            return null;
        }

        /**
         * Returns the short-name path of this package.
         *
         * @param addErrorStatus
         *            Add error status to status if true other wise an warning.
         * @param status
         *            Operation status
         *
         * @return The short-name path
         */
        public String getShortNamePath(final boolean addErrorStatus,
                final OperationStatus status) {
            // Recursion builds the path from the outermost package inward. Example: package B
            // nested in package A yields "/A/B". Elements that are not packages between them are
            // skipped because getParent walks up through getNextPackage.
            Package parent = getParent();
            if (parent != null) {
                return parent.getShortNamePath(addErrorStatus, status) + "/" +
                        getShortName(addErrorStatus, status);
            } else {
                return "/" + getShortName(addErrorStatus, status);
            }
        }

        /**
         * This method returns the first AR-PACKAGE which is the parent of this
         * package.
         *
         * @return The parent package or null if there is none.
         */
        public Package getParent() {
            return getNextPackage(m_xmlNode);
        }

        /**
         * Gathers REFERENCE-BASE elements under every REFERENCE-BASES child, in document order.
         * Other children are ignored. It returns null instead of a partial list when the status is
         * not ok after adding a base.
         */
        private List<ReferenceBase> getReferenceBases(
                final boolean addErrorStatus, final OperationStatus status) {
            List<ReferenceBase> refBases = new ArrayList<ReferenceBase>();
            for (IXMLTree child : m_xmlNode.getXmlNodeChilds()) {
                if (!ReferenceBase.TAG_REFERENCE_BASES.equals(child.getLocalName())) {
                    continue;
                }

                for (IXMLTree childsChild : child.getXmlNodeChilds()) {
                    if (!ReferenceBase.TAG_REFERENCE_BASE.equals(childsChild.getLocalName())) {
                        continue;
                    }
                    refBases.add(new ReferenceBase(childsChild, this,
                            addErrorStatus, status));
                    if (!status.isOk()) {
                        return null;
                    }
                }
            }
            return refBases;
        }

        public IXMLTree getNode() {
            return m_xmlNode;
        }
    }

    /**
     * Searches outward from the nearest enclosing package, and the first match wins, so an inner
     * package's base hides an outer base with the same label. With BASE set, default flags are
     * ignored. Without BASE, labels are ignored and the first default base is taken.
     */
    private static ReferenceBase getReferenceBase(
            final IXMLTree reference, final boolean addErrorStatus,
            final OperationStatus status) {
        String base = reference.getXMLAttribute(TAG_BASE);

        for (Package pkg = getNextPackage(reference); pkg != null;
                pkg = pkg.getParent()) {
            List<ReferenceBase> referenceBases = pkg.getReferenceBases(
                    addErrorStatus, status);
            // A null list is only returned together with a status that is not ok, so this check
            // also keeps the loop below from iterating null.
            if (!status.isOk()) {
                return null;
            }

            for (ReferenceBase refBase : referenceBases) {
                if (base != null) {
                    if (base.equals(refBase.getShortLabel())) {
                        return refBase;
                    }
                } else if (refBase.isDefault()) {
                    return refBase;
                }
            }
        }

        // Reached when no package on the chain has a matching base, including when the reference
        // has no enclosing AR-PACKAGE at all.
        if (addErrorStatus) {
            status.addStatus(
                    ASPathOperationStatus.
                    CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR(
                            reference.getXMLContent(),
                            reference.getFileAndLineInfo()));
        } else {
            status.addStatus(
                    ASPathOperationStatus.
                    CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING(
                            reference.getXMLContent(),
                            reference.getFileAndLineInfo()));
        }

        return null;
    }

    /**
     * Looks at the parent first, never at the node itself, so calling it on a package node yields
     * the enclosing package rather than the same one. It returns null at the root.
     */
    private static Package getNextPackage(final IXMLTree xmlNode) {
        IXMLTree parent = xmlNode.getXMLParent();
        if (parent == null) {
            return null;
        }

        if (TAG_AR_PACKAGE.equals(parent.getLocalName())) {
            return new Package(parent);
        }

        return getNextPackage(parent);
    }

    /**
     * Holds the settings of one REFERENCE-BASE element, read once when it is constructed.
     */
    private static class ReferenceBase {

        public static final String TAG_REFERENCE_BASE       = "REFERENCE-BASE";
        public static final String TAG_REFERENCE_BASES      = "REFERENCE-BASES";
        public static final String TAG_SHORT_LABEL          = "SHORT-LABEL";
        public static final String TAG_IS_DEFAULT           = "IS-DEFAULT";
        public static final String TAG_IS_GLOBAL            = "IS-GLOBAL";
        public static final String TAG_PACKAGE_REF          = "PACKAGE-REF";
        public static final String TAG_BASE_IS_THIS_PACKAGE =
                "BASE-IS-THIS-PACKAGE";

        private Package m_pkg;

        /**
         * Stays null when the element has no SHORT-LABEL child. Such a base can then only be
         * chosen as a default.
         */
        private String m_shortLabel;
        private String m_packageRef         = null;
        private boolean m_isDefault         = false;
        private boolean m_isGlobal          = false;
        private boolean m_baseIsThisPackage = false;

        private final IXMLTree m_refBase;

        /**
         * Child elements are read in order, so a repeated tag overwrites the earlier value.
         * Unknown tags are ignored. The three flags become true only for text that
         * Boolean.parseBoolean accepts, which is "true" in any case, and false for anything else,
         * empty text included.
         */
        public ReferenceBase(final IXMLTree referenceBase, final Package pkg,
                final boolean addErrorStatus, final OperationStatus status) {

            m_pkg       = pkg;
            m_refBase   = referenceBase;

            for (IXMLTree child : referenceBase.getXmlNodeChilds()) {
                String tag      = child.getLocalName();
                String content  = child.getXMLContent();

                if (TAG_SHORT_LABEL.equals(tag)) {
                    m_shortLabel = content;
                } else if (TAG_IS_DEFAULT.equals(tag)) {
                    if (content == null || content.isEmpty()) {
                        m_isDefault = false;
                    } else {
                        m_isDefault = Boolean.parseBoolean(content);
                    }
                } else if (TAG_PACKAGE_REF.equals(tag)) {
                    m_packageRef = content;
                } else if (TAG_BASE_IS_THIS_PACKAGE.equals(tag)) {
                    if (content == null || content.isEmpty()) {
                        m_baseIsThisPackage = false;
                    } else {
                        m_baseIsThisPackage = Boolean.parseBoolean(content);
                    }
                } else if (TAG_IS_GLOBAL.equals(tag)) {
                    if (content == null || content.isEmpty()) {
                        m_isGlobal = false;
                    } else {
                        m_isGlobal = Boolean.parseBoolean(content);
                    }
                }
            }

        }

        public Package getPackage() {
            return m_pkg;
        }

        public IXMLTree getXMLNode() {
            return m_refBase;
        }

        public String getShortLabel() {
            return m_shortLabel;
        }

        /**
         * @param addErrorStatus
         *            Adds error status if true otherwise a warning.
         * @param status
         *            Operation status.
         * @return Package ref (resolved) or null if it isn't set. And status is
         *         ok.
         */
        public String getPackageRef(final boolean addErrorStatus,
                final OperationStatus status) {
            // Three cases: a non-empty PACKAGE-REF is resolved and possibly checked, a missing one
            // falls back to the owning package when BASE-IS-THIS-PACKAGE is set, and otherwise the
            // missing ref is reported.
            if (m_packageRef != null && m_packageRef.length() != 0) {
                // A relative PACKAGE-REF is resolved from the REFERENCE-BASE node itself, so the
                // bases visible from that node apply. This can recurse through further reference
                // bases.
                String resolvedPackageRef = resolveRelativeReference(
                        m_refBase, m_packageRef, addErrorStatus, status);
                if (!status.isOk()) {
                    return null;
                }

                // With BASE-IS-THIS-PACKAGE set, the resolved ref must equal the owning package's
                // short-name path. Example: a base inside package B in A must resolve to "/A/B",
                // and anything else is reported and gives null.
                if (isBaseIsThisPackage()) {
                    if (resolvedPackageRef.equals(getPackage().
                            getShortNamePath(addErrorStatus, status))) {
                        return resolvedPackageRef;
                    }

                    if (addErrorStatus) {
                        status.addStatus(ASPathOperationStatus.
                                REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR(
                                        m_shortLabel,
                                        getPackage().getShortNamePath(
                                                addErrorStatus, status),
                                        getPackage().getNode().
                                            getFileAndLineInfo()));
                    } else {
                        status.addStatus(ASPathOperationStatus.
                                REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING(
                                        m_shortLabel,
                                        getPackage().getShortNamePath(
                                                addErrorStatus, status),
                                        getPackage().getNode().
                                            getFileAndLineInfo()));
                    }

                    return null;
                }
                return resolvedPackageRef;
            }
            // With no PACKAGE-REF given, the flag alone makes the owning package the base.
            if (isBaseIsThisPackage()) {
                return getPackage().getShortNamePath(
                        addErrorStatus, status);
            }
            // Neither a package ref nor the flag is set, so the base cannot supply a package and
            // the caller gets null.
            if (addErrorStatus) {
                status.addStatus(
                        ASPathOperationStatus
                                .REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR(
                                        m_shortLabel,
                                        getPackage()
                                                .getShortNamePath(
                                                        addErrorStatus, status),
                                        getPackage().getNode()
                                                .getFileAndLineInfo()));
            } else {
                status.addStatus(
                        ASPathOperationStatus
                                .REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING(
                                        m_shortLabel, getPackage()
                                                .getShortNamePath(
                                                        addErrorStatus, status),
                                        getPackage().getNode()
                                                .getFileAndLineInfo()));
            }

            return null;
        }

        public boolean isDefault() {
            return m_isDefault;
        }

        public boolean isGlobal() {
            return m_isGlobal;
        }

        public boolean isBaseIsThisPackage() {
            return m_baseIsThisPackage;
        }

        /**
         * Shows "baseIsThisPackage" whenever no PACKAGE-REF was read, whatever the flag's actual
         * value.
         */
        public String toString() {
            return m_shortLabel + ": " + (m_packageRef != null ?
                    m_packageRef : "baseIsThisPackage");
        }
    }

}
