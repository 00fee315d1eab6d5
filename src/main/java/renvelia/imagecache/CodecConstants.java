/*
 * Declares one string constant that implementing classes inherit.
 */
package renvelia.imagecache;

public interface CodecConstants {
    String VIEWLET_PROJECT_CODEC_NAME = "";

}
