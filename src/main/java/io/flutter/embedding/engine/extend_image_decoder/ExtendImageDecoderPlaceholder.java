/*
 * Declares an empty final class with no fields or methods.
 */
package io.flutter.embedding.engine.extend_image_decoder;

public final class ExtendImageDecoderPlaceholder {
}
