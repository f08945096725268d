/*
 * Decodes an ImageDecoder source into a resource, setting up the decoder when the image header has
 * been read. decode reads the format, scale strategy, hardware and color space options, then
 * passes a header listener to the subclass's decodeSource, which runs the decode. The listener
 * chooses the allocator, memory policy, target size and target color space from those options and
 * the header size.
 */
package pelrotix;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import bitmapscaling.BitmapDownsampler;
import bitmapscaling.HardwareBitmapState;
import bitmapscaling.ScaleStrategy;

import imageengine.DecodedResource;

import imageload.BitmapFormat;
import imageload.ColorSpacePreference;
import imageload.DecodeOption;
import imageload.DecodeOptions;
import imageload.SourceDecoder;

import java.io.IOException;

/**
 * ImageDecoder is only available from API 28, which the annotation requires.
 */
@RequiresApi(api = 28)
public abstract class ImageSourceDecoder<T> implements SourceDecoder<ImageDecoder.Source, T> {
    /**
     * Asks this shared state whether hardware bitmaps may be used at the requested size.
     */
    final HardwareBitmapState hardwareBitmapState = HardwareBitmapState.getInstance();

    @Override
    @Nullable
    public final DecodedResource<T> decode(@NonNull ImageDecoder.Source source, int requestedWidth,
            int requestedHeight, @NonNull DecodeOptions options) throws IOException {
        BitmapFormat decodeFormat = options.get(BitmapDownsampler.DECODE_FORMAT);
        ScaleStrategy strategy = options.get(ScaleStrategy.OPTION);
        DecodeOption<Boolean> allowHardwareOption = BitmapDownsampler.ALLOW_HARDWARE_CONFIG;
        // A missing allow-hardware option counts as false.
        boolean allowHardwareConfig = options.get(allowHardwareOption) != null
                && options.get(allowHardwareOption).booleanValue();
        ColorSpacePreference preferredColorSpace = options.get(BitmapDownsampler.PREFERRED_COLOR_SPACE);
        // The listener captures the option values read above, so they are fixed for this decode.
        return decodeSource(source, requestedWidth, requestedHeight, new ImageDecoder.OnHeaderDecodedListener() {
            @SuppressLint("Override")
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info,
                    ImageDecoder.Source headerSource) {
                HardwareBitmapState state = ImageSourceDecoder.this.hardwareBitmapState;
                // Allocator 3 is ImageDecoder's hardware allocator and 1 its software allocator.
                if (state.isHardwareConfigAllowed(requestedWidth, requestedHeight, allowHardwareConfig, false)) {
                    decoder.setAllocator(3);
                } else {
                    decoder.setAllocator(1);
                }
                if (decodeFormat == BitmapFormat.PREFER_RGB_565) {
                    // Policy 0 is ImageDecoder's low-RAM memory policy, which lets the decoder use
                    // a smaller pixel format.
                    decoder.setMemorySizePolicy(0);
                }
                decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    // Returning false makes a partial or corrupt image abort the decode with an
                    // exception instead of producing a partly filled bitmap.
                    public boolean onPartialImage(@NonNull ImageDecoder.DecodeException exception) {
                        return false;
                    }
                });
                Size size = info.getSize();
                // Integer.MIN_VALUE stands for the original size.
                int targetWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
                int targetHeight = requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;
                // The strategy compares source and target sizes; a 4000x3000 image with a factor
                // of 0.25 becomes 1000x750 after rounding.
                float scaleFactor = strategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth,
                        targetHeight);
                int resizedWidth = Math.round(size.getWidth() * scaleFactor);
                int resizedHeight = Math.round(size.getHeight() * scaleFactor);
                // Level 2 is Log.VERBOSE, so the size message is built only when verbose logging
                // is enabled for the tag.
                if (Log.isLoggable("ImageDecoder", 2)) {
                    Log.v("ImageDecoder",
                            "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "] to [" + resizedWidth
                            + "x" + resizedHeight + "] scaleFactor: " + scaleFactor);
                }
                decoder.setTargetSize(resizedWidth, resizedHeight);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    // Display P3 is used only when it is preferred and the image's own color space
                    // is wide gamut; every other case gets sRGB.
                    boolean useDisplayP3 = preferredColorSpace == ColorSpacePreference.DISPLAY_P3
                            && info.getColorSpace() != null && info.getColorSpace().isWideGamut();
                    decoder.setTargetColorSpace(ColorSpace.get(useDisplayP3 ? ColorSpace.Named.DISPLAY_P3
                            : ColorSpace.Named.SRGB));
                } else if (sdkInt >= 26) {
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Subclasses run the actual decode and must pass the listener to ImageDecoder so the header
     * settings apply.
     */
    protected abstract DecodedResource<T> decodeSource(ImageDecoder.Source source, int width, int height,
            ImageDecoder.OnHeaderDecodedListener listener) throws IOException;

    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull DecodeOptions options) {
        // Claims every source whatever the options, so this decoder is never skipped by a handles
        // check.
        return true;
    }
}
