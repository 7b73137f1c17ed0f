/*
 * Decodes a MaxiCode symbol only when the caller marks the image as a pure barcode. decode
 * requires the PURE_BARCODE hint. sampleGrid maps the image's enclosing rectangle onto a 30 by 33
 * module grid. MaxiCodeDecoder turns that grid into text and raw bytes. The Result carries the
 * text and raw bytes, an empty result-point array, and the error-correction level as metadata when
 * the decoder reports one.
 */
package barcode;

import maxicode.MaxiCodeDecoder;

import java.util.Map;

import barcode.core.BarcodeFormat;
import barcode.core.BitmapSource;
import barcode.core.ChecksumException;
import barcode.core.DecodeHintType;
import barcode.core.FormatException;
import barcode.core.NotFoundException;
import barcode.core.Reader;
import barcode.core.Result;
import barcode.core.ResultMetadataType;
import barcode.core.ResultPoint;

import barcode.common.BinaryBitmap;
import barcode.common.DecoderResult;

public final class MaxiCodeReader
implements Reader
{

private static final ResultPoint[] EMPTY_READERS;

/**
 * Samples the centre of each module cell. With width 300, module x=0 on an even row gives offsetX
 * 150 and image column left+5, the middle of a 10-pixel module. On an odd row the extra 150 gives
 * 300/30 = left+10, half a module to the right.
 */
private static BinaryBitmap sampleGrid(BinaryBitmap image)
throws FormatException
{
    int[] enclosingRectangle = image.getEnclosingRectangle();
    // Without a rectangle there is nothing to sample, so decoding stops with FormatException.
    if (enclosingRectangle == null) 
    {
        throw FormatException.getInstance();
    } 
    else 
    {
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];
        BinaryBitmap bits = new BinaryBitmap(30, 33);

        for(int y = 0; y < 33; ++y) 
        {
            // Integer arithmetic: with height 330, row 0 gives offsetY 165 and imageY top+5, the
            // centre of an 11-pixel row.
            int offsetY = y * height + height / 2;
            int imageY = top + offsetY / 33;

            for(int x = 0; x < 30; ++x) 
            {
                // odd rows are shifted by half a module
                int offsetX = x * width + width / 2 + (y & 1) * width / 2;
                int imageX = left + offsetX / 30;
                if (image.get(imageX, imageY)) 
                {
                    bits.set(x, y);
                }
            }
        }

        return bits;
    }
}

private final MaxiCodeDecoder decoder;


    public MaxiCodeReader() 
    {
        this.decoder = new MaxiCodeDecoder();
    }

    @Override
    public Result decode(BitmapSource image, Map<DecodeHintType, ?> hints) throws FormatException, ChecksumException, NotFoundException 
    {
        // Without the hint, every call throws FormatException; no symbol search is done.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) 
        {
            BinaryBitmap bits = sampleGrid(image.getBinaryBitmap());
            DecoderResult decoderResult = this.decoder.decode(bits, hints);
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), EMPTY_READERS, BarcodeFormat.MAXICODE);
            
            String ecLevel = decoderResult.getErrorCorrectionLevel();
            if (ecLevel != null) 
            {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            
            return result;
        } 
        else 
        {
            throw FormatException.getInstance();
        }
    }

    @Override
    public void reset() {}
    /**
     * Runs once at class load and shares the zero-length array across all results.
     */
    static 
    {
        EMPTY_READERS = new ResultPoint[0];
    }

}
