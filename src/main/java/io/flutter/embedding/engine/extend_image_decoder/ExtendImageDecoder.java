package io.flutter.embedding.engine.extend_image_decoder;

public class ExtendImageDecoder {
    public Object e;

    public Object WCGTranslateColorSpace(int p0) {
        return null;
    }

    public Object WCGTranslateColorType(int p0) {
        return null;
    }
}
