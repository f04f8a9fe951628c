/*
 * Carries a BitMatrix and a ResultPoint array up to w_2, and adds three final values fixed at
 * construction: a compact flag, a data-block count and a layer count. AztecReader hands this
 * result to Decoder.decode.
 */
package app.aztec;

import androidx.appcompat.widget.w_2;

import barcode.ResultPoint;

import common.BitMatrix;

/**
 * Aztec 检测结果，附带数据块与层数信息
 */
public final class AztecDetectorResult extends w_2 {

    public final boolean compact;
    public final int nbDatablocks;
    public final int nbLayers;

    public AztecDetectorResult(BitMatrix bits, ResultPoint[] points,
                        boolean compact, int nbDatablocks, int nbLayers) {
        super(bits, points);
        this.compact = compact;
        this.nbDatablocks = nbDatablocks;
        this.nbLayers = nbLayers;
    }
}
