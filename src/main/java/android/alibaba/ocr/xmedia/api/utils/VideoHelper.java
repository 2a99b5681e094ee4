/*
 * Rotates YUV420 semi-planar frames (a full Y plane, then interleaved chroma rows at half height)
 * by 90 degrees into a caller-supplied output array. Both methods expect the output array to hold
 * width*height*3/2 bytes, and each writes the rotated Y plane first and then the chroma pairs.
 */
package android.alibaba.ocr.xmedia.api.utils;

public class VideoHelper {
    public static void rotateYUV420SPAntiClockwiseDegree90(byte[] data, byte[] bRotate, int imageWidth, int imageHeight) {
        int position = 0;
        // rotate y
        for (int i = 0; i < imageWidth; i++) {
            for (int j = imageHeight - 1; j >= 0; j--) {
                // Each source column is read bottom to top and becomes one output row, so a 2x2
                // luma "a b / c d" comes out as "c a / d b".
                bRotate[position++] = data[j * imageWidth + i];
            }
        }

        int uvSize = imageWidth * imageHeight;
        // u, v are written backwards from the end of the buffer
        position = uvSize * 3 / 2 - 1;
        int uvHeight = imageHeight >> 1; // uvHeight = height / 2
        // rotate u, v
        for (int i = imageWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < uvHeight; j++) {
                int rowStart = j * imageWidth + uvSize;
                // Counting down while writing the second byte of a pair first keeps every chroma
                // pair in its source order.
                bRotate[position--] = data[rowStart + i];
                bRotate[position--] = data[rowStart + (i - 1)];
            }
        }
    }

    public static void rotateYUV420SPClockwiseDegree90(byte[] data, byte[] bRotate, int imageWidth, int imageHeight) {
        int i = 0;
        int ySize = 0;
        int uvHeight = 0;
        // When both sizes are zero the values stay zero and neither loop runs.
        if (imageWidth != 0 || imageHeight != 0) {
            ySize = imageWidth * imageHeight;
            uvHeight = imageHeight >> 1;
        }

        // Rotate the Y luma
        int position = 0;
        for (i = 0; i < imageWidth; i++) {
            int nPos = imageWidth - 1;
            for (int y = 0; y < imageHeight; y++) {
                // Each source column, starting from the rightmost, is read top to bottom, so "a b
                // / c d" comes out as "b d / a c".
                bRotate[position] = data[nPos - i];
                position++;
                nPos += imageWidth;
            }
        }
        // Rotate the U and V color components
        for (i = 0; i < imageWidth; i += 2) {
            int nPos = ySize + imageWidth - 1;
            for (int y = 0; y < uvHeight; y++) {
                // Chroma pairs are taken from the right end of each row moving left, with both
                // bytes kept in their source order.
                bRotate[position] = data[nPos - i - 1];
                bRotate[position + 1] = data[nPos - i];
                position += 2;
                nPos += imageWidth;
            }
        }
    }
}
