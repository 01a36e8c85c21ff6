package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.datamodel2.ui.AbstractEditorEditableGroupElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * This class implements a group. The implementation provides the layout, frame, width and
 * height of a group.
 */
public abstract class AbstractGroupImpl<C, P> extends AbstractEditorEditableGroupElement<C, P> {

   /**
    * Frame representation of a group with means to display the frame to surround
    * the children.
    */
   public static final String ATTR_FRAME_TITLE =    "TITLE";
   /**
    * Frame representation of a group with means to display the frame to surround
    * the children. The title will not be displayed (even if specified)
    */
   public static final String ATTR_FRAME_LINE =     "LINE";
   /**
    * Frame representation of a group with means to not display the frame to
    * surround the children except for optional group. In such a care the
    * representation is like a LINE type.
    */
   public static final String ATTR_FRAME_NONE =     "NONE";
   
   private int  m_layout = 0;
   private int  m_frame = 0;
   private long m_width = -1;
   private long m_height = -1;

   /**
    * Constructor.
    */
   public AbstractGroupImpl() {}
   
   public AbstractGroupImpl(String type) {
      super(type);
   }

   @Override
   public void doInit(OperationStatus status) {
      super.doInit(status);
      
      IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
      
      ISchemaNode schemaNode = getSchemaNode();
      
      // Get the layout as enum (0 = vertical, 1 = horizontal)
      String l = attribAccessor.getSchemaAttributeValueAsString(schemaNode, IAttributeConstants.ATTR_LAYOUT);
      if("VERTICAL".equals(l)) {
         m_layout = 0;
      } else if("HORIZONTAL".equals(l)) {
         m_layout = 1;
      } else {
         status.addStatus(UIOperationStatus.ATTR_GROUP_LAYOUT(l));
         // invalid -> set default
         m_layout = 0;
      }
      
      // Read before the frame so the optional adjustment below can use it.
      boolean isOptional = attribAccessor.getSchemaAttributeValueAsBoolean(schemaNode, IAttributeConstants.ATTR_OPTIONAL);
      // Get the frame (0 = none, 1 = line, 2 = title)
      String f = attribAccessor.getSchemaAttributeValueAsString(schemaNode, IAttributeConstants.ATTR_FRAME);
      if(ATTR_FRAME_NONE.equals(f)) {
         m_frame = 0;
      } else if(ATTR_FRAME_LINE.equals(f)) {
         m_frame = 1;
      } else if(ATTR_FRAME_TITLE.equals(f)) {
         m_frame = 2;
      } else {
         status.addStatus(UIOperationStatus.ATTR_GROUP_FRAME(f));
         // invalid -> set default
         m_frame = 0;
      }
      // Patch for optional
      if(isOptional && m_frame == 0) {
         // optional is mapped to LINE
         m_frame = 1;
      }

      // Get the columnWidth
      m_width = attribAccessor.getSchemaAttributeValueAsLong(schemaNode, IAttributeConstants.ATTR_COLUMN_WIDTH);

      // Get the height
      m_height = attribAccessor.getSchemaAttributeValueAsLong(schemaNode, IAttributeConstants.ATTR_HEIGHT);
   }

   /**
    * A group holds no editable value of its own, so there is nothing to cancel or commit.
    */
   @Override
   protected void doCancelEditing(OperationStatus status) {
   }

   @Override
   protected void doUpdateData(OperationStatus status) {
   }   
   
   /**
    * This method returns the vertical (0) or horizontal (1) layout.
    * @return the vertical or horizontal layout
    */
   public int getStaticLayout() {
      return m_layout;
   }
   
   /**
    * This method returns the frame type. If the frame type is the title frame (2) the
    * title will be included at the most top position. 
    * @return the frame type
    */
   public int getStaticFrame() {
      return m_frame;
   }

   /**
    * This method returns the width of the group that should be applied to the
    * vizualisation.
    * @return the width of the group
    */
   public long getWidth() {
      return m_width;
   }

   /**
    * This method returns the height of the group that should be applied to the
    * vizualisation.
    * @return the height of the group
    */
   public long getHeight() {
      return m_height;
   }
}
