package lorlara.tresos.datamodel2.data.variants;

import java.util.EnumSet;

/**
 * One call may report several collected event types at once.
 */
public interface IVariantChangeListener {
    /**
     * @param eventTypes event types collected, changes associated to these types
     *          are already present in variant structure, but some nodes might be
     *          not initialized yet.
     */
    void variantChanged( EnumSet<VariantChangeEvent.EVENT_TYPE> eventTypes);
}
