package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.ui.IEditorSaveHandler;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.Saveable;

/**
 * Base implementation for {@link IEditorSaveHandler} for use with Eclipse.
 */
public abstract class AbstractEclipseEditorSaveHandler implements IEditorSaveHandler
{

	/** The editor part, this save handler is bound to. */
	private EclipseEditorPart m_eclipseEditorPart = null;

	public abstract Saveable getSaveable();

	public void setEditorPart(IEditorPart part)
	{
		// A part of any other type is ignored, and the previous binding stays in place.
		if (! (part instanceof EclipseEditorPart))
			return;
		this.m_eclipseEditorPart = (EclipseEditorPart) part;
	}

	/**
	 * @return The {@link EclipseEditorPart} that this save handler is bound to.
	 */
	public EclipseEditorPart getEclipseEditorPart()
	{
		return this.m_eclipseEditorPart;
	}

	/**
	 * uses {@link #m_eclipseEditorPart} if existing to fire the visible dirty property
	 */
	protected void fireCheckDirty()
	{
		EclipseEditorPart part = getEclipseEditorPart();

		// Does nothing while the handler is unbound.
		if (part != null) {
			part.fireDirtyPropertyChange();
		}
	}

	@Override
	public boolean isDisposed()
	{
		// The handler counts as disposed until it is bound to an EclipseEditorPart, and again
		// after dispose.
		return this.m_eclipseEditorPart == null;
	}

	@Override
	public void dispose()
	{
		this.m_eclipseEditorPart = null;
	}
}
