/*
 * View helpers that call newer framework APIs through helper classes. After the first
 * NoSuchMethodError a method stops trying, and each method has its own static flag shared by all
 * instances. On API 28, setViewFlags instead writes View's hidden mViewFlags field by reflection.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class ViewUtilsCompat extends BaseViewUtils {
    /**
     * Cleared for good once transformView hits NoSuchMethodError; because it is static, one
     * failure disables the call for every instance.
     */
    public static boolean canTransformView = true;
    public static boolean canTransformFrame = true;
    public static boolean canSetLeftTopRightBottom = true;
    public static boolean canSetViewFlags = true;

    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        if (!canSetLeftTopRightBottom) {
            return;
        }

        try {
            BoundsApi.setLeftTopRightBottom(view, left, top, right, bottom);
        } catch (NoSuchMethodError e) {
            canSetLeftTopRightBottom = false;
        }
    }

    public void setViewFlags(View view, int visibility) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            if (!BaseViewUtils.viewFlagsFieldFetched) {
                try {
                    // The field is looked up once: viewFlagsFieldFetched is set even when the
                    // lookup fails, so a missing field is not searched for again.
                    BaseViewUtils.viewFlagsField = View.class.getDeclaredField("mViewFlags");
                    BaseViewUtils.viewFlagsField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
                }
                BaseViewUtils.viewFlagsFieldFetched = true;
            }
            if (BaseViewUtils.viewFlagsField != null) {
                try {
                    // -13 is ~12, which clears the two visibility bits (VISIBLE 0, INVISIBLE 4,
                    // GONE 8) before the new value is OR-ed in; e.g. flags 0x14 with GONE become
                    // 0x18.
                    BaseViewUtils.viewFlagsField.setInt(view, BaseViewUtils.viewFlagsField.getInt(view) & -13 | visibility);
                } catch (IllegalAccessException ignored) {
                }
            }
            return;
        }
        if (!canSetViewFlags) {
            return;
        }

        try {
            // Other versions go through FlagsApi, with the same give-up-after-one-failure
            // behaviour.
            FlagsApi.setViewFlags(view, visibility);
        } catch (NoSuchMethodError e) {
            canSetViewFlags = false;
        }
    }

    public void transformView(View view, Matrix matrix) {
        if (!canTransformView) {
            return;
        }

        try {
            MatrixApi.transformView(view, matrix);
        } catch (NoSuchMethodError e) {
            canTransformView = false;
        }
    }

    public void transformFrame(FrameLayout view, Matrix matrix) {
        if (!canTransformFrame) {
            return;
        }

        try {
            MatrixApi.transformFrame(view, matrix);
        } catch (NoSuchMethodError e) {
            canTransformFrame = false;
        }
    }

    public ViewUtilsCompat() {
        super(0);
    }
}
