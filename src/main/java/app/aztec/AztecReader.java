/*
 * Finds and decodes an Aztec symbol by running one Detector over the image's matrix at most twice:
 * detect(false) first, then detect(true) only when the first pass produced no decoder result. Each
 * pass feeds its AztecDetectorResult to a fresh Decoder. The points from the pass that succeeded
 * go to an optional hint callback. They are then packed, with the decoded text, bytes and bit
 * count, into a Result tagged AZTEC, and byte segments and error-correction level are added as
 * metadata when present.
 */
package app.aztec;

import androidx.appcompat.widget.w_2;

import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import common.DecoderResult;

import decoder.Decoder;

import detector.Detector;

/**
 * This implementation can detect and decode Aztec codes in an image.
 */
public final class AztecReader implements Reader {

    /**
     * Locates and decodes an Aztec code in an image.
     *
     * @return the decoded result
     * @throws NotFoundException if a Aztec code cannot be found
     * @throws FormatException   if a Aztec code cannot be decoded
     */
    @Override
    public Result decode(w_2 image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException {
        // Exceptions from the first pass are parked in these locals rather than thrown, so the
        // second pass still gets its turn.
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        FormatException format = null;
        NotFoundException notFound = null;
        Detector detector = new Detector(image.n());

        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = (ResultPoint[]) detectorResult.c;
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectorResult);
        } catch (NotFoundException e) {
            notFound = e;
        } catch (FormatException e) {
            format = e;
        }

        //第一次失败时，以另一种模式再检测并解码一次
        try {
            // A null decoderResult means the first pass did not produce one; a first-pass success
            // skips this whole block.
            if (decoderResult == null) {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = (ResultPoint[]) detectorResult.c;
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(detectorResult);
            }
        } catch (NotFoundException | FormatException e) {
            // When both passes fail, the first pass's error wins: e.g. NotFound on the first pass
            // and Format on the second throws the NotFoundException. The second pass's own
            // exception is thrown only when the first left none.
            if (notFound != null) {
                throw notFound;
            }
            if (format != null) {
                throw format;
            }
            throw e;
        }

        // points always come from the same pass that produced decoderResult, because the second
        // pass overwrites whatever the first one set.
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }

        Result result = new Result(decoderResult.text, decoderResult.rawBytes, decoderResult.numBits, points,
                BarcodeFormat.AZTEC, System.currentTimeMillis());
        List<byte[]> byteSegments = decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    @Override
    public void reset() {
        // do nothing
    }

}
