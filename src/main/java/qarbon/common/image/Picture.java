package qarbon.common.image;

/**
 * An image kept by an {@link ImageStore}.
 */
public interface Picture {
}
