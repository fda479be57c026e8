package app.files;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.download.HttpClient;
import app.logging.Logger;

import java.util.List;

/**
 * Sizes a drawee view so a remote image fits within maxWidth by maxHeight, then loads it from one
 * or two URLs resolved against the HTTP base URL.
 */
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
        this.placeholderColor = context.getResources().getColor(placeholderColorId);
    }

    public void bindImage(SimpleDraweeView imageView, long width, long height, List<String> urls) {
        int xSf;
        int ySf;
        // The bounds are capped at twice the image size. The cap is written back to the fields, so
        // it persists for later calls on this helper.
        if (maxHeight > height * 2) {
            maxHeight = height * 2;
        }

        if (maxWidth > width * 2) {
            maxWidth = width * 2;
        }

        // For example, with bounds of 600 by 400 and a 1000 by 500 image, no cap applies. The
        // scales are 0.6 and 0.8, 0.6 is used, and the view becomes 600 by 300.
        double xScale = maxWidth / (double) width;
        double yScale = maxHeight / (double) height;

        // Use the smaller scale so the image fits within both bounds.
        if (!(yScale > xScale)) {
            xScale = yScale;
        }
        xSf = (int) (width * xScale);
        ySf = (int) (xScale * height);

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = ySf;
        lp.width = xSf;
        imageView.setLayoutParams(lp);

        g2.a_2 hierarchy = imageView.getHierarchy();
        if (hierarchy == null) {
            g2.e_2 roundingParams = new g2.e_2();
            // The placeholder colour is applied whether the hierarchy is new or reused.
            roundingParams.o(placeholderColor);
            imageView.setHierarchy(new g2.b_2(context.getResources())
                    .I(roundingParams).a());
        } else {
            g2.e_2 roundingParams = hierarchy.r();
            roundingParams.o(placeholderColor);
            hierarchy.B(roundingParams);
        }

        ImageRequestBuilder requestBuilder = null, baseImageRequest = null;
        if (urls != null) {
            String baseImagePath, reqImageUrl;
            // With two or more URLs, the first becomes the base request and the second the main
            // request, and any further URLs are ignored. A single URL becomes the main request. A
            // non-null list must not be empty.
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
            // The display size is passed to the request only when the source is more than twice as
            // large in both dimensions. For example, a 1000 by 500 image shown at 600 by 300 is
            // not given one.
            if (height > ySf * 2 &&
                    width > xSf * 2) {

                requestBuilder.K(new f3.f_2(xSf, ySf));
            }
            ImageRequest request = requestBuilder.build();
            ImageRequest baseRequest = null;
            if (baseImageRequest != null) {
                baseRequest = baseImageRequest.build();
            }
            y1.e_2 pipelineController = (y1.e_2) y1.c_2.g();
            pipelineController = (y1.e_2) pipelineController.D(baseRequest);
            pipelineController = (y1.e_2) pipelineController.C(request);
            pipelineController = (y1.e_2) pipelineController.b(imageView.getController());
            pipelineController = (y1.e_2) pipelineController.F(true);

            y1.e_2 newController =
                    (y1.e_2) pipelineController.A(true);
            imageView.setController(newController.a());
        } else {
            // Without URLs, the view is given a null URI.
            imageView.setImageURI((String) null);
        }
    }
}
