/*
 * Declares an empty ExtendImageDecoderResponser type with no members.
 */
package io.flutter.embedding.engine.extend_image_decoder;

public class ExtendImageDecoderResponser {
}
