package br.gov.pr.detran.vistoria.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout measured to a square when the incoming specs allow it.
 */
public class SquareLayout extends LinearLayout {

    private boolean useMinDimension = true;

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUseMinDimension() {
        return this.useMinDimension;
    }

    public void setUseMinDimension(boolean useMinDimension) {
        this.useMinDimension = useMinDimension;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compares the sizes of the measure specs, without their mode bits.
        int measuredWidthDimension = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // Falls back to the width spec when the minimum is off or not positive, for example when
        // one side is UNSPECIFIED with a size of 0.
        measuredWidthDimension = MeasureSpec.getSize(useMinDimension && measuredWidthDimension > 0 ? measuredWidthDimension : widthMeasureSpec);

        // Without the minimum dimension both sides follow the width
        int measuredHeightDimension = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measuredHeightDimension = MeasureSpec.getSize(useMinDimension && measuredHeightDimension > 0 ? measuredHeightDimension : widthMeasureSpec);
        // Forces both sides to EXACTLY, so children see a fixed size whatever mode the parent
        // passed.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidthDimension, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeightDimension, MeasureSpec.EXACTLY));
    }
}
