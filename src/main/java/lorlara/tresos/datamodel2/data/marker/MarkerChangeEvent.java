/*
 * Node event announcing that a marker was set on or removed from a node; the flag given at
 * construction chooses which, and the event type is always HANDLES_MARKER_CHANGE. Equality and
 * hashing extend the superclass's with the marker and that flag, so events that differ in either
 * are not equal.
 */
package lorlara.tresos.datamodel2.data.marker;

import lorlara.tresos.datamodel2.data.events.AbstractNodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;

import java.util.Objects;

public class MarkerChangeEvent extends AbstractNodeEvent
{
    private INodeMarker m_marker;
    private boolean     m_setEvent;

    public MarkerChangeEvent(boolean setEvent, INodeMarker marker, INode node) {
        super(node);
        // event type of marker changes
        m_eventType = HANDLES_MARKER_CHANGE;
        m_setEvent = setEvent;
        m_marker = marker;
    }

    public INodeMarker getMarker() {
        return m_marker;
    }

    public boolean isSetEvent() {
        return m_setEvent;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((m_marker == null) ? 0 : m_marker.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (m_setEvent ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;
        MarkerChangeEvent other = (MarkerChangeEvent) obj;
        return m_setEvent == other.m_setEvent && Objects.equals(m_marker, other.m_marker);
    }

    @Override
    public String toString() {
        // With the flag false and a marker M this prints MarkerChangeEvent(remove, M).
        return getClass().getSimpleName() + "(" + (m_setEvent?"set":"remove") + ", " + m_marker + ")";
    }


}
