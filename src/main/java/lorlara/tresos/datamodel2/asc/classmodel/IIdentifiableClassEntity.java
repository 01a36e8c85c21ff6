/*
 * Class entity with a short name; ClassASPathAdapter resolves short-name lookups through
 * getChildByShortName and treats a null result as no match.
 */
package lorlara.tresos.datamodel2.asc.classmodel;

import lorlara.tresos.datamodel2.data.node.classmodel.IClassEntity;

public interface IIdentifiableClassEntity extends IClassEntity {

	String getShortName();
	
	String modelGetAsPath();

	IIdentifiableClassEntity getChildByShortName(String shortName);

}
