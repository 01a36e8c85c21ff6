package lorlara.tresos.datamodel2.data.node;

/**
 * Thrown by the methods of an invalid node (the null-object node {@code utility.InvalidNode}).
 */
public class InvalidNodeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so node methods can throw it without declaring it.
     */
    public InvalidNodeException(String message) {
        super(message);
    }
}
