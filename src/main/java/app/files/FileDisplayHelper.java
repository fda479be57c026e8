/*
 * Sizes a Fresco image view to fit an image within configured bounds, then loads it from paths
 * joined to the HTTP base URL. bindImage first computes the display size, then sets the
 * placeholder colour as the rounding overlay, then builds the requests. With two or more paths,
 * the first is loaded as a low-resolution preview and the second as the full image. With one path,
 * only that path is loaded.
 */
package app.files;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.download.HttpClient;
import app.logging.Logger;

import java.util.List;

public class FileDisplayHelper {

    private static Logger logger = new Logger("FileDisplayHelper");

    private Context context;
    private long maxHeight;
    private long maxWidth;
    private int placeholderColor;

    public FileDisplayHelper(Context context, long maxWidth, long maxHeight, int placeholderColorId) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.context = context;
        // placeholderColorId is a colour resource id, resolved once here.
        this.placeholderColor = context.getResources().getColor(placeholderColorId);
    }

    public void bindImage(SimpleDraweeView imageView, long width, long height, List<String> urls) {
        int xSf;
        int ySf;
        long maxHeight = this.maxHeight, maxWidth = this.maxWidth;
        // The bounds are capped at twice the image size, for this image only.
        if (maxHeight > height * 2) {
            maxHeight = height * 2;
        }

        if (maxWidth > width * 2) {
            maxWidth = width * 2;
        }

        double xScale = maxWidth / (double) width;
        double yScale = maxHeight / (double) height;

        // Use the smaller scale so the image fits within both bounds.
        if (!(yScale > xScale)) {
            xScale = yScale;
        }
        // A 400×200 image with bounds 1000×300 gives maxWidth 800, maxHeight 300, xScale 2 and
        // yScale 1.5; 1.5 is used, so the view becomes 600×300.
        xSf = (int) (width * xScale);
        ySf = (int) (xScale * height);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = ySf;
        lp.width = xSf;
        imageView.setLayoutParams(lp);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // A view with no hierarchy gets a new one holding only rounding params; otherwise only the
        // overlay colour of the existing params changes.
        if (hierarchy == null) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setOverlayColor(placeholderColor);
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setRoundingParams(roundingParams).build());
        } else {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            roundingParams.setOverlayColor(placeholderColor);
            hierarchy.setRoundingParams(roundingParams);
        }

        ImageRequestBuilder requestBuilder = null, baseImageRequest = null;
        // A null list clears the view. A non-null list must hold at least one path, since the
        // single-path branch reads index 0, and paths beyond the second are ignored.
        if (urls != null) {
            String baseImagePath, reqImageUrl;
            if (urls.size() > 1) {
                baseImagePath = urls.get(0);
                baseImageRequest =
                        ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(
                                        HttpClient.getBaseUrl() +
                                                baseImagePath)
                        );

                reqImageUrl = urls.get(1);
                requestBuilder =
                        ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(
                                        HttpClient.getBaseUrl() +
                                                reqImageUrl)
                        );
            } else {
                reqImageUrl = urls.get(0);
                requestBuilder =
                        ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(
                                        HttpClient.getBaseUrl() +
                                                reqImageUrl)
                        );
            }
        }

        if (requestBuilder != null) {
            // Decoding is resized only when the source is over twice the display size on both
            // axes: a 4000×3000 source in 1000×600 bounds shows at 800×600 and is decoded at that
            // size, while a 1000×700 source is decoded in full.
            if (height > ySf * 2 &&
                    width > xSf * 2) {

                requestBuilder.setResizeOptions(new ResizeOptions(xSf, ySf));
            }
            ImageRequest request = requestBuilder.build();
            ImageRequest baseRequest = null;
            if (baseImageRequest != null) {
                baseRequest = baseImageRequest.build();
            }
            PipelineDraweeControllerBuilder pipelineController = Fresco.newDraweeControllerBuilder();
            pipelineController = pipelineController.setLowResImageRequest(baseRequest);
            pipelineController = pipelineController.setImageRequest(request);
            // Passing the old controller lets Fresco reuse it when a view is rebound.
            pipelineController = pipelineController.setOldController(imageView.getController());
            pipelineController = pipelineController.setTapToRetryEnabled(true);

            PipelineDraweeControllerBuilder newController =
                    pipelineController.setAutoPlayAnimations(true);
            imageView.setController(newController.build());
        } else {
            imageView.setImageURI((String) null);
        }
    }
}
